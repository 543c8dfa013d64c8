/*
 * Keeps a UseCaseDescriptionTemplateDialog's OK button in step with its label field. After each
 * insertion or removal, an empty label shows a localized message and disables OK, while non-empty
 * text is handed to the dialog's validateInput.
 */
package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class TemplateTextListener
    implements DocumentListener {
    final UseCaseDescriptionTemplateDialog owner;

    TemplateTextListener(UseCaseDescriptionTemplateDialog owner) {
	this.owner = owner;
    }


    @Override
    public void removeUpdate(DocumentEvent evt) {
	if (owner.labelField.getText().equals(""))
	{

	    owner.messageLabel.setText( UseCaseDescriptionTemplateDialog.localize("ui.usecase_description_template_dialog.template_item_label_null.label") );
	    owner.okButton.setEnabled(false);
	}
	else
	{
	    owner.validateInput();
	}
    }


    @Override
    public void insertUpdate(DocumentEvent evt) {
	if (owner.labelField.getText().equals(""))
	{
	    owner.messageLabel.setText( UseCaseDescriptionTemplateDialog.localize("ui.usecase_description_template_dialog.template_item_label_null.label") );
	    owner.okButton.setEnabled(false);
	}
	else
	{
	    owner.validateInput();
	}
    }

    /**
     * Attribute-only changes leave the text unchanged, so nothing is checked.
     */
    @Override
    public void changedUpdate(DocumentEvent e) {
    }
}
