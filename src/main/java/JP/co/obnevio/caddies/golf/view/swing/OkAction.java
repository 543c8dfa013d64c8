/*
 * OK action for a FontChooser dialog. It closes with the approve code only when the owner reports
 * a valid font size. Otherwise it shows an error naming the allowed range and leaves the dialog
 * open.
 */
package JP.co.obnevio.caddies.golf.view.swing;

import java.awt.event.ActionEvent;
import java.text.MessageFormat;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class OkAction extends AbstractAction {
	private JDialog dialog;

	private String messagePattern;

	final FontChooser owner;

	protected OkAction(final FontChooser owner, final JDialog dialog,
			final String message) {
		super();
		this.owner = owner;
		this.dialog = dialog;
		this.messagePattern = message;
		putValue(DEFAULT, "OK");
		putValue(NAME, FontChooser.getLocalizedString("font_chooser.ok.label"));
	}

	public void actionPerformed(ActionEvent event) {
		if (!owner.isFontSizeValid()) {
			// {0} is the minimum and {1} the maximum. With 8 and 72, "Size {0} to {1}" becomes
			// "Size 8 to 72".
			String msg = new MessageFormat(messagePattern).format(new String[] {
					String.valueOf(owner.minFontSize), String.valueOf(owner.maxFontSize) });
			JOptionPane.showMessageDialog(dialog, msg, "Alert", JOptionPane.ERROR_MESSAGE);
		} else {
			// 0 marks the dialog as approved
			owner.dialogResult = 0;
			// The dialog is hidden before the owner disposes its components, the same order the
			// cancel action uses.
			dialog.hide();
			owner.disposeComponents();
		}
	}
}
