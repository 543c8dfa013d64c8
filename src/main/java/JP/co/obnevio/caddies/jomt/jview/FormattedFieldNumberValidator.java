/*
 * Checks the number typed into a JFormattedTextField when it loses focus; PrintTabPanel attaches
 * it to the text field inside certain spinners' editors. focusLost skips the check when focus
 * leaves the window or moves to the Cancel button. Otherwise it requires an integer from 1 to
 * 1000, written in single-byte characters, and a valid formatter edit. On failure it shows an
 * error, pulls focus back and restores the setting's default value for key.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JButton;
import javax.swing.JFormattedTextField;

class FormattedFieldNumberValidator implements FocusListener {
    /**
     * Settings key whose default value replaces rejected text.
     */
    private String key;

    FormattedFieldNumberValidator(PrintTabPanel parent, String key) {

        this.key = "";

        this.key = key;

    }

    /**
     * Accepts 1 through 1000 inclusive: "1000" passes, "0" and "1001" fail, and any text parseInt
     * rejects fails through the caught exception.
     */
    private boolean isValidPrintNumber(String number) {
        try {
            // Characters that take more than one byte in the platform default charset make the
            // lengths differ, so full-width digits are rejected under a multi-byte default charset
            // even though parseInt would accept them.
            if (byteLength(number) != number.length()) {
                return false;
            }
            int i = Integer.parseInt(number);
            if (i < 1 || i > 1000) {
                return false;
            }
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Counts bytes in the platform default charset; -1 marks null input or an encoding failure.
     */
    private int byteLength(String s) {

        if (s == null) {
            return -1;
        }

        try {
            return s.getBytes().length;
        } catch (Exception e) {
            return -1;
        }
    }

    @Override
    public void focusGained(FocusEvent e) {
    }

    @Override
    public void focusLost(FocusEvent e) {
        JFormattedTextField text = (JFormattedTextField)e.getSource();

        // A null opposite component means focus left the window, so nothing is checked.
        Component other = e.getOppositeComponent();
        if (other != null) {
            String cancel =
                MessageBundles.getProjectViewProps().getString("projectview.button.cancel.label");
            // Focus moving to the button labelled as Cancel skips validation so the dialog can be
            // dismissed.
            if (other instanceof JButton && ((JButton)other).getText().equals(cancel)) {
                return;
            }
            if (!isValidPrintNumber(text.getText())) {
                MessageView.showErrorDialog("app",
                                               "print_unvalid_number.message");
                // Focus is requested back before the text is reset, leaving the user in the field
                // with the default value.
                text.requestFocus();
                text.setText(AppState.settings.getDefaultValue(key));
                return;
            }

            // Second check: the formatter itself must accept the current edit text.
            if (!text.isEditValid()) {
                MessageView.showErrorDialog("app",
                "print_unvalid_number.message");
                text.requestFocus();
                text.setText(AppState.settings.getDefaultValue(key));
            }
        }
    }
}
