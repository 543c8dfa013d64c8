/*
 * Adapts an AbstractProgressTask to Runnable: run just calls the task's execute.
 */
package unnamed;

class TaskRunner implements Runnable {
    final AbstractProgressTask task;

    TaskRunner(AbstractProgressTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.execute();
    }
}
