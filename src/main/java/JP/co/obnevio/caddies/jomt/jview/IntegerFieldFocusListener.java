/*
 * Checks an integer text field when it loses focus. The field accepts single-byte digits within
 * optional bounds read from the settings under a per-field key prefix. On failure it shows the
 * error message configured for that key, or a generic integer-format message, and puts back the
 * text the field held when it gained focus. No check is made when the editor's
 * isRestoreDefaultsFocus reports true for the event.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;

class IntegerFieldFocusListener implements FocusListener {

    /**
     * @uml.property  name="previousText"
     */
    private String previousText;

    /**
     * @uml.property  name="key"
     */
    final String key;

    final PropertyEditor editor;

    IntegerFieldFocusListener(PropertyEditor editor, String key) {
        this.editor = editor;
        this.key = key;
    }

    /**
     * テキストフィールドに入力された文字が設定された範囲内かどうか検証する。
     * @param src
     *            テキストフィールドに設定された文字列
     * @return 範囲内であればtrue
     */
    private boolean isValidInteger(String src) {
        try {
            // 不正ならNumberFormatExceptionをスローされる。
            if (byteLength(src) != src.length()) {
                return false;
            }
            int value = Integer.parseInt(src);
            // The bounds are read on every check, so changed settings apply at once. A value of -1
            // turns off that side. For example, max -1 with min 0 accepts 0 and anything above it,
            // while max 10 with min -1 accepts anything up to 10.
            int max = AppState.settings.getInt(key + ".max");
            int min = AppState.settings.getInt(key + ".min");
            return ((max == -1) || (value <= max))
                    && ((min == -1) || (value >= min));
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private int byteLength(String str) {
        if (str == null) {
            return -1;
        }
        try {
            return str.getBytes().length;
        } catch (Exception e) {
            return -1;
        }
    }

    public void focusGained(FocusEvent e) {
        previousText = ((JTextField) e.getComponent()).getText();
    }

    public void focusLost(FocusEvent e) {
        JTextField field = (JTextField) e.getComponent();
        if (!editor.isRestoreDefaultsFocus(e) && !isValidInteger(field.getText())) {
            // The message key comes from the setting key + ".message". When that setting is absent
            // (null), the generic integer error key is used.
            String message = AppState.settings
                    .getStringOrDefault(key + ".message");
            if (message == null) {
                message = "tell_int_number_format_error.message";
            }
            MessageView.showErrorDialog("app", message);
            // Puts back the text captured in focusGained.
            field.setText(previousText);
        }
    }
}
