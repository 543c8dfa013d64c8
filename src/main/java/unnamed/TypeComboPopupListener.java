package unnamed;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Refills the type combo box of a node instance tab each time its list opens, so classifiers
 * added since the tab was built are offered.
 */
public class TypeComboPopupListener implements PopupMenuListener {
    private final NodeInstanceTab tab;

    public TypeComboPopupListener(NodeInstanceTab tab) {
        this.tab = tab;
    }

    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        // Runs before the list is shown, so the user sees the refreshed items.
        tab.reloadTypes();
    }

    /**
     * Nothing to do on close or cancel; the next opening refills again.
     */
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
    }

    public void popupMenuCanceled(PopupMenuEvent e) {
    }
}
