/*
 * Security manager whose only active check is checkExit: while exits are disallowed it records the
 * requested status and throws SecurityException, so System.exit does not end the JVM. Every other
 * overridden check is empty and permits the action. ApiInitializer installs the shared instance.
 */
package JP.co.obnevio.caddies.jomt.jsystem;

import java.io.FileDescriptor;
import java.security.Permission;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JomtSecurityManager extends SecurityManager {
    /**
     * Every construction replaces the shared instance, so getInstance returns the last one built.
     */
    public JomtSecurityManager() {
        instance = this;
    }

    /**
     * Builds one on the first call; the constructor stores it, so later calls return that same
     * object.
     */
    public static JomtSecurityManager getInstance() {
        if (instance == null) {
            return new JomtSecurityManager();
        }
        return instance;
    }

    /**
     * Exits are allowed by default; pass false to turn System.exit into a SecurityException.
     */
    public void setExitAllowed(boolean allowFlag) {
        exitAllowed = allowFlag;
    }

    @Override
    public void checkExit(int status) {
        if (exitAllowed) {
        } else {
            // The status is kept for getExitStatus before the exception stops the exit.
            exitStatus = status;
            logger.info("JomtSecurityManager: checkExit: status = {}", status);

            throw new SecurityException("Jomt exited with " + status);
        }
    }

    @Override
    public void checkAccess(ThreadGroup tg) throws SecurityException {
    }

    @Override
    public void checkAccess(Thread t) throws SecurityException {
    }

    @Override
    public void checkRead(String file) {
    }

    @Override
    public void checkRead(String file, Object ctx) {
    }

    @Override
    public void checkRead(FileDescriptor fd) {
    }

    @Override
    public void checkPermission(Permission perm) {
    }

    @Override
    public void checkPermission(Permission perm, Object context) {
    }

    public void checkAwtEventQueueAccess() {
    }

    public void checkSystemClipboardAccess() {
    }

    @Override
    public void checkPropertyAccess(String key) {
    }

    @Override
    public void checkPropertiesAccess() {
    }

    @Override
    public void checkCreateClassLoader() throws SecurityException {
    }

    @Override
    public void checkLink(String lib) throws SecurityException {
    }

    /**
     * The last status blocked by checkExit, or 0 if none has been blocked.
     */
    public int getExitStatus() {
        return exitStatus;
    }

    int exitStatus;

    boolean exitAllowed = true;

    static JomtSecurityManager instance = null;

    private static final Logger logger = LoggerFactory.getLogger(JomtSecurityManager.class);
}
