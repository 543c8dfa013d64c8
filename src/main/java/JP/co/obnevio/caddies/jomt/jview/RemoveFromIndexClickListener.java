/*
 * On a double click in the index dialog's index list, moves the selected attributes back to the
 * candidates.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class RemoveFromIndexClickListener extends MouseAdapter {

	final EditIndexDialog dialog;

	RemoveFromIndexClickListener(EditIndexDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void mouseClicked(MouseEvent evt) {
		if (evt.getClickCount() == 2) {
			dialog.removeFromIndex();
		}
	}

}
