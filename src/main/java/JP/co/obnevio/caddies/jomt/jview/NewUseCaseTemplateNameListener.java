/*
 * Rechecks the template name typed into a NewTemplateDialog after each insert or removal, shows a
 * localized message for an empty or already used name, and enables the dialog's OK button only
 * when the name is non-empty and available.
 */
package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class NewUseCaseTemplateNameListener implements DocumentListener {
    final NewTemplateDialog dialog;

    NewUseCaseTemplateNameListener(NewTemplateDialog dialog) {
	this.dialog = dialog;
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
	validateName();
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
	validateName();
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
    }

    private void validateName() {
	if (dialog.nameField.getText().equals("")) {
	    dialog.messageLabel.setText(NewTemplateDialog
		    .localize("ui.usecase_description_template_dialog.template_name_null.label"));
	    dialog.okButton.setEnabled(false);
	} else if (dialog.isNameAvailable(dialog.nameField
		.getText())) {
	    dialog.messageLabel.setText("");
	    dialog.okButton.setEnabled(true);
	} else {
	    dialog.messageLabel
		    .setText(NewTemplateDialog
			    .localize("ui.usecase_description_template_dialog.same_template_name.label"));
	    dialog.okButton.setEnabled(false);
	}
    }
}
