package unnamed;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * The Listener class for popup-menus of predecessor-combobox: the choices are rebuilt each time
 * the list opens, so they follow the messages of the current activator.
 */
class PredecessorPopupListener implements PopupMenuListener {

	PredecessorPopupListener(MessageActivatorTab owner) {
		this.owner = owner;
	}

	@Override
	public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
		// Refilled just before the list shows, so messages added since it last opened are offered.
		owner.refreshPredecessorChoices();
	}

	@Override
	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
	}

	@Override
	public void popupMenuCanceled(PopupMenuEvent e) {
	}

	final MessageActivatorTab owner;
}
