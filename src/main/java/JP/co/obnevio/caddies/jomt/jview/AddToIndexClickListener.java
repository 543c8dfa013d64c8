/*
 * Moves the selected candidate attributes into the index when the index dialog's candidate list is
 * double-clicked.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class AddToIndexClickListener extends MouseAdapter {

	final EditIndexDialog dialog;

	AddToIndexClickListener(EditIndexDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void mouseClicked(MouseEvent evt) {
		if (evt.getClickCount() == 2) {
			dialog.addToIndex();
		}
	}

}
