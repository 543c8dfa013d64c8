/*
 * Builds threads for an executor. Each thread gets a numbered name, the security manager's thread
 * group or else the creating thread's group, non-daemon status, normal priority and a stack size.
 * The stack size is read once per factory from the application settings.
 */
package JP.co.obnevio.caddies.jomt.jutil;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class AstahThreadFactory implements ThreadFactory {
    final AtomicInteger threadNumber = new AtomicInteger(1);
    final ThreadGroup threadGroup = resolveThreadGroup();
    /**
     * Computed once, when the factory is constructed, so every thread from this factory shares the
     * same size even if the setting changes later.
     */
    final int stackSize = resolveStackSize();

    @Override
    public Thread newThread(Runnable r) {
        // Numbering starts at 1 and is atomic, so concurrent calls never reuse a name:
        // astah-executor-1, astah-executor-2, and so on.
        String threadName = "astah-executor-" + threadNumber.getAndIncrement();
        Thread thread = new Thread(threadGroup, r, threadName, stackSize);
        // A new Thread inherits daemon status and priority from the thread calling newThread, so
        // both are reset here to keep the result independent of the caller.
        if (thread.isDaemon()) {
            thread.setDaemon(false);
        }
        if (thread.getPriority() != Thread.NORM_PRIORITY) {
            thread.setPriority(Thread.NORM_PRIORITY);
        }
        return thread;
    }

    static ThreadGroup resolveThreadGroup() {
        SecurityManager manager = System.getSecurityManager();
        if (manager != null) {
            return manager.getThreadGroup();
        }
        return Thread.currentThread().getThreadGroup();
    }

    /**
     * Starts at 5 megabytes and, once settings are loaded, takes the "file.stack" value instead.
     * The shift converts megabytes to bytes, so 5 becomes 5 × 1,048,576 = 5,242,880.
     */
    int resolveStackSize() {
        int stackMb = 5;
        if (AppState.settings != null) {
            /* 設定から取得 */
            stackMb = AppState.settings.getIntWithDefault("file.stack");
        }
        logger.info("stack={}m", stackMb);
        return stackMb << 20;
    }

    private static final Logger logger = LoggerFactory.getLogger(AstahThreadFactory.class);
}
