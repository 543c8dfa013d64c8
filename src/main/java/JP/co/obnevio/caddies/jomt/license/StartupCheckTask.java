package JP.co.obnevio.caddies.jomt.license;

import JP.co.obnevio.caddies.jomt.jsystem.LicenseFileChecker;

/**
 * Runs the volume (node-count) licence check started at launch off the event thread: the first
 * activation when no activation file exists yet, otherwise the recheck against the licence server.
 */
class StartupCheckTask implements Runnable {

    @Override
    public void run() {
        // The product kind is read when the task runs, on whichever thread runs it.
        LicenseManager.getInstance().selectLicenseFile(LicenseFileChecker.getProductKind());
    }
}
