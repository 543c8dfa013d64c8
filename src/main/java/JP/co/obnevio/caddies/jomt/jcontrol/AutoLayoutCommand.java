package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.Command;
import unnamed.PresentationLayouter;

/**
 * 図の箱を並べ直して重なりをなくす（Alignment > Auto layout）。引数 partial のときは選択している
 * ものだけを並べ直す。
 */
public class AutoLayoutCommand extends Command {

    private String argument;

    @Override
    public void setArgumentString(String argument) {
        this.argument = argument;
    }

    @Override
    public void execute() {
        DiagramView view = AppState.uiState == null ? null : AppState.uiState.getCurrentDiagramEditor();
        if (view == null) {
            setEndState(FAIL_END);
            return;
        }
        List presentations = "partial".equals(argument)
                ? Arrays.asList(view.getSelectedPresentations())
                : new ArrayList(view.getDiagram().getPresentations());
        layout(presentations);
        view.refreshView();
    }

    /** 箱と、その間の線を並べ直す。最初の箱は動かない。図の枠は並べない。 */
    public void layout(List all) {
        List presentations = Arrays.asList(PresentationUtil.removeFramePresentations(PresentationUtil.toPresentationArray(all)));
        EntityStore doc = MoveCommand.currentStore();
        doc.startTransaction();
        for (int i = 0; i < presentations.size(); i++) {
            EntityStore.prepareChange((javax.swing.undo.StateEditable) presentations.get(i));
        }
        PresentationLayouter layouter = new PresentationLayouter(presentations);
        layouter.layout();
        layouter.relocate();
        doc.commitTransaction();
    }
}
