/*
 * Mouse listener for EditorListButton: hovering toggles the button border, and a click pops up a
 * menu of the main tab pane's hidden tabs, each item firing a CommandAction that names the tab
 * index.
 */
package JP.co.obnevio.caddies.golf.view.swing;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;

import JP.co.obnevio.caddies.golf.util.ButtonPropertyBinder;
import JP.co.obnevio.caddies.jomt.jutil.TabbedPaneUtils;
import unnamed.CommandAction;

/**
 * 隠れているタブの一覧メニューを表示するマウスリスナです。
 * 
 */
final class TabMenuMouseListener extends MouseAdapter {

	public void mouseEntered(MouseEvent ev) {
		Component comp = ev.getComponent();

		// Only buttons get the hover border; other components are ignored.
		if (comp instanceof AbstractButton) {
			((AbstractButton) comp).setBorderPainted(true);
		}
	}

	public void mouseExited(MouseEvent ev) {
		Component comp = ev.getComponent();

		if (comp instanceof AbstractButton) {
			((AbstractButton) comp).setBorderPainted(false);
		}
	}

	public void mouseClicked(MouseEvent e) {
		final JPopupMenu pop = buildPopupMenu();

		if (pop != null) {
			// The source is cast to EditorListButton, so this listener belongs only on those
			// buttons.
			pop.show((EditorListButton) e.getSource(), e.getX(), e.getY());
		}
	}

	private JPopupMenu buildPopupMenu() {
		JTabbedPane tab = TabbedPaneUtils.getMainTabbedPane();
		if (tab != null) {
			// Entries are turned into ints through their string form, so each must print as a
			// decimal index.
			List hiddens = TabbedPaneUtils.getHiddenTabIndexes();
			if (!hiddens.isEmpty()) {
				JPopupMenu pop = new JPopupMenu();

				for (Iterator it = hiddens.iterator(); it.hasNext();) {
					int idx = Integer.parseInt(String.valueOf(it.next()));
					String name = tab.getTitleAt(idx);
					pop.add(createMenuItem(name, tab.getIconAt(idx), idx));
				}
				return pop;
			}
		}

		// When there is no main tab pane or no hidden tab, null is returned and mouseClicked shows
		// nothing.
		return null;
	}

	private Component createMenuItem(String name, Icon icon, int i) {
		JMenuItem setting = new JMenuItem(name, icon);
		// The command carries the tab index after the percent sign; index 4 gives
		// SelectEditorTab%4, which is set as the item's command and passed twice to CommandAction.
		String cmd = "SelectEditorTab%" + i;
		setting.setActionCommand(cmd);

		// Action
		Action action = new CommandAction(cmd, cmd);
		setting.setActionCommand(cmd);
		setting.addActionListener(action);
		// The binder receives the action's property changes and is given the menu item.
		action.addPropertyChangeListener(createPropertyListener(setting));

		return setting;
	}

	private PropertyChangeListener createPropertyListener(JMenuItem setting) {
		return new ButtonPropertyBinder(setting);
	}
}
