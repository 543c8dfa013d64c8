/*
 * Base Swing panel for tool panels: subclasses rebuild and redisplay their items, report or set
 * selection by button index and template index, and clear it.
 */
package JP.co.obnevio.caddies.golf.view.swing;

import javax.swing.JPanel;

abstract public class AbstractToolPanel extends JPanel {
	public AbstractToolPanel() {
		super();
	}
	
	/** 項目を作り直します。 */
	abstract public void initComponents();

	/** 項目の並びを表示し直します。 */
	abstract public void updatePanel();

	abstract public int getSelectedButtonIndex();

	/**
	 * button selects which item gets selected or deselected.
	 */
	abstract public void setButtonSelected(int button, boolean on);

	abstract public int getSelectedTemplateIndex();
	
	abstract public void clearSelection();
}
