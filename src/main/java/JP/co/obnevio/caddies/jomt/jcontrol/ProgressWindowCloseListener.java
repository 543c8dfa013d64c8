/*
 * Window listener for the progress window of an UpdateReferedModelsCommand that decides, each time
 * the user tries to close it, whether the window may close.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jview.MessageView;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

/**
 * 内部クラス： ProgressWindowCloseListener
 */
class ProgressWindowCloseListener extends WindowAdapter {
	/**
	 * コンストラクタ
	 */
	ProgressWindowCloseListener(UpdateReferedModelsCommand command) {
		super();
		this.command = command;

	}

	/**
	 * Windowの終了時に呼び出される
	 * 
	 * @param e
	 *            WindowEvent
	 */
	public void windowClosing(WindowEvent e) {
		// JFrame applies its default close operation after the listeners run, so the value set
		// here decides this close attempt: a running task keeps the window open and shows the
		// error message.
		if (command.progressWindow.isRunningTask()) {
			command.progressWindow.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
			MessageView.showErrorDialog("app", "progress.task_running.message");
		} else {
			command.progressWindow.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		}
	}

	final UpdateReferedModelsCommand command;
}
