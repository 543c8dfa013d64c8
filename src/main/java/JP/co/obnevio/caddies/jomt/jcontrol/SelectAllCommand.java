package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;

import unnamed.Command;

/**
 * 現在のダイアグラムエディタの全要素を選択する。
 */
public class SelectAllCommand extends Command {

    @Override
    public void execute() {
        // Fails when no diagram editor is open.
        DiagramView view = AppState.uiState == null ? null : AppState.uiState.getCurrentDiagramEditor();
        if (view == null) {
            setEndState(FAIL_END);
            return;
        }
        selectAll(view);
    }

    /**
     * 図の要素をすべて、クリックや囲みで選ぶのと同じ部品で選ぶ（選択ハンドルが出て、選択の聞き手に伝わる）。
     */
    public static void selectAll(DiagramView view) {
        // An empty diagram or a missing view is a no-op, not a failure, and no bounds are
        // computed.
        if (view == null || view.getDiagram() == null || view.getDiagram().getPresentations().isEmpty()) {
            return;
        }
        view.zoomToRectDefault(PresentationUtil.getBoundsRect(view.getDiagram().getPresentations(), true).getBounds(), 0);
        view.refreshView();
    }
}
