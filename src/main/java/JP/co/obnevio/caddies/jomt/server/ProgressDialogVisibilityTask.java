package JP.co.obnevio.caddies.jomt.server;

import JP.co.obnevio.caddies.golf.util.CancelException;

class ProgressDialogVisibilityTask implements Runnable {
	final ServerLongCommand command;

	final boolean visible;

	ProgressDialogVisibilityTask(ServerLongCommand command, boolean visible) {
		this.command = command;
		this.visible = visible;
	}

	@Override
	public void run() {
		// Does nothing without a dialog. When showing, progress is reset to 0. When hiding,
		// progress is set to 100 first, because ServerProgressDialog.dispose only closes once the task
		// is done.
		if (command.progressDialog != null) {
			ServerLongCommand.getLogger().trace("progressDialog:{}", visible);
			try {
				if (visible) {
					try {
						command.progressTask.setProgress(0);
					} catch (CancelException ignore) {
					}
					command.progressDialog.setVisible(visible);
				} else {
					try {
						command.progressTask.setProgress(100);
					} catch (CancelException ignore) {
					}
					command.progressDialog.dispose();
				}
				// Sleeps 100 ms after each change. All exceptions and errors are swallowed.
				Thread.sleep(100);
			} catch (Exception ignore) {
			} catch (Error ignore) {
			}
		}
	}
}
