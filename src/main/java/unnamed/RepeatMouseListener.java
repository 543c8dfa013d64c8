/*
 * Starts the button's repeat timer on a press and stops it on release or when the pointer leaves.
 * Re-entering while the button is still pressed restarts it at once.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ButtonModel;

class RepeatMouseListener extends MouseAdapter {

	final RepeatButton button;
	RepeatMouseListener(RepeatButton button) {
		this.button = button;
	}
    @Override
    public void mousePressed(MouseEvent event) {
        if (button.repeatEnabled) {
        	button.repeatTimer.start();
        }
    }
    @Override
    public void mouseReleased(MouseEvent event) {
        if (button.repeatTimer.isRunning()) {
            button.repeatTimer.stop();
        }
    }
    @Override
    public void mouseExited(MouseEvent event) {
		ButtonModel model = button.getModel(); 
		// A disabled button that is still pressed goes through the same enable and press toggling
		// as in RepeatButton.fireActionPerformed.
		if (!button.isEnabled() && model.isPressed()) {
			button.setEnabled(true);
			model.setPressed(false);
			button.setEnabled(false);
			model.setPressed(true);
		}
        if (button.repeatTimer.isRunning()) {
        	button.repeatTimer.stop();
        }
    }

    @Override
    public void mouseEntered(MouseEvent event) {
        if (button.repeatEnabled && button.getModel().isPressed()) {
            if (!button.repeatTimer.isRunning()) {
                int value = button.repeatTimer.getInitialDelay();
                // The Timer uses its initial delay when it starts, so the delay is set to 0 for an
                // immediate first tick on re-entry, then restored so the next press still waits.
                button.repeatTimer.setInitialDelay(0);
                button.repeatTimer.start();
                button.repeatTimer.setInitialDelay(value);
            }
        }
    }
}
