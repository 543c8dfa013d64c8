/*
 * Runs a ServerLongCommand on a SwingWorker thread. construct calls the command's execute and
 * returns the worker itself as the result.
 */
package JP.co.obnevio.caddies.jomt.server;

import JP.co.obnevio.caddies.golf.util.SwingWorker;

/**
 * ServerLongCommandをワーカースレッドで実行します。
 */
class ServerLongCommandWorker extends SwingWorker {
	final ServerLongCommand command;
	ServerLongCommandWorker(ServerLongCommand command) {
		super();
		this.command = command;
	}
	@Override
	public Object construct() {
		// execute runs on the worker thread, not the event thread.
		command.execute();
		return this;
	}
}
