package unnamed;

import java.awt.SplashScreen;

/**
 * Closes the start-up splash image that the JVM shows from the jar manifest, once the main window
 * is about to appear.
 */
public class SplashManager {

    private static SplashManager instance;

    /**
     * Created on first use; synchronized so two threads never make two instances.
     */
    public static synchronized SplashManager getInstance() {
        if (instance == null) {
            instance = new SplashManager();
        }
        return instance;
    }

    /** Closes the splash screen if it is still open. */
    public void disposeSplash() {
        SplashScreen splash = SplashScreen.getSplashScreen();
        // getSplashScreen gives null when the JVM showed no splash or it is already closed; the
        // visibility check skips one that is hidden.
        if (splash != null && splash.isVisible()) {
            splash.close();
        }
    }
}
