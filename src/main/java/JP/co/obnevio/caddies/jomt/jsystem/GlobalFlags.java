/*
 * Gives synchronized get and set access to three AppState flags and to its own flagQ. Every method
 * locks on the GlobalFlags class, so reads and writes made through these methods are seen
 * consistently across threads.
 */
package JP.co.obnevio.caddies.jomt.jsystem;

public class GlobalFlags {
    public static synchronized void setSharedSwitch(boolean sharedSwitch) {
        AppState.sharedSwitch = sharedSwitch;
    }

    public static synchronized boolean isSharedSwitch() {
        return AppState.sharedSwitch;
    }

    public static synchronized void setVolumeLicenseActivationOverdue(boolean overdue) {
        AppState.volumeLicenseActivationOverdue = overdue;
    }

    public static synchronized boolean isVolumeLicenseActivationOverdue() {
        return AppState.volumeLicenseActivationOverdue;
    }

    public static synchronized void setSharedFlag(boolean sharedFlag) {
        AppState.sharedFlag = sharedFlag;
    }

    public static synchronized boolean isSharedFlag() {
        return AppState.sharedFlag;
    }

    /** Set while the loaded licence is a timed one limited by node count. */
    private static boolean flagQ = false;

    public static synchronized void setFlagQ(boolean nodeCountLicense) {
        flagQ = nodeCountLicense;
    }

    public static synchronized boolean isFlagQ() {
        return flagQ;
    }
}
