/*
 * Wraps an AbstractToolPanel in a borderless scroll pane inside a toolbar that uses
 * CustomizeToolBarUI. Selection, visibility and index queries are forwarded to that panel. reload
 * rebuilds the panel's components before refresh lays them out again.
 */
package JP.co.obnevio.caddies.golf.view.swing;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

/**
 * 内容をカスタマイズ可能なツールバーです。
 * 
 */
public class CustomizeToolBar extends JToolBar {

	private AbstractToolPanel tabContent;

	public CustomizeToolBar(AbstractToolPanel tabContent) {
		this.tabContent = tabContent;
		JScrollPane scroll = new JScrollPane(tabContent);
		scroll.setBorder(BorderFactory.createEmptyBorder());
		add(scroll);

		setUI(new CustomizeToolBarUI());
	}

	public void reload() {
		tabContent.initComponents();
		refresh();
	}

	/** 項目の並びを表示し直します。 */
	public void refresh() {
		tabContent.updatePanel();
		updateUI();
	}

	/**
	 * Reports VERTICAL whatever orientation was set.
	 */
	public int getOrientation() {
		return JToolBar.VERTICAL;
	}

	public int getScrollPosition() {
		return tabContent.getSelectedButtonIndex();
	}

	public void setItemVisible(int index, boolean visible) {
		tabContent.setButtonSelected(index, visible);
	}

	public int getIndex() {
		return tabContent.getSelectedTemplateIndex();
	}

	public void resetLayout() {
		tabContent.clearSelection();
	}

	/**
	 * Only revalidates the layout, so updateUI calls, including the one from refresh, do not
	 * replace the CustomizeToolBarUI set in the constructor.
	 */
	public void updateUI() {
		validate();
		invalidate();
	}
}
