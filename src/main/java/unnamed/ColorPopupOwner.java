package unnamed;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuListener;

/**
 * Wraps a JPopupMenu as a PopupMenuHandle.
 */
public class ColorPopupOwner extends ButtonBase implements PopupMenuHandle {

    public ColorPopupOwner(JPopupMenu menu) {
        super(menu);
    }

    public Component getPopupComponent() {
        return component;
    }

    public Component getPopupMenu() {
        return component;
    }

    public Component getPopupPanel() {
        return component;
    }

    public void show(Component c, int x, int y) {
        ((JPopupMenu) component).show(c, x, y);
    }

    /** The menu items of the popup; separators and other entries are left out. */
    public MenuNode[] getItems() {
        List<MenuNode> items = new ArrayList<MenuNode>();
        for (Component c : ((JPopupMenu) component).getComponents()) {
            if (c instanceof JMenuItem) {
                items.add(new MenuItemWrapper((JMenuItem) c));
            }
        }
        return items.toArray(new MenuNode[items.size()]);
    }

    public void addPopupMenuListener(PopupMenuListener listener) {
        ((JPopupMenu) component).addPopupMenuListener(listener);
    }

    /** Adds the listener to every menu item of the popup. */
    public void addActionListener(ActionListener listener) {
        for (Component c : ((JPopupMenu) component).getComponents()) {
            if (c instanceof JMenuItem) {
                ((JMenuItem) c).addActionListener(listener);
            }
        }
    }

    public void hide() {
        component.setVisible(false);
    }
}
