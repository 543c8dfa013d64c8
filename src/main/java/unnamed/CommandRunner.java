package unnamed;

import javax.swing.SwingUtilities;

/**
 * Runs one command for the dispatcher: at once (mode 0), or later on the event thread (mode 1).
 */
public class CommandRunner implements Runnable {
    private final Command command;
    private int mode = 0;

    public CommandRunner(Command command) {
        this.command = command;
    }

    public String getName() {
        return command.getName();
    }

    /**
     * Must be called before startCommand so the command runs with this event.
     */
    public void setCommandEvent(TypedActionEvent event) {
        command.setCommandEvent(event);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void startCommand() {
        // Any mode other than 1 runs the command at once on the calling thread.
        if (mode == 1) {
            // Queues this runner; the command starts after the events already pending.
            SwingUtilities.invokeLater(this);
        } else {
            run();
        }
    }

    public void run() {
        command.start();
    }
}
