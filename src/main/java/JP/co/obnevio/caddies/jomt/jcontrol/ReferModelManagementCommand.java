package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.MessageView;
import JP.co.obnevio.caddies.jomt.jview.ReferedModelManagementDialog;

import java.awt.Frame;

import unnamed.Command;
import unnamed.ComponentContainer;

/**
 * 参照モデル管理ダイアログを開く (File > Reference models).
 */
public class ReferModelManagementCommand extends Command {

    @Override
    public void execute() {
        if (AppState.isEnabled() || AppState.uiState == null
                || AppState.projectContext.getCurrentProject() == null) {
            return;
        }
        try {
            ComponentContainer cw = (ComponentContainer) AppState.uiState.getMainView().getComponent();
            new ReferedModelManagementDialog((Frame) cw.getFrame()).setVisible(true);
        } catch (Exception e) {
            MessageView.reportBug(e);
            setEndState(FAIL_END);
        }
    }
}
