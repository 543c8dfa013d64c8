/*
 * Label whose text is read live from the tab title at the panel's current tab index, or is null
 * when the index is -1.
 */
package JP.co.obnevio.caddies.golf.view.swing;

import javax.swing.JLabel;
import javax.swing.JTabbedPane;

class TabTitleLabel extends JLabel {
	final CloseTabButtonPanel closeButtonPanel;
	final JTabbedPane tabbedPane;

	TabTitleLabel(CloseTabButtonPanel closeButtonPanel, JTabbedPane tabbedPane) {
		super();
		this.closeButtonPanel = closeButtonPanel;
		this.tabbedPane = tabbedPane;
	}

	public String getText() {
		// JLabel's constructor asks for the text before the panel is set.
		if (this.closeButtonPanel == null) {
			return super.getText();
		}
		int index = this.closeButtonPanel.getTabIndex(this.tabbedPane);
		return index != -1 ? tabbedPane.getTitleAt(index) : null;
	}
}
