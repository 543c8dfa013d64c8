package JP.co.obnevio.caddies.jomt.license;

/**
 * Start-up switches read by the licence check. Skipping the licence check is not offered by any
 * start option or setting, so it is always off.
 */
final class StartupFlags {

    private StartupFlags() {
    }

    /**
     * A constant false, so a caller's skip branch never runs.
     */
    static boolean isSkipLicenseCheck() {
        return false;
    }
}
