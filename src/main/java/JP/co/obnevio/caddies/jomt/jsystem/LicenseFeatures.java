/*
 * Reports whether optional features are switched on in the properties returned by
 * MessageBundles.getJudeProps; each public check reads one key.
 */
package JP.co.obnevio.caddies.jomt.jsystem;

import JP.co.obnevio.caddies.golf.util.ConfigReader;

public class LicenseFeatures {

    public static boolean isReadOnlyAvailable() {
        return isFeatureAvailable(FEATURE_READ_ONLY);
    }

    public static boolean isPrimaryKeyAvailable() {
        return isFeatureAvailable(FEATURE_PRIMARY_KEY);
    }

    public static boolean isSpecifiedTaggedValueAvailable() {
        return isFeatureAvailable(FEATURE_SPEC_TAGGED_VALUE);
    }

    public static boolean isMultiLanguageAvailable() {
        return isFeatureAvailable(FEATURE_MULTI_LANGUAGE);
    }

    /**
     * Only the exact string "true" enables a feature; a missing or different value such as "TRUE",
     * or any exception while reading, gives false.
     */
    private static boolean isFeatureAvailable(String features) {
        ConfigReader config = MessageBundles.getJudeProps();
        try {
            String available = config.getValue(features);
            if (!"true".equals(available)) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    private static final String FEATURE_READ_ONLY = "read_only.available";

    private static final String FEATURE_PRIMARY_KEY = "primary_key.available";

    private static final String FEATURE_SPEC_TAGGED_VALUE = "specified_tagged_value.available";

    private static final String FEATURE_MULTI_LANGUAGE = "multi_language.available";
}
