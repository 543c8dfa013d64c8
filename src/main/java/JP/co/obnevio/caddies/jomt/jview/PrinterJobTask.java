package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;

class PrinterJobTask implements Runnable {
	final PagePreviewDialog dialog;

	/**
	 * Creates the printer job task.
	 * 
	 * @param dialog the dialog holding the printer job.
	 */
	PrinterJobTask(PagePreviewDialog dialog) {
		this.dialog = dialog;
	}

	public void run() {
		// Print the document.
		try {
			// finally always runs, so finishPrinting balances startPrinting even when print fails
			// and the catch block returns.
			AppState.uiState
				.startWaitCursor();
			dialog.printerJob.print();
		} catch (Exception e) {
			MessageView.showOsSpecificMessage(
				"app",
				"tell_printer_err.message");
			MessageView.logError(e);
			return;
		} finally {
			AppState.uiState
				.endWaitCursor();
		}
	}
}
