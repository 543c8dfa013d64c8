/*
 * Reads two switches from the JUDE properties: which class to instantiate as the shared
 * MergeFlagSet, and whether the inheritance view is shown.
 */
package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.golf.util.ConfigReader;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ElementValidityChecker {

    private static MergeFlagSet filterManager = null;

    /**
     * Creates the instance lazily by reflection from the class named in "jude.filter_manager". If
     * the properties are absent or loading fails, it returns null; the field stays null, so the
     * next call tries again.
     */
    public static MergeFlagSet getFilterManager() {
        if (filterManager == null) {
            ConfigReader props = MessageBundles.getJudeProps();
            if (props != null) {
                try {
                    filterManager = (MergeFlagSet) Class.forName(props.getProperty("jude.filter_manager")).newInstance();

                } catch (Exception e) {
                    logger.error("error has occurred.", e);
                }
            }
        }

        return filterManager;
    }

    public static boolean isInheritanceViewEnabled() {
        ConfigReader props = MessageBundles.getJudeProps();
        // Missing properties or a missing key count as disabled; only "true" in any letter case
        // enables the view.
        String inheritance = props == null ? null : props.getProperty("jude.show.inheritance_view");
        if ("true".equalsIgnoreCase(inheritance)) {
            return true;
        } else {
            return false;
        }
    }

    private static final Logger logger = LoggerFactory.getLogger(ElementValidityChecker.class);
}
