/*
 * Key listener for the stereotype combo editor whose keyPressed does nothing; other key events
 * keep the inherited AutoCompleteKeyListener handling.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.KeyEvent;

class StereotypeKeyListener extends AutoCompleteKeyListener {
	final StereotypeTab stereotypeTab;

	StereotypeKeyListener(StereotypeTab stereotypeTab, Component target)
	{
		super(target);
		this.stereotypeTab = stereotypeTab;
	}

	@Override
	public void keyPressed(KeyEvent e)
	{
	}
}
