/*
 * Keeps one lazily created executor for the whole program. getExecutor builds the holder on first
 * use and registers it as a JVM shutdown hook. shutdownExecutor detaches the holder and runs its
 * shutdown at once, and the next getExecutor call then builds a fresh one.
 */
package JP.co.obnevio.caddies.jomt.jutil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Executor Holder.<br>
 * 
 *
 */
public class ExecutorHolder {

    /**
     * Besides supplying threads, this object's monitor is the lock for every read and write of
     * executor.
     */
    private static final ThreadFactory threadFactory =
        new AstahThreadFactory();
    
    private static ExecutorShutdownThread executor;

    static final Logger logger = LoggerFactory.getLogger(ExecutorHolder.class);
    
    /**
     * Shutdown Executor.<br>
     */
    public static void shutdownExecutor(){
        ExecutorShutdownThread es;
        synchronized(threadFactory){
            es = executor;
            // Clearing the field inside the lock means only one caller gets a non-null holder to
            // shut down.
            executor = null;
        }
        if (es!=null){
            // Removing the hook first stops the JVM from running this holder again at exit. run()
            // executes on the calling thread, outside the lock.
            Runtime.getRuntime().removeShutdownHook(es);
            es.run();
        }
    }

    /**
     * Gets Executor.<br> 
     *
     * @return ExecutorService
     */
    public static ExecutorService getExecutor(){
        logger.trace("getExecutor() - start");
        synchronized(threadFactory){
            if (executor == null) {
                final ExecutorShutdownThread es = new ExecutorShutdownThread(threadFactory);

                Runtime.getRuntime().addShutdownHook(es);

                executor = es;
            }

            ExecutorService returnExecutor = executor.getExecutor();
            logger.trace("getExecutor() - end - return value={}" , returnExecutor);
            return returnExecutor;
        }
    }
}
