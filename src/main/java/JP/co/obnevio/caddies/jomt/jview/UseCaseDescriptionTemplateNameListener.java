/*
 * Keeps the use case description rename dialog's OK button and warning label in step with its name
 * field while the user edits. Inserts and removals rerun one check on the field text. Empty text
 * disables OK with a missing-name warning. A name isUniqueName accepts clears the warning and
 * enables OK. Any other name disables OK with a duplicate-name warning.
 */
package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * テンプレート新規作成ダイアログ用名称変更イベントリスナ。
 */
class UseCaseDescriptionTemplateNameListener implements DocumentListener {
    final UseCaseDescriptionTemplateRenameDialog dialog;

    UseCaseDescriptionTemplateNameListener(UseCaseDescriptionTemplateRenameDialog dialog) {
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
            dialog.warningLabel.setText(UseCaseDescriptionTemplateRenameDialog.getResourceString("ui.usecase_description_template_dialog.template_name_null.label"));
            dialog.okButton.setEnabled(false);
        } else if (dialog.isUniqueName(dialog.nameField.getText())) {
            dialog.warningLabel.setText("");
            dialog.okButton.setEnabled(true);
        } else {
            dialog.warningLabel.setText(UseCaseDescriptionTemplateRenameDialog.getResourceString("ui.usecase_description_template_dialog.same_template_name.label"));
            dialog.okButton.setEnabled(false);
        }
    }
}
