package JP.co.obnevio.caddies.jomt.jutil;

/**
 * String helpers used while the settings load.<br>
 */
public class StringUtil {

    private StringUtil() {
    }

    /**
     * Returns the setting value as it is to be used: the settings files hold it in plain form, so
     * only surrounding blanks are dropped; null gives "".<br>
     *
     * @param value the value read from a settings bundle
     * @return the value to use
     */
    public static String convert(String value) {
        // Example: "  abc " gives "abc"; an all-blank value gives "", as null does.
        return value == null ? "" : value.trim();
    }
}
