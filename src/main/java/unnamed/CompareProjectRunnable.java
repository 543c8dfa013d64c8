/*
 * Wraps a CompareProjectCommand so that, when a thread or executor calls run, the command is
 * handed to the shared CommandDispatcher instance rather than run directly.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.CompareProjectCommand;

class CompareProjectRunnable implements Runnable {
  
  final CompareProjectCommand command;

  final ProjectAccessorImpl owner;

  CompareProjectRunnable(ProjectAccessorImpl owner, CompareProjectCommand command) {
    this.owner = owner;
    this.command = command;
  }

  @Override
  public void run() {
    CommandDispatcher.getInstance().execute(command);
  }
}
