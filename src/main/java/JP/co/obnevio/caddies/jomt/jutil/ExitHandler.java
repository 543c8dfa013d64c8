package JP.co.obnevio.caddies.jomt.jutil;

/**
 * Work done before the application calls System.exit: the shared executor is shut down and its
 * running tasks are let finish.
 */
public class ExitHandler {

    public static void beforeExit() {
        ExecutorHolder.shutdownExecutor();
    }

    /**
     * prepareExit and run are other names for beforeExit and do exactly the same.
     */
    public static void prepareExit() {
        beforeExit();
    }

    public static void run() {
        beforeExit();
    }
}
