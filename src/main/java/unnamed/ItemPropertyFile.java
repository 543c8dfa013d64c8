package unnamed;

import java.util.Properties;

/**
 * A properties file that describes table items by key: each item's attributes are read by the
 * item key plus a suffix. Subclasses say which suffixes hold the data type and the editable flag.
 */
public abstract class ItemPropertyFile extends Properties {

    /**
     * Properties is Serializable, so a fixed serialVersionUID is declared.
     */
    private static final long serialVersionUID = 1L;

    /** The value for key, or null when the key is not defined. */
    public String getValue(String key) {
        return getProperty(key);
    }

    /** "true" in any case gives true; anything else, null included, gives false. */
    protected boolean toBoolean(String value) {
        return Boolean.valueOf(value).booleanValue();
    }

    /**
     * The data type of the item with this key, read from the suffix the subclass chooses.
     */
    public abstract String getDataType(String key);

    /**
     * Whether the item with this key may be edited.
     */
    public abstract boolean isEditable(String key);
}
