package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jview.DiagramView;

import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

/**
 * 図を JPEG ファイルに書き出す。
 */
public class JudeToJpegCommand extends JudeToImageCommand {

    @Override
    protected String getExtension() {
        return "jpg";
    }

    @Override
    protected void writeImage(DiagramView view, Rectangle2D bounds, double scale, File file) throws IOException {
        // JPEG has no alpha channel, so the image is drawn as RGB.
        JudeToPngCommand.writeRaster(renderImage(view, bounds, scale, BufferedImage.TYPE_INT_RGB), "jpg", file);
    }
}
