package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;

/**
 * テンプレート選択のプレビュー用に、最初の対象の図を画像にしてメモリに保持する（ファイルは書かない）。
 */
public class JudeToPngForPreviewCommand extends JudeToPngCommand {

    private BufferedImage previewImage;

    public BufferedImage getPreviewImage() {
        return previewImage;
    }

    @Override
    public void execute() {
        // Only the first target is previewed, and only if it is a diagram. Otherwise previewImage
        // keeps its previous value, which is null if nothing was rendered yet.
        if (targets == null || targets.isEmpty() || !(targets.get(0) instanceof UDiagram)) {
            return;
        }
        UDiagram diagram = (UDiagram) targets.get(0);
        Rectangle2D bounds = getDrawingBounds(diagram);
        DiagramView view = createOffscreenView(diagram);
        try {
            previewImage = renderImage(view, bounds, computeScale(bounds), BufferedImage.TYPE_INT_RGB);
        } catch (OutOfMemoryError e) {
            // A diagram too large to render ends the command as failed instead of propagating the
            // error. previewImage keeps its previous value.
            setEndState(FAIL_END);
        } finally {
            // The offscreen view is removed on success and on failure alike.
            view.remove();
        }
    }

    @Override
    protected void writeImage(DiagramView view, Rectangle2D bounds, double scale, File file) {
        // Keeps the image in memory only; the file is ignored.
        previewImage = renderImage(view, bounds, scale, BufferedImage.TYPE_INT_RGB);
    }
}
