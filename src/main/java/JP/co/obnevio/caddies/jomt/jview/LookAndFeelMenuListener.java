/*
 * Refills the menu every time it opens, with one radio item per installed look and feel, all in
 * one ButtonGroup. It ticks the item whose class name matches the active look and feel. Each
 * item's action command and CommandAction carry "ChangeLookAndFeel%" followed by the display name.
 */
package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.UIManager;
import javax.swing.UIManager.LookAndFeelInfo;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import unnamed.CommandAction;

/**
 * Look&Feel メニューのリスナ
 * 
 * 
 */
public class LookAndFeelMenuListener implements MenuListener {

	public LookAndFeelMenuListener() {
		super();
	}

	@Override
	public void menuCanceled(MenuEvent event) {
	}

	@Override
	public void menuDeselected(MenuEvent event) {
	}

	@Override
	public void menuSelected(MenuEvent event) {
		populateMenu((JMenu) event.getSource());
	}

	private void populateMenu(JMenu menu) {
		LookAndFeelInfo[] lnfs = UIManager.getInstalledLookAndFeels();
		String current = UIManager.getLookAndFeel().getClass().getName();
		// Clearing first keeps repeated openings from stacking duplicate items.
		menu.removeAll();
		ButtonGroup group = new ButtonGroup();

		for (int ii = 0; ii < lnfs.length; ii++) {
			LookAndFeelInfo lnf = lnfs[ii];
			JMenuItem item = createItem(lnf.getName());
			menu.add(item);
			group.add(item);
			// Matched on class name; the display name only serves as the label and in the command.
			if (lnf.getClassName().equals(current)) {
				item.setSelected(true);
			}
		}
	}

	private JMenuItem createItem(String name) {
		JMenuItem menuItem = new JRadioButtonMenuItem(name);
		String cmd = "ChangeLookAndFeel%" + name;
		menuItem.setActionCommand(cmd);
		menuItem.addActionListener(new CommandAction(cmd));
		return menuItem;
	}

}
