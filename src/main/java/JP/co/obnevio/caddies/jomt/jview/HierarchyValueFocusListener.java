/*
 * When the spinner's text field loses focus holding text its formatter cannot accept, this shows
 * an error and pulls focus back. The user stays on the field until it holds a valid level.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JFormattedTextField;

/**
 * 階層値のフォーカスリスナ
 *
 */
class HierarchyValueFocusListener implements FocusListener {

    /**
     * 要求一覧表設定ダイアログ
     */
    final RequirementTableSettingsDialog dialog;

    /**
     * コンストラクタ。
     * @param dialog 要求一覧表設定ダイアログ
     */
    HierarchyValueFocusListener(RequirementTableSettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void focusGained(FocusEvent e) {
    }

    @Override
    public void focusLost(FocusEvent e) {
        JFormattedTextField source = (JFormattedTextField) e.getSource();
        // isEditValid is false when the current text does not parse to a number within the model's
        // 1 to 20 range, such as "abc" or "25".
        if (!source.isEditValid()) {
            MessageView.showErrorDialog("app", "input_valid_number_to_hierarchy.message");
            // Requesting focus again keeps the field active, so the invalid edit is not silently
            // dropped or committed.
            source.requestFocus();
        }
    }
}
