/*
 * Lists the dialog buttons, each holding its JOptionPane code and the look-and-feel label and
 * mnemonic read at class load with MessageDialogs.defaultLocale. NULL stands for a closed dialog
 * and has no label. MessageDialogs uses these labels as option values and calls fromText to turn a
 * clicked label back into a choice.
 */
package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

public enum OptionChoice {
    OK(JOptionPane.OK_OPTION, UIManager.getString("OptionPane.okButtonText", MessageDialogs.defaultLocale), UIManager.getString("OptionPane.okButtonMnemonic", MessageDialogs.defaultLocale)),
    YES(JOptionPane.YES_OPTION, UIManager.getString("OptionPane.yesButtonText", MessageDialogs.defaultLocale), UIManager.getString("OptionPane.yesButtonMnemonic", MessageDialogs.defaultLocale)),
    NO(JOptionPane.NO_OPTION, UIManager.getString("OptionPane.noButtonText", MessageDialogs.defaultLocale), UIManager.getString("OptionPane.noButtonMnemonic", MessageDialogs.defaultLocale)),
    CANCEL(JOptionPane.CANCEL_OPTION, UIManager.getString("OptionPane.cancelButtonText", MessageDialogs.defaultLocale), UIManager.getString("OptionPane.cancelButtonMnemonic", MessageDialogs.defaultLocale)),
    NULL(JOptionPane.CLOSED_OPTION, null, null);
    
    final String text;
    private int mnemonic;
    private final int code;
    
    public String getText() {
        return text;
    }
    
    public int getMnemonic() {
        return mnemonic;
    }
    
    OptionChoice(int theCode, String theText, String theMnemonic) {
        this.code = theCode;
        this.text = theText;
        if (theMnemonic != null) {
            try {
                // Mnemonics are stored as strings and parsed as integers, so "78" becomes 78. A
                // missing or unparsable value becomes 0.
                this.mnemonic = Integer.parseInt(theMnemonic);
            } catch (Throwable e) {
                this.mnemonic = 0;
            }
        } else {
            this.mnemonic = 0;
        }
    }
    
    /**
     * The first constant whose label equals the text wins, in declaration order. NULL never
     * matches because its text is null, and unmatched text throws IllegalArgumentException.
     */
    public static OptionChoice fromText(String command) {
        if (command == null) {
            return NULL;
        }
        for (OptionChoice oc : values()) {
            if (command.equals(oc.getText())) {
                return oc;
            }
        }
        throw new IllegalArgumentException("No OptionType with spciefied text: \"" + command + "\"");
    }
    
    @Override
    public String toString() {
        return super.toString() + "{text=" + text + ", mnemonic=" + mnemonic + "}";
    }
    
}
