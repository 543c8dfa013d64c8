/*
 * Modal or modeless dialog with a label and an indeterminate progress bar, tied to a ProgressTask.
 * start sets the started flag and launches the task. dispose closes the window only once the task
 * reports done. stop enables closing, disposes, waits 100 ms and drops the task.
 */
package JP.co.obnevio.caddies.jomt.server;

import JP.co.obnevio.caddies.golf.util.ProgressTask;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.HeadlessException;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * 進捗状況表示のダイアログです。 ProgressTaskと連携して動作し、その進捗状況を表示します。<br>
 */
public class ServerProgressDialog extends JDialog {

	/**
	 * 進捗状況を制御するタスクです。<br>
	 * <br>
	 */
	private ProgressTask progress;

	/**
	 * ダイアログが開始されているかを表します。
	 */
	public boolean started;

	/**
	 * ダイアログを構築します。 <br>
	 * 
	 * @param frame
	 *            フレーム
	 * @param modal
	 *            モーダル/モードレスの指定
	 * @param progress
	 *            進捗状況を制御するProgressTask
	 * @throws HeadlessException
	 *             環境がヘッドレスモードの場合
	 */
	public ServerProgressDialog(Frame frame, boolean modal, ProgressTask progress)
			throws HeadlessException {
		super(frame, MessageBundles.getProjectViewProps().getText(
				"ui.dialog.progress.title"), modal);

		started = false;
		this.progress = progress;

		// The 0–50 range has no visible effect, because indeterminate mode animates instead of
		// showing the value.
		JProgressBar bar = new JProgressBar(0, 50);
		bar.setValue(0);
		bar.setIndeterminate(true);

		JLabel label = new JLabel();
		label.setText(getLabelText("ws.progress"));

		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.add(label, BorderLayout.NORTH);
		panel.add(bar, BorderLayout.CENTER);

		this.setContentPane(panel);
		// The window's close button does nothing until stop switches the operation to
		// DISPOSE_ON_CLOSE.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
	}

	/**
	 * プログレスダイアログで利用するラベルを取得します。 <br>
	 * 
	 * @param key
	 *            メッセージのキー語
	 * @return ラベル
	 */
	private String getLabelText(String key) {
		// The label text is looked up under the key plus ".label", for example
		// "ws.progress.label".
		return AppState.settings.getValue(key + ".label");
	}

	/**
	 * ダイアログを開始します。 <br>
	 * ProgressTaskを利用して、タスクに従った進捗状況を表示します。 <br>
	 */
	public void start() {
		started = true;
		progress.go();
	}

	@Override
	public void dispose() {

		// Closing only happens when the task exists, has a progress object, and reports done.
		// Otherwise the call is ignored.
		if (progress != null && progress.getProgress() != null
				&& progress.getProgress().isDone()) {
			super.dispose();
		}
	}

	/**
	 * ダイアログを停止します。 <br>
	 */
	public void stop() {
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		started = false;
		// This dispose call still sees the task, so the window closes only if the task is done.
		dispose();
		try {
			Thread.sleep(100);
		} catch (InterruptedException ignore) {
		}
		// With the task dropped, any later dispose() call on this dialog does nothing.
		progress = null;
	}
}
