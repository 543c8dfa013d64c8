package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jutil.MouseState;

import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Keeps the shared mouse state active for as long as this drop-down popup is showing.
 */
class DropDownMenuListener implements PopupMenuListener {
	final SetDropDownButtonModeCommand command;

	DropDownMenuListener(SetDropDownButtonModeCommand command) {
		this.command = command;
	}

	/**
	 * WILL BE FIRED:
	 * 
	 * - drop down menu displayed
	 * 
	 * @see javax.swing.event.PopupMenuListener#popupMenuWillBecomeVisible(javax.swing.event.PopupMenuEvent)
	 */
	public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
		MouseState.setActive(true);
	}

	/**
	 * WILL BE FIRED:
	 * 
	 * - drop down menu button pulled up.
	 * 
	 * @see javax.swing.event.PopupMenuListener#popupMenuWillBecomeInvisible(javax.swing.event.PopupMenuEvent)
	 */
	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
		// Clears the active flag and then detaches this listener, so each later showing of the
		// popup needs it added again.
		MouseState.setActive(false);
		((JPopupMenu)e.getSource()).removePopupMenuListener(this);
	}

	/**
	 * WILL BE FIRED:
	 * 
	 * - drop down menu canceled.<br>
	 * 
	 * @see javax.swing.event.PopupMenuListener#popupMenuCanceled(javax.swing.event.PopupMenuEvent)
	 */
	public void popupMenuCanceled(PopupMenuEvent e) {
		// Cancelling only clears the flag; unlike the hide path, it leaves this listener
		// registered.
		MouseState.setActive(false);
	}
}
