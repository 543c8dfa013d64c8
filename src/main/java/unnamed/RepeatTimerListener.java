/*
 * Forwards each timer tick to the button's protected fireActionPerformed, which is reachable from
 * this package.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RepeatTimerListener implements ActionListener {

	final RepeatButton button;
	RepeatTimerListener(RepeatButton button) {
		this.button = button;
	}
	@Override
	public void actionPerformed(ActionEvent event) {

        button.fireActionPerformed(event);
    }
}
