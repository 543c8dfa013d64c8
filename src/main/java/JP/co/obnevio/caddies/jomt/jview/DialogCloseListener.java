/*
 * Marks the SelectVariableDialog as cancelled when its window is closed, so getResult reports
 * CANCEL_OPTION rather than an earlier result.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;

class DialogCloseListener extends WindowAdapter {
	final SelectVariableDialog dialog;

	/**
	 * @param pd 閉じられるダイアログ
	 */
	DialogCloseListener(SelectVariableDialog pd) {
		this.dialog = pd;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		dialog.result = JOptionPane.CANCEL_OPTION;
	}
}
