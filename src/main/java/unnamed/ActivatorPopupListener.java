/*
 * Forwards the closing of the activator combo box's popup to the owning tab, which then decides
 * whether the predecessor selection has to be reset.
 */
package unnamed;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * The Listener class for popup-menus of activator-combobox.
 */
class ActivatorPopupListener implements PopupMenuListener {

	/**
	 * Constructor
	 */
	ActivatorPopupListener(MessageActivatorTab owner) {
		this.owner = owner;
	}

	@Override
	public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
	}

	@Override
	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
		// Checking on close rather than on open lets the tab compare the activator the user has
		// just picked against the message's stored one.
		owner.checkActivatorChange();
	}

	@Override
	public void popupMenuCanceled(PopupMenuEvent e) {
	}

	final MessageActivatorTab owner;
}
