/*
 * A Runnable that shows the out-of-memory error dialog from the app messages when it runs.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jview.MessageView;

class OutOfMemoryNotifier implements Runnable {
	final JavaParseCommand command;

	OutOfMemoryNotifier(final JavaParseCommand command) {
		super();
		this.command = command;
	}

	@Override
	public void run() {
		MessageView.showErrorDialog(
				"app", "out_of_memory.message");
	}

}
