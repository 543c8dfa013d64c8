/*
 * Owns a cached thread pool built from the given factory and shuts it down when run as a thread.
 * It first waits ten seconds, then keeps waiting in one-second steps until every task has
 * finished, logging a warning on each step.
 */
package JP.co.obnevio.caddies.jomt.jutil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

class ExecutorShutdownThread extends Thread {
    final ExecutorService executor;

    ExecutorShutdownThread(ThreadFactory factory) {
        executor = Executors.newCachedThreadPool(factory);
    }

    ExecutorService getExecutor() {
        return executor;
    }

    @Override
    public void run() {
        executor.shutdown();
        try {
            // shutdown lets queued and running tasks finish but refuses new ones; the loop only
            // waits and never forces tasks to stop.
            executor.awaitTermination(10, TimeUnit.SECONDS);
            while (!executor.isTerminated()) {
                ExecutorHolder.logger.warn("Waiting for termination...");
                executor.awaitTermination(1, TimeUnit.SECONDS);
            }
        } catch (InterruptedException ex) {
            // Restores the interrupt flag so code above can see it; waiting ends at once.
            Thread.currentThread().interrupt();
        }
    }
}
