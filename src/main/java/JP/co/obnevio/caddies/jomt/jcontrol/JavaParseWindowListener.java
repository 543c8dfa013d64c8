/*
 * Guards closing of the Java parse window. While a task is running, the close is blocked and an
 * error dialog is shown.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jview.MessageView;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

class JavaParseWindowListener extends WindowAdapter {
	final JavaParseCommand command;

	JavaParseWindowListener(final JavaParseCommand command) {
		super();
		this.command = command;
	}

	@Override
	public void windowClosing(final WindowEvent e) {
		// Swing applies the default close operation after window listeners run, so the value set
		// here decides what this close does.
		if (JavaParseCommand.getProgress(this.command).isRunningTask()) {
			JavaParseCommand.getFrame(this.command).setDefaultCloseOperation(
					JFrame.DO_NOTHING_ON_CLOSE);
			MessageView.showErrorDialog(
					"app", "progress.task_running.message");
		}
		else {
			JavaParseCommand.getOwnerFrame(this.command).setDefaultCloseOperation(
					JFrame.DISPOSE_ON_CLOSE);
		}
	}

}
