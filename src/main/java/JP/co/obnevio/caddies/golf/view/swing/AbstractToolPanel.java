package JP.co.obnevio.caddies.golf.view.swing;

import javax.swing.JPanel;

abstract public class AbstractToolPanel extends JPanel {
	public AbstractToolPanel() {
		super();
	}
	
	abstract public void update();

	abstract public int getCount();

	/**
	 * stage selects which item gets enabled or disabled.
	 */
	abstract public void setItemEnabled(int stage, boolean enabled);

	abstract public int getSelectedIndex();
	
	abstract public void reset();

	abstract public void clear();
}
