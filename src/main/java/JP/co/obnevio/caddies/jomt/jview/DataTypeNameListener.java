/*
 * Re-checks the data type name after each text insertion or removal, so the dialog's OK button
 * tracks whether the name is valid; attribute-only changes are ignored.
 */
package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class DataTypeNameListener implements DocumentListener {

	final EditDataTypeDialog owner;

	DataTypeNameListener(EditDataTypeDialog owner) {
		this.owner = owner;
	}

	@Override
	public void removeUpdate(DocumentEvent evt) {
		owner.updateOkButtonState();
	}

	@Override
	public void insertUpdate(DocumentEvent evt) {
		owner.updateOkButtonState();
	}

	@Override
	public void changedUpdate(DocumentEvent evt) {
	}

}
