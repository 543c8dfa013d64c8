/*
 * Checks a plain JTextField's integer when it loses focus; PrintTabPanel attaches it to each
 * margin field. The text must be an integer from 1 to 1000, written in single-byte characters.
 * Unless focus left the window or went to the Cancel button, a failure shows an error, pulls focus
 * back and restores the default for key.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JButton;
import javax.swing.JTextField;

class TextFieldNumberValidator implements FocusListener {
    /**
     * Settings key whose default value replaces rejected text.
     */
    private String key;

    TextFieldNumberValidator(PrintTabPanel parent, String key) {

        this.key = "";

        this.key = key;

    }

    /**
     * The range is 1 to 1000 inclusive, so a margin of "0" or "1001" is rejected while "1000"
     * passes.
     */
    private boolean isValidPrintNumber(String number) {
        try {
            // Characters that take more than one byte in the platform default charset make the
            // lengths differ and are rejected.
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
        boolean check = true;

        JTextField text = (JTextField)e.getSource();

        // The result is computed before the focus target is examined; empty or non-numeric text
        // makes parseInt throw and leaves check false.
        try {
            check = Integer.parseInt(text.getText()) >= 1;
            check = isValidPrintNumber(text.getText());
        } catch (NumberFormatException e1) {
            check = false;
        }
        // A null opposite component means focus left the window, so no error is shown.
        Component other = e.getOppositeComponent();
        if (other != null) {
            String cancel =
                MessageBundles.getProjectViewProps().getString("projectview.button.cancel.label");
            // Moving to the Cancel button skips the error so the dialog can close.
            if (other instanceof JButton && ((JButton)other).getText().equals(cancel)) {
                return;
            }
            if (!check) {
                MessageView.showErrorDialog("app",
                                               "print_unvalid_number.message");
                // Focus returns to the field before its text is reset to the default.
                text.requestFocus();
                text.setText(AppState.settings.getDefaultValue(key));
            }
        }
    }
}
