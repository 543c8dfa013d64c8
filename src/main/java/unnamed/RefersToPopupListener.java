package unnamed;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * The Listener class for popup-menus of the "refers to" combobox of an interaction use: the
 * sequence diagram choices are rebuilt each time the list opens.
 */
class RefersToPopupListener implements PopupMenuListener {

	RefersToPopupListener(InteractionUsePropertyPanel owner) {
		this.owner = owner;
	}

	@Override
	public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
		// Refilled just before the list shows, so sequence diagrams added since it last opened are
		// offered.
		owner.updateDiagramChoice();
	}

	@Override
	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
	}

	@Override
	public void popupMenuCanceled(PopupMenuEvent e) {
	}

	final InteractionUsePropertyPanel owner;
}
