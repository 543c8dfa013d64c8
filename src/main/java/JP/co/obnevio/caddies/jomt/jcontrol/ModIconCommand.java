package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import unnamed.Command;

/**
 * プレゼンテーションの表記（"normal" 標準 / "icon" アイコン / "customized" 独自アイコン）を変える。
 */
public class ModIconCommand extends Command {

    private IUPresentation[] presentations = new IUPresentation[0];
    private int notation = -1;

    public void setPresentations(IUPresentation[] presentations) {
        this.presentations = presentations == null ? new IUPresentation[0] : presentations;
    }

    @Override
    public void setArgumentString(String arg) {
        notation = "normal".equals(arg) ? IJomtPresentation.NOTATION_NORMAL
                : "icon".equals(arg) ? IJomtPresentation.NOTATION_ICON
                : "customized".equals(arg) ? IJomtPresentation.NOTATION_CUSTOMIZED_ICON : -1;
    }

    @Override
    public void execute() {
        // From the menu: the presentations selected in the open diagram.
        if (presentations.length == 0 && AppState.uiState != null && AppState.uiState.getCurrentDiagramEditor() != null) {
            setPresentations(AppState.uiState.getCurrentDiagramEditor().getSelectedPresentations());
        }
        if (notation < 0 || presentations.length == 0) {
            setEndState(FAIL_END);
            return;
        }
        if (!CreateAttributeFromPropViewCommand.run(store -> {
            for (int i = 0; i < presentations.length; i++) {
                if (presentations[i] instanceof IJomtPresentation) {
                    SetStyleValueCommand.change(presentations[i]);
                    ((IJomtPresentation) presentations[i]).setNotationType(notation);
                }
            }
        })) {
            setEndState(FAIL_END);
        } else if (AppState.uiState != null && AppState.uiState.getCurrentDiagramEditor() != null) {
            AppState.uiState.getCurrentDiagramEditor().refreshView();
        }
    }
}
