/*
 * Runnable that moves keyboard focus to one button; MessageDialogs queues it with invokeLater.
 */
package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JButton;

final class FocusButtonTask implements Runnable {

    final JButton button;

    FocusButtonTask(JButton b) {
        button = b;
    }

    @Override
    public void run() {
        button.requestFocusInWindow();
    }

}
