/*
 * Cancel action for a FontChooser dialog: it stores the cancel result code in its owner, hides the
 * dialog, then lets the owner dispose its components.
 */
package JP.co.obnevio.caddies.golf.view.swing;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JDialog;

public class CancelAction extends AbstractAction {
	private JDialog dialog;

	final FontChooser owner;

	protected CancelAction(final FontChooser owner, final JDialog dialog) {
		super();
		this.owner = owner;
		this.dialog = dialog;
		// DEFAULT keeps a fixed English label, and NAME holds the localized text Swing shows on
		// the button.
		putValue(DEFAULT, "Cancel");
		putValue(NAME, FontChooser.getLocalizedString("font_chooser.cancel.label"));
	}

	public void actionPerformed(ActionEvent event) {
		// 1 marks the dialog as cancelled
		owner.dialogResult = 1;
		dialog.hide();
		owner.disposeComponents();
	}
}
