/*
 * Calls the dialog's modifyPath when a mouse release reports a click count of two, that is, on a
 * double-click on the table.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ReferedModelMouseAdapter extends MouseAdapter {
	
	final ReferedModelManagementDialog dialog;
	
	ReferedModelMouseAdapter(ReferedModelManagementDialog dialog) {
		super();
		this.dialog = dialog;
	}

	public void mouseReleased(MouseEvent e) {
		if (e.getClickCount() == 2) {
			dialog.modifyPath();
		}
	}
}
