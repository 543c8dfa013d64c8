/*
 * Puts the command-log report question behind the FileSelector contract. The dialog is built once
 * for the main frame and centered on it, and each select() shows it again and returns null.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;

import java.io.File;

import javax.swing.JFrame;

import unnamed.ComponentWrapper;

public class ReportCommandLogDialogLauncher implements FileSelector {

	private ReportCommandLogDialog dialog;

	public ReportCommandLogDialogLauncher() {
		super();
		try {
			JFrame frame = (JFrame) ((ComponentWrapper) AppState.uiState
					.getMainView().getComponent()).getFrame();
			dialog = new ReportCommandLogDialog(frame);
			dialog.setLocationRelativeTo(frame);
		} catch (Exception e) {
			MessageView.reportBug(e);
		}
	}

	@Override
	public File select() {
		dialog.setVisible(true);
		return null;
	}
}
