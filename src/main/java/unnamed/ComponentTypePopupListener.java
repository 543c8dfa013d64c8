package unnamed;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Refills the type combo box of a component instance tab each time its list opens, so components
 * added since the tab was filled can be chosen.
 */
class ComponentTypePopupListener implements PopupMenuListener {

    final ComponentInstanceBaseTab owner;

    ComponentTypePopupListener(ComponentInstanceBaseTab owner) {
        this.owner = owner;
    }

    @Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        owner.updateTypeList();
    }

    @Override
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
    }

    @Override
    public void popupMenuCanceled(PopupMenuEvent e) {
    }
}
