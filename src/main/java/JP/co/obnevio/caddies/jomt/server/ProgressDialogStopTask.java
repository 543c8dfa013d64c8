/*
 * Runnable that shuts down a ServerLongCommand's progress dialog and clears the command's progress
 * fields. Every Exception and Error is swallowed, so a failure part-way leaves the remaining steps
 * undone.
 */
package JP.co.obnevio.caddies.jomt.server;

import JP.co.obnevio.caddies.golf.util.CancelException;

class ProgressDialogStopTask implements Runnable {
	final ServerLongCommand command;

	ProgressDialogStopTask(ServerLongCommand command) {
		this.command = command;
	}

	@Override
	public void run() {
		ServerLongCommand.getLogger().trace("progressDialog:stop");
		try {
			try {
				// Progress is pushed to 100 before stopping. A CancelException from this call is
				// ignored so that the shutdown continues.
				command.progressTask.setProgress(100);
			} catch (CancelException ignore) {
			}
			command.progressDialog.stop();
			Thread.sleep(100);
			// The task reference is dropped after the 100 ms pause, and the dialog is then
			// disabled, disposed, emptied and released.
			command.progressTask = null;
			command.progressDialog.setEnabled(false);
			command.progressDialog.dispose();
			command.progressDialog.removeAll();
			command.progressDialog = null;
		} catch (Exception ignore) {
		} catch (Error ignore) {
		}
	}
}
