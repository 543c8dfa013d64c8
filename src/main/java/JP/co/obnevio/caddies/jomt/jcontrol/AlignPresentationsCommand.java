package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.AlignSizeDialog;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;

import unnamed.Command;

/**
 * 図で選択している箱をそろえる（Alignment メニュー）。引数 left は左端を一番左の箱にそろえ、
 * same_size は AlignSizeDialog で選んだ幅と高さにそろえる。
 */
public class AlignPresentationsCommand extends Command {

    private String argument;

    @Override
    public void setArgumentString(String argument) {
        this.argument = argument;
    }

    @Override
    public void execute() {
        if (AppState.uiState == null || AppState.uiState.getCurrentDiagramEditor() == null) {
            setEndState(FAIL_END);
            return;
        }
        List boxes = boxes(AppState.uiState.getCurrentDiagramEditor().getSelectedPresentations());
        if (boxes.size() < 2) {
            return;
        }
        if ("same_size".equals(argument)) {
            AlignSizeDialog dialog = new AlignSizeDialog(boxes, (JFrame) RTFConvertCommand.getMainFrame());
            dialog.setVisible(true);
            Pnt2d size = dialog.getResult();
            if (size != null) {
                resize(boxes, size.x, size.y);
            }
        } else {
            alignLeft(boxes);
        }
        AppState.uiState.getCurrentDiagramEditor().refreshView();
    }

    /** 選択のうち箱だけ（図の枠は除く） */
    static List boxes(IUPresentation[] selected) {
        List boxes = new ArrayList();
        IUPresentation[] presentations = PresentationUtil.removeFramePresentations(selected);
        for (int i = 0; i < presentations.length; i++) {
            if (presentations[i] instanceof IRectPresentation) {
                boxes.add(presentations[i]);
            }
        }
        return boxes;
    }

    /** 箱の左端を一番左の箱の左端にそろえる。 */
    public void alignLeft(List boxes) {
        double left = Double.MAX_VALUE;
        for (int i = 0; i < boxes.size(); i++) {
            left = Math.min(left, ((IRectPresentation) boxes.get(i)).getMinX());
        }
        EntityStore doc = MoveCommand.currentStore();
        doc.startTransaction();
        for (int i = 0; i < boxes.size(); i++) {
            IRectPresentation box = (IRectPresentation) boxes.get(i);
            EntityStore.prepareChange((javax.swing.undo.StateEditable) box);
            box.setLocation(new Pnt2d(box.getLocation().x + left - box.getMinX(), box.getLocation().y));
        }
        doc.commitTransaction();
    }

    /** 箱をどれも同じ幅と高さにする。 */
    public void resize(List boxes, double width, double height) {
        EntityStore doc = MoveCommand.currentStore();
        doc.startTransaction();
        for (int i = 0; i < boxes.size(); i++) {
            ResizeCommand resize = new ResizeCommand();
            resize.setUseTransaction(false);
            resize.setPresentation((IUPresentation) boxes.get(i));
            resize.setSize(width, height);
            resize.execute();
        }
        doc.commitTransaction();
    }
}
