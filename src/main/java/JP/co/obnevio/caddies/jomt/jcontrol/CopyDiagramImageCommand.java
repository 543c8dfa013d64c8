package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.util.ImageTransferable;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.ActivityEditor;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageView;
import JP.co.obnevio.caddies.jomt.jview.PeerBackedView;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.awt.Toolkit;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import unnamed.Command;
import unnamed.DiagramElement;
import unnamed.EmfTransferable;

/**
 * 編集 &gt; 画像としてコピー。現在の図の選択した要素（選択がなければ図全体）を描いて
 * クリップボードに置く。CRUD のタブが前面なら、その表の画像。引数 "emf" なら EMF、それ以外はビットマップ画像。
 */
public class CopyDiagramImageCommand extends Command {

    private String argument;

    @Override
    public void setArgumentString(String argument) {
        this.argument = argument;
    }

    @Override
    public void execute() {
        PeerBackedView front = AppState.uiState == null ? null : AppState.uiState.getCurrentView();
        // A CRUD in front gives a bitmap of its tables. With "emf" a CRUD is not drawn, and the
        // current diagram editor is used instead.
        if (front instanceof ActivityEditor && !"emf".equals(argument)) {
            ImageTransferable contents = createContents((ActivityEditor) front);
            // The image contents act as their own clipboard owner.
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(contents, contents);
            return;
        }
        DiagramView view = AppState.uiState == null ? null : AppState.uiState.getCurrentDiagramEditor();
        // A missing or empty diagram shows a message and fails, leaving the clipboard untouched.
        if (view == null || view.getDiagram() == null || view.getDiagram().getPresentations().isEmpty()) {
            MessageView.showMessageWithArgs("app", "copy_image.no_diagram.message", new Object[0]);
            setEndState(FAIL_END);
            return;
        }
        Transferable contents = createContents(view);
        // The contents are passed as their own clipboard owner, so createContents must return a
        // ClipboardOwner.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(contents, (ClipboardOwner) contents);
    }

    /** The selected presentations of the editor, or all of its diagram when none is selected. */
    static IUPresentation[] getCopiedPresentations(DiagramView view) {
        // LinkedHashSet keeps the order of selection and drops a presentation reached through two
        // items.
        Set selected = new LinkedHashSet();
        Object[] items = view.getSelectedItems();
        for (int i = 0; i < items.length; i++) {
            // Every selected item must be a DiagramElement. Items without a presentation are
            // ignored, and if none remains the whole diagram is copied.
            Object data = ((DiagramElement) items[i]).getUserData();
            if (data instanceof ModelElementUserObject && ((ModelElementUserObject) data).getPresentation() != null) {
                selected.add(((ModelElementUserObject) data).getPresentation());
            }
        }
        List all = selected.isEmpty() ? view.getDiagram().getPresentations() : new ArrayList(selected);
        return (IUPresentation[]) all.toArray(new IUPresentation[all.size()]);
    }

    /** The bitmap of a CRUD's tables, as Tool > Export image draws it. */
    ImageTransferable createContents(ActivityEditor crud) {
        return new ImageTransferable(new JudeToPngCommand().renderCrudImage((UMatrixDiagram) crud.getMatrixDiagram()));
    }

    /** The clipboard contents: an EMF stream or a bitmap of the copied presentations. */
    Transferable createContents(DiagramView view) {
        IUPresentation[] presentations = getCopiedPresentations(view);
        if ("emf".equals(argument)) {
            return new EmfTransferable(new DiagramImageExporter().renderDiagramToStream(presentations));
        }
        Rectangle2D r = PresentationUtil.getBoundsRect(presentations, true);
        double margin = JudeToImageCommand.MARGIN;
        // The margin is added on every side: a 100×50 box at (10,20) with margin m becomes (10−m,
        // 20−m, 100+2m, 50+2m).
        Rectangle2D bounds = new Rectangle2D.Double(r.getX() - margin, r.getY() - margin,
                r.getWidth() + margin * 2, r.getHeight() + margin * 2);
        // Drawn at scale 1.0 into an opaque RGB image, without alpha.
        BufferedImage image = new JudeToPngCommand().renderImage(view, bounds, 1.0, BufferedImage.TYPE_INT_RGB);
        return new ImageTransferable(image);
    }
}
