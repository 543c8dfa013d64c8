/*
 * Runs a Command by calling its execute method directly on the thread that calls run.
 */
package unnamed;

class TaskRunnable implements Runnable {
  
  final Command task;

  final ProjectAccessorImpl owner;

  TaskRunnable(ProjectAccessorImpl owner, Command task) {
    this.owner = owner;
    this.task = task;
  }

  @Override
  public void run() {
    task.execute();
  }
}
