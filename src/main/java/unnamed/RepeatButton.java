/*
 * A button that keeps firing its action while held down. A Swing Timer, started and stopped by
 * RepeatMouseListener, calls fireActionPerformed through RepeatTimerListener, first after 200 ms
 * and then every 30 ms.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.Timer;

public class RepeatButton extends JButton {
	Timer repeatTimer;
	boolean repeatEnabled = true;

    public RepeatButton() {
        this(null, null);
    }
    public RepeatButton(Icon icon) {
        this(null, icon);
    }
    public RepeatButton(String text) {
        this(text, null);
    }
    public RepeatButton(String text, Icon icon) {
        super(text, icon);
        RepeatTimerListener listener = new RepeatTimerListener(this);
        this.repeatTimer = new Timer(repeatDelay, listener);
        this.repeatTimer.setInitialDelay(initialDelay);
		addMouseListener(new RepeatMouseListener(this));
    }

    @Override
    protected void fireActionPerformed(ActionEvent event) {

        // Timer ticks come through here too, so a button disabled during a hold stops its own
        // repeating and fires nothing more.
        if (!isEnabled()) {
			// 無効時は連続動作を止め、押下状態の表示を保つ
			repeatTimer.stop();
			ButtonModel model = getModel();
			setEnabled(true);
			model.setPressed(false);
			setEnabled(false);
			model.setPressed(true);
			return;
        }
        super.fireActionPerformed(event);
    }

    /**
     * Field initializers run before the constructor body, so both delays are already set when the
     * Timer is built.
     */
    private int initialDelay = 200;
    private int repeatDelay = 30;
}
