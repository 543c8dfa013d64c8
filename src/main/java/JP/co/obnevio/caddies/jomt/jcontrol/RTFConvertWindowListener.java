/*
 * Decides, when the conversion frame is being closed, whether it may close.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jview.MessageView;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.WindowConstants;

/**
 * RTF変換ウィンドウのウィンドウリスナです。
 * RTFConvertCommandから利用されます。
 */
class RTFConvertWindowListener extends WindowAdapter {

    RTFConvertWindowListener(final RTFConvertCommand owner) {
        super();
        this.owner = owner;
    }

    /**
     * ウィンドウが閉じられる時にタスクが実行中の場合は、メッセージを表示します。
     * @param e WindowEvent
     */
    public void windowClosing(final WindowEvent e) {
        // Swing applies the default close operation after window listeners have handled
        // windowClosing, so setting it here decides this close: while a task runs the frame stays
        // open and an error dialog is shown, otherwise the frame is disposed.
        if (RTFConvertCommand.getTaskManager(this.owner).isRunningTask()) {
            RTFConvertCommand.getConvertFrame(this.owner).setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
            MessageView.showErrorDialog("app", "progress.task_running.message");
        } else {
            RTFConvertCommand.getConvertFrame(this.owner).setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        }
    }

    final RTFConvertCommand owner;
}
