/*
 * Counts every event passed to handle in a counter shared by all instances and, on every 12th one,
 * shows an error dialog while volume licence activation is overdue and the entity store is
 * disabled.
 */
package JP.co.obnevio.caddies.jomt.jsystem;

import JP.co.obnevio.caddies.jomt.jview.MessageView;

import unnamed.ElementVisitor;
import unnamed.TypedActionEvent;

public class VolumeLicense20TermChecker implements ElementVisitor {
    private static int count = 0;

    @Override
    public void handle(TypedActionEvent e) {
        count++;
        checkInitialActivation();
    }

    private void checkInitialActivation() {
        if (GlobalFlags.isVolumeLicenseActivationOverdue() && !AppState.isEnabled() && count % 12 == 0) {
            MessageView.showErrorDialog("app",
                    "volume_license_no_initial_activation_past_20days.message");
        }
    }
}
