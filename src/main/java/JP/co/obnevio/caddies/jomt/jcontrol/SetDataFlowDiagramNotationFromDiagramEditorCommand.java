package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleActivityDiagram;

import unnamed.Command;
import unnamed.ComponentWrapper;

/**
 * 図のポップアップメニューでデータフロー図の表記法（引数 DeMarco か Gane/Sarson）を選んだとき、今開いている
 * 図の表記法を変える。プロジェクトビューから選ぶコマンドは対象の図（target）だけを、ER 図の表記法や
 * モデルの種類のコマンドは変え方（apply）だけを置き換える。
 */
public class SetDataFlowDiagramNotationFromDiagramEditorCommand extends Command {

    protected String value;

    @Override
    public void setArgumentString(String value) {
        this.value = value;
    }

    /** 変える図 */
    protected Object target() {
        // Null when no UI state exists, which makes execute fail.
        return AppState.uiState == null ? null : AppState.uiState.getCurrentDiagram();
    }

    /** プロジェクトビューで選ばれている要素 */
    static Object projectSelection() {
        return AppState.uiState == null || AppState.uiState.getProjectWindow() == null ? null
                : AppState.uiState.getProjectWindow().getSelectedModelElement();
    }

    /** 図を変える。変えられない図なら false */
    protected boolean apply(EntityStore store, UDiagram diagram) throws Exception {
        // Only activity diagrams carry a data flow notation here. Subclasses check for ER diagrams
        // instead.
        if (!(diagram instanceof UActivityDiagram)) {
            return false;
        }
        new SimpleActivityDiagram(store, diagram).setNotation(value);
        return true;
    }

    @Override
    public void execute() {
        Object diagram = target();
        // A missing argument, or a target that is not a diagram, fails before any change is
        // opened.
        if (value == null || !(diagram instanceof UDiagram) || !CreateAttributeFromPropViewCommand.run(store -> {
            // A diagram of the wrong kind throws inside the change, so it cannot pass as done and
            // the command ends as failed.
            if (!apply(store, (UDiagram) diagram)) {
                throw new IllegalArgumentException("not applicable: " + diagram);
            }
        })) {
            setEndState(FAIL_END);
        } else if (AppState.uiState != null && AppState.uiState.getMainView() != null) {
            // the lines and boxes took the new notation when the change was committed: draw them now
            for (Object editor : AppState.uiState.getDiagramEditors()) {
                ((DiagramView) editor).refreshView();
            }
            ((ComponentWrapper) AppState.uiState.getMainView().getComponent()).getAwtComponent().repaint();
        }
    }
}
