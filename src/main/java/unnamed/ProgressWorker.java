package unnamed;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs a progress task's work off the calling thread. When the work stops after a cancel request,
 * the task is marked as having finished cancelling, which the progress dialog waits for.
 */
public class ProgressWorker implements Runnable {

    private static final Logger logger = LoggerFactory.getLogger(ProgressWorker.class);

    private final AbstractProgressTask task;

    public ProgressWorker(AbstractProgressTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        try {
            task.execute();
        } catch (RuntimeException e) {
            // Runtime exceptions are logged and stop here; errors still propagate after the
            // finally block.
            logger.error("error has occurred.", e);
        } finally {
            // finished is set only after a cancel, and even when the work threw, so the waiting
            // dialog is not left hanging.
            if (task.getProgress() != null && task.getProgress().isCancelled()) {
                task.finished = true;
            }
        }
    }
}
