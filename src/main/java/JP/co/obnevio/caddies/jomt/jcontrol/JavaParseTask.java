/*
 * Runs one parse step of a JavaParseCommand as a Runnable, for the given index over the source and
 * target lists.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.util.CancelException;

import java.util.List;

class JavaParseTask implements Runnable {
	final int index;
	final List sourceList;
	final List targetList;

	final JavaParseCommand command;

	JavaParseTask(
			final JavaParseCommand command,
			final int index,
			final List sourceList,
			final List targetList) {
		this.command = command;
		this.index = index;
		this.sourceList = sourceList;
		this.targetList = targetList;
	}

	@Override
	public void run() {
		try {
			JavaParseCommand.parse(this.command,
					this.index,
					this.sourceList,
					this.targetList
			);

		}
		catch (CancelException ex) {
			// On cancellation it appends "Canceled." to the command's output and marks the command
			// canceled. Other exceptions are not caught here.
			JavaParseCommand.getOutput(this.command).append("Canceled.\n");
			JavaParseCommand.setCanceled(this.command, true);
		}
	}
}
