/*
 * Loads a resource bundle for the default locale on first use and fills a shared static
 * ConfigReader with property bundles. ensureBundleLoaded does the work once; a later call returns
 * early as soon as the bundle field is non-null. After the lookup it calls loadBundles.
 * loadBundles reads the "APIProperty" key to name a further bundle, adds that bundle if it
 * resolves, and then adds the default bundle. Callers reach the filled holder through
 * getPropertyHolder, so they need to call ensureBundleLoaded first.
 */
package unnamed;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import JP.co.obnevio.caddies.golf.util.ConfigReader;
import JP.co.obnevio.caddies.golf.util.ResourceBundles;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ApiResources {
    /**
     * Set only by ensureBundleLoaded. A non-null value is what makes later calls return early.
     */
    private static ResourceBundle bundle;
    /**
     * Collects bundles in the order loadBundles adds them. It is shared by every caller of
     * getPropertyHolder.
     */
    private static ConfigReader propertyHolder = new ConfigReader();
    private static final Logger logger = LoggerFactory.getLogger(ApiResources.class);

    public static void ensureBundleLoaded() {

        if (null != bundle) {
            return;
        }

        Locale locale = Locale.getDefault();

        try {
            ApiResources.bundle = ResourceBundle
                    .getBundle(
                            "com.fenralia.jude.api.imp.project.resource.APIProp",
                            locale);
        } catch (MissingResourceException e) {
            logger.error("error has occurred.", e);
        }
        // Runs even when the lookup above failed. In that case getBundleName returns "" and only
        // the default bundle is added.
        loadBundles(locale);
    }

    private static void loadBundles(Locale locale) {
        String bundleName = "";
        try {
            bundleName = getBundleName();
            // An empty name means no bundle was loaded above, so no named bundle is added.
            if (!bundleName.equals("")) {
                propertyHolder.addBundle(ResourceBundle.getBundle(bundleName, locale));
            }
        } catch (MissingResourceException e1) {
            // do nothing
        }
        // Added after the named bundle, so the holder receives the named bundle first and the
        // default bundle second.
        propertyHolder.addBundle(getDefaultBundle());
    }

    private static String getBundleName() {
        String bundleName = "";
        if (bundle != null) {
            try {
                bundleName = bundle.getString("APIProperty");
            } catch (Exception e) {
                // getString throws when the key is absent. The name then falls back to the same
                // base name as the first lookup.
                bundleName = "com.fenralia.jude.api.imp.project.resource.APIProp";
            }
        }

        return bundleName;
    }

    private static ResourceBundle getDefaultBundle() {
        return ResourceBundles.getInstance().getBundle();
    }

    public static ConfigReader getPropertyHolder() {
        return propertyHolder;
    }
}
