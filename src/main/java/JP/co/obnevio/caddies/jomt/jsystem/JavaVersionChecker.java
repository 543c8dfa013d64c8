/*
 * Decides whether the running JVM meets the required Java version 1.8.0_181 and builds warning
 * texts for the version and the VM vendor. checkJavaVersion splits java.version into a dotted
 * version and an update number, requires the version part to equal 1.8.0 and the update to be at
 * least 181, and, when the check is turned off by system property, prints a one-time stderr
 * warning and accepts the JVM.
 */
package JP.co.obnevio.caddies.jomt.jsystem;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

public class JavaVersionChecker {

    /**
     * Returns false only when the version fails and check_jvm_version does not turn checking off;
     * with checking off, an unsupported JVM is accepted after the warning.
     */
    public static boolean checkJavaVersion() {
        if (isVersionSupported(getJavaVersion())) {
            return true;
        } else if (isVersionCheckDisabled()) {
            warnUnsupportedJava();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Splits at the first underscore: "1.8.0_181" gives version "1.8.0" and revision "181".
     */
    private static Map parseVersion(String ver) {
        String mver;
        String rev;
        int remid = ver.indexOf("_");

        if (remid == -1) {
            remid = ver.length() - 1;
        }
        mver = ver.substring(0, remid);

        if (remid == -1) {
            rev = "";
        } else {
            rev = ver.substring(remid + 1, ver.length());
        }
        Map map = new HashMap();
        map.put("version", mver);
        map.put("revision", rev);
        return map;
    }

    /**
     * The version part must compare equal, so any other major line fails, and the revision must be
     * at least 181. For 1.8.0_201 the versions are equal and 201 against 181 is positive, so it
     * passes; 1.8.0_171 gives a negative result and fails.
     */
    private static boolean isVersionSupported(String ver) {
        Map val = parseVersion(ver);
        Map ref = parseVersion("1.8.0_181");

        if (val.equals(ref)) {
            return true;
        }
        int verdiff = compareVersions((String) val.get("version"),
                (String) ref.get("version"));
        int revdiff = compareVersions((String) val.get("revision"),
                (String) ref.get("revision"));

        return (verdiff == 0 && revdiff >= 0);
    }

    /**
     * Compares dot-separated parts left to right, recursing on the rest after an equal leading
     * part; two empty strings are equal. Numeric parts compare as integers, so "10" ranks above
     * "9". A part that is not a number, including an empty string against a non-empty one,
     * compares as text: "8" against "8.0" ends with "" against "0" and ranks lower.
     */
    private static int compareVersions(String val, String ref) {
        if (val.equals("") && ref.equals("")) {
            return 0;
        }
        Integer vali = null;
        Integer refi = null;

        int valid = val.indexOf('.');
        int refid = ref.indexOf('.');

        String rval;
        String rref;

        try {
            vali = (valid > 0) ? Integer.valueOf(val.substring(0, valid))
                    : Integer.valueOf(val);
            refi = (refid > 0) ? Integer.valueOf(ref.substring(0, refid))
                    : Integer.valueOf(ref);

            if (vali == refi) {
                rval = (valid > 0) ? val.substring(valid + 1, val.length())
                        : "";
                rref = (refid > 0) ? ref.substring(refid + 1, ref.length())
                        : "";
            } else
                return vali.compareTo(refi);
        } catch (NumberFormatException e) {
            rval = (valid > 0) ? val.substring(0, valid) : val;
            rref = (refid > 0) ? ref.substring(0, refid) : ref;

            if (rval.equals(rref)) {
                rval = (valid > 0) ? val.substring(valid + 1, val.length())
                        : "";
                rref = (refid > 0) ? ref.substring(refid + 1, ref.length())
                        : "";
            } else
                return rval.compareTo(rref);
        }
        return compareVersions(rval, rref);
    }

    private static void warnUnsupportedJava() {
        // Prints at most once per JVM run.
        if (fAlreadyWarned) {
            return;
        }

        String message = MSG_VERSION_NOT_SUPPORTED
                + "\nNote that Astah can not be used with version 9 or later."
                + "\nCurrent Java version: " + getJavaVersion();

        System.err.println(message);
        fAlreadyWarned = true;
    }

    private static boolean isVersionCheckDisabled() {
        // An unset property counts as "true". Only a value that Boolean.parseBoolean reads as true
        // keeps checking on, so "false" or any other text turns it off.
        String checkVer = System.getProperty(PROPERTY_CHECK_VERSION, "true");
        return !Boolean.parseBoolean(checkVer);
    }

    public static String getJavaVersion() {
        return System.getProperty("java.version");
    }

    public static String getVersionWarningMessage() {
        String template = ResourceBundle.getBundle(
                "JP.co.obnevio.caddies.jomt.resource.AppMessageProp").getString(
                        "warning.java_version.message");

        // The template gets the required version as {0} and the current one as {1}.
        return MessageFormat.format(template, "1.8.0_181", getJavaVersion());
    }

    public static boolean isSupportedVmVendor() {
        // Prefix match on the lower-cased vendor, which also accepts a leading double quote before
        // apple or oracle.
        String vendor = getVmVendor().toLowerCase();
        return vendor.startsWith("sun") || vendor.startsWith("\"apple")
                || vendor.startsWith("apple") || vendor.startsWith("oracle")
                || vendor.startsWith("\"oracle");
    }

    public static String getVmVendor() {
        return System.getProperty("java.vm.vendor");
    }

    public static String getVmVendorWarningMessage() {
        String template = ResourceBundle.getBundle(
                "JP.co.obnevio.caddies.jomt.resource.AppMessageProp").getString(
                        "warning.vm_vendor.message");

        return MessageFormat.format(template, getVmVendor());
    }

    private static boolean fAlreadyWarned = false;

    private static final String PROPERTY_CHECK_VERSION = "check_jvm_version";

    private static final String MSG_VERSION_NOT_SUPPORTED = "WARNING!: This Java version is not supported in Astah."
            + " Supported Java version is 1.8.0_181 or later.";
}
