/*
 * Keeps a template name dialog's OK button and warning label in step with its name field as the
 * user types. Insertions and removals both rerun one check. An empty name, or one that
 * isUniqueName rejects, disables OK and shows a localized warning. Any other name clears the
 * warning and enables OK.
 */
package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * マインドマップ作図スタイル　テンプレート新規作成ダイアログ用名称変更イベントリスナ。
 */
class MindmapStyleTemplateNameListener implements DocumentListener {
    final TemplateNameDialog dialog;

    MindmapStyleTemplateNameListener(TemplateNameDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        updateDialogState();
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        updateDialogState();
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
    }

    private void updateDialogState() {
        if (dialog.nameField.getText().equals("")) {
            dialog.warningLabel.setText(
                    TemplateNameDialog.localize("ui.mindmap_style_template_dialog.template_name_null.label"));
            dialog.okButton.setEnabled(false);
        } else if (dialog.isUniqueName(dialog.nameField.getText())) {
            dialog.warningLabel.setText("");
            dialog.okButton.setEnabled(true);
        } else {
            dialog.warningLabel.setText(
                    TemplateNameDialog.localize("ui.mindmap_style_template_dialog.same_template_name.label"));
            dialog.okButton.setEnabled(false);
        }
    }
}
