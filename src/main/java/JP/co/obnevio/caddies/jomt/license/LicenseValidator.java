package JP.co.obnevio.caddies.jomt.license;

import java.io.BufferedReader;

/**
 * Checks a licence file, or the text of one, with the licence manager's signature check. The
 * values read are kept under the given section name, where the caller can look them up.
 */
final class LicenseValidator {

    private LicenseValidator() {
    }

    /**
     * Any rejection (missing file, bad signature, wrong kind or user data) gives false.
     */
    static boolean isValidLicense(String path, String section) {
        try {
            // Every kind of exception, not only the licence ones, becomes false.
            return LicenseManager.getInstance().loadLicenseFile(path, section);
        } catch (Exception ex) {
            return false;
        }
    }

    static boolean isValidLicenseFromReaders(BufferedReader br, BufferedReader br2, String section) {
        try {
            return LicenseManager.getInstance().verifyLicenseReaders(br, br2, section);
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Text describing the licence in the file: its user, organization, type and run period.
     */
    static String buildLicenseMessage(String path, String section) {
        if (!isValidLicense(path, section)) {
            // An invalid licence shows the plain path, with no html markup.
            return path;
        }
        LicenseManager license = LicenseManager.getInstance();
        // The values are read from the section that isValidLicense has just loaded, so that check
        // must run first.
        return "<html>" + path
                + "<br>" + license.getValueOrEmpty(section, "USER_NAME")
                + " (" + license.getValueOrEmpty(section, "USER_ORGANIZATION") + ")"
                + "<br>" + license.getValueOrEmpty(section, "USER_TYPE")
                + " " + license.getValueOrEmpty(section, "USER_RUN_FROM")
                + " - " + license.getValueOrEmpty(section, "USER_RUN_TO") + "</html>";
    }
}
