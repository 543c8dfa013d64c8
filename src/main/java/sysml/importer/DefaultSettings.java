package sysml.importer;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The default settings the importer copies into new diagrams, read from
 * defaultSettings.properties beside this class when it is there; the host may set more.
 */
public final class DefaultSettings {

    /**
     * Built eagerly, so the file is read once, when the class initialises.
     */
    public static final DefaultSettings instance = new DefaultSettings();

    private final Properties values = new Properties();

    private DefaultSettings() {
        // A relative name resolves against this class's package. A missing file gives null and
        // leaves every setting unset.
        try (InputStream in = DefaultSettings.class.getResourceAsStream("defaultSettings.properties")) {
            if (in != null) {
                values.load(in);
            }
        } catch (IOException e) {
            // no defaults: every setting reads as unset
        }
    }

    /** The setting, or null when unset. */
    public String getString(String key) {
        return values.getProperty(key);
    }

    /** True only for a setting of "true" (in any case). */
    public boolean getBoolean(String key) {
        // parseBoolean turns null, an unset key, into false.
        return Boolean.parseBoolean(getString(key));
    }

    /**
     * Adds or overrides a setting for the rest of the run. Properties rejects a null key or value.
     */
    public void set(String key, String value) {
        values.setProperty(key, value);
    }

    Iterable<String> keys() {
        return values.stringPropertyNames();
    }
}
