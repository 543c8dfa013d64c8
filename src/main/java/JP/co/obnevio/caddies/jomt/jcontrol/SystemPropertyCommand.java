package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.MessageView;
import JP.co.obnevio.caddies.jomt.jview.SystemPropertiesDialog;

import java.awt.Frame;

import unnamed.Command;
import unnamed.ComponentContainer;

/**
 * システムプロパティのダイアログを開く。
 */
public class SystemPropertyCommand extends Command {

    @Override
    public void execute() {
        // Returns without FAIL_END when AppState.isEnabled() is true or there is no UI state, so
        // nothing is reported.
        if (AppState.isEnabled() || AppState.uiState == null) {
            return;
        }
        try {
            ComponentContainer cw = (ComponentContainer) AppState.uiState.getMainView().getComponent();
            SystemPropertiesDialog.getInstance((Frame) cw.getFrame()).setVisible(true);
        } catch (Exception e) {
            MessageView.reportBug(e);
            setEndState(FAIL_END);
        }
    }
}
