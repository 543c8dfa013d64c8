package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.ProductAboutDialog;

import javax.swing.JFrame;

import unnamed.Command;
import unnamed.ComponentContainer;

/**
 * Help > Check for updates: the version dialog, whose button asks the update server (the
 * jude.update_check.url setting) for newer versions.
 */
public class CheckLatestVersionCommand extends Command {

    @Override
    public void execute() {
        // Needs AppState.uiState and its main view. The dialog is owned by the main frame.
        ComponentContainer cw = (ComponentContainer) AppState.uiState.getMainView().getComponent();
        ProductAboutDialog dialog = new ProductAboutDialog((JFrame) cw.getFrame());
        dialog.setVisible(true);
    }
}
