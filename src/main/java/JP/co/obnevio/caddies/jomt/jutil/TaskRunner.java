package JP.co.obnevio.caddies.jomt.jutil;

import java.util.concurrent.ExecutorService;
import javax.swing.SwingUtilities;

/**
 * Runs tasks: UI tasks later on the event dispatch thread, background work on the shared executor.
 */
public class TaskRunner {

    public static void execute(Runnable task) {
        // Always queued, even when called on the event thread; returns before the task runs.
        SwingUtilities.invokeLater(task);
    }

    public static ExecutorService getExecutor() {
        return ExecutorHolder.getExecutor();
    }
}
