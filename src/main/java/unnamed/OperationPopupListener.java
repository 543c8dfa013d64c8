/*
 * Combo-box popup listener that acts only when the popup closes, calling the owning MessageTab's
 * updateNameState so the name field and buttons follow the chosen operation.
 */
package unnamed;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

class OperationPopupListener implements PopupMenuListener {

    final MessageTab owner;

    OperationPopupListener(MessageTab pane) {
        super();
        owner = pane;
    }

    @Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
    }

    @Override
    public void popupMenuCanceled(PopupMenuEvent e) {
    }

    @Override
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        owner.updateNameState();
    }
}
