/*
 * On OK, sets the dialog's result to 1, turns the selected radio's command back into selectedIndex
 * and hides the dialog; when no button is selected, selectedIndex keeps its value.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonModel;

/**
 * OK button of OptionDialog: records the selected option and closes the dialog.
 */

class OptionDialogOkButtonListener implements ActionListener {
	final OptionDialog dialog;

	OptionDialogOkButtonListener(OptionDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		dialog.result = 1;

		ButtonModel selection = dialog.buttonGroup.getSelection();

		if (selection != null) {
			dialog.selectedIndex = Integer.valueOf(selection.getActionCommand()).intValue();
		}

		dialog.hide();
	}
}
