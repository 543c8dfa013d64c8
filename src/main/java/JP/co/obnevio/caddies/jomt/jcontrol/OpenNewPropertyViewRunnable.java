/*
 * Adapts the held command to Runnable; each run calls its openView method.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

class OpenNewPropertyViewRunnable implements Runnable {
    public void run() {
        this.command.openView();
    }

    OpenNewPropertyViewRunnable(final OpenNewPropertyViewCommand command) {
        super();
        this.command = command;
    }

    final OpenNewPropertyViewCommand command;
}
