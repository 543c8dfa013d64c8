package unnamed;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Refills the base combo box of a classifier role tab each time its list opens, so classifiers
 * added since the tab was filled can be chosen.
 */
class BaseChoicePopupListener implements PopupMenuListener {

    final ClassifierRoleBaseTab owner;

    BaseChoicePopupListener(ClassifierRoleBaseTab owner) {
        this.owner = owner;
    }

    @Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        // Refilled just before the list shows, so the choices are current each time it opens.
        owner.refreshBaseChoices();
    }

    /**
     * Closing or cancelling leaves the choices as last filled.
     */
    @Override
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
    }

    @Override
    public void popupMenuCanceled(PopupMenuEvent e) {
    }
}
