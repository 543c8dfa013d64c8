/*
 * Label whose icon is read live. Each getIcon call asks the panel for its current tab index and
 * returns that tab's icon, or null when the index is -1.
 */
package JP.co.obnevio.caddies.golf.view.swing;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;

class TabIconLabel extends JLabel {
	final CloseTabButtonPanel closeButtonPanel;
	final JTabbedPane tabbedPane;

	TabIconLabel(CloseTabButtonPanel closeButtonPanel, JTabbedPane tabbedPane) {
		super();
		this.closeButtonPanel = closeButtonPanel;
		this.tabbedPane = tabbedPane;
	}

	public Icon getIcon() {
		int index = this.closeButtonPanel.getTabIndex(this.tabbedPane);
		return index != -1 ? tabbedPane.getIconAt(index) : null;
	}
}
