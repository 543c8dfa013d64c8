/*
 * Holds the user's mind map settings as a property set, read from a per-target file in the user
 * configuration folder. Each lookup is answered from those user values first and from the bundled
 * mind map defaults second. The constructor loads message resources, picks the file from the
 * target name and reads it. A single shared instance is created when the class loads and is
 * returned by getInstance. Typed getters parse the looked-up string, restoreDefault copies a
 * bundled value back in, and store writes the set to the chosen file or to another path.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.golf.util.ConfigReader;
import JP.co.obnevio.caddies.golf.util.GolfProperties;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.IColorValue;

public class MindMapProperty extends GolfProperties {
    private static final long serialVersionUID = -5377443701733050240L;

    /**
     * Bundled default values, consulted when the user set has no entry for a key.
     */
    private ConfigReader defaultResourceBundle;

    /**
     * Stays null when the target name matches none of the known letters; then both reads in the
     * constructor fail silently, and store(null) fails and logs the error.
     */
    protected String fileName = null;

    /**
     * Shared by every instance and set only after load(String) reads a file, so later instances
     * skip the second read in the constructor.
     */
    public static boolean hasLoaded = false;

    /**
     * Created during class initialisation, so the constructor's resource loading and file reads
     * happen on first use of the class.
     */
    private static MindMapProperty prop = new MindMapProperty();

    public MindMapProperty() {

        MessageBundles.loadResources();
        defaultResourceBundle = MessageBundles.getMindmapProps();

        String targetName = MessageBundles.getTargetName();
        // Each known target letter maps to its own file, e.g. "T" gives the user config path plus
        // MindMapPropT.properties.
        if (targetName.equals("T")) {
            //T
            fileName = getLocation() + File.separator + "MindMapPropT.properties";
        } else if (targetName.equals("U")) {
            //U
            fileName = getLocation() + File.separator + "MindMapPropU.properties";
        } else if (targetName.equals("P")) {
            //P
            fileName = getLocation() + File.separator + "MindMapPropP.properties";
        } else if (targetName.equals("Y")) {
            //Y
            fileName = getLocation() + File.separator + "MindMapPropY.properties";
        } else if (targetName.equals("N")) {
            //N
            fileName = getLocation() + File.separator + "MindMapPropN.properties";
        } else if (targetName.equals("B")) {
            //B
            fileName = getLocation() + File.separator + "MindMapPropB.properties";
        } else if (targetName.equals("E")) {
            //E
            fileName = getLocation() + File.separator + "MindMapPropE.properties";
        } else if (targetName.equals("H")) {
            //H
            fileName = getLocation() + File.separator + "MindMapPropH.properties";
        }

        // Read failures, including a null or missing file, are ignored, so the instance simply
        // starts without user values.
        try {
            load(new FileInputStream(fileName));
        } catch (Exception e) {
            // do nothing.
        }

        // This second read runs only while no instance has succeeded yet, and it is the one that
        // sets hasLoaded.
        if (!hasLoaded) {
            load(fileName);
        }
    }

    private String getLocation() {
        return MessageBundles.getUserConfigPath();
    }

    public String getLabelValue(String key) {
        return getDefaultString(key + ".label");
    }

    /**
     * Returns an empty array rather than null when no value exists for the key.
     */
    public String[] getSubKeys(String key) {
        String defaultString = getDefaultString(key);
        if (defaultString != null) {
            return CollectionUtil.toArray(defaultString);
        }
        return new String[0];
    }

    public String getDefaultString(String key) {
        return getDefaultValue(key);
    }

    public int getDefaultInt(String key) {
        return parseInt(getDefaultValue(key));
    }

    public boolean getDefaultBoolean(String key) {
        return toBoolean(getDefaultValue(key));
    }

    /**
     * The user value wins, e.g. if the user file lacks style.template, the value comes from the
     * bundled defaults instead.
     */
    public String getDefaultValue(String key) {
        Object value = null;
        String string = getString(key);
        if (string != null) {
            value = string;
        } else {
            value = defaultResourceBundle.getValue(key);
        }
        return (String) value;
    }

    /**
     * Any exception from the bundle or from setting the property is swallowed.
     */
    public void restoreDefault(String key) {
        try {
            setProperty(key, defaultResourceBundle.getValue(key));
        } catch (Exception e) {
            // do nothing.
        }
    }

    public String getType(String key) {
        return getDefaultValue(key + ".type", "text");
    }

    /**
     * Reads only the bundled defaults and ignores user values; any exception yields defaultValue,
     * so getType answers "text" when the bundle cannot supply key.type.
     */
    public String getDefaultValue(String key, String defaultValue) {
        try {
            return defaultResourceBundle.getValue(key);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Follows the same order as getDefaultString: user value first, then bundled value.
     */
    public String getStringWithDefault(String key) {
        String value = getString(key);
        if (value == null) {
            value = getDefaultString(key);
        }
        return value;
    }

    public IColorValue getDefaultColor(String key) {
        return toColor(getDefaultValue(key));
    }

    public String getSelectedTemplate() {
        return getDefaultValue("style.template");
    }

    public int getTopicTemplateSize() {
        // Throws NumberFormatException when the value is missing or not an integer; the edge size
        // below behaves the same.
        return new Integer(getDefaultValue("basic.layout.topic.template.size")).intValue();
    }

    public int getEdgeTemplateSize() {
        return new Integer(getDefaultValue("basic.layout.edge.template.size")).intValue();
    }

    /**
     * Expects exactly three comma-separated integers, e.g. "255,128,0" gives Color(255,128,0); a
     * fourth token overflows the three-slot array, fewer than three leave a null slot that fails
     * on unboxing, and values outside 0 to 255 are rejected by Color.
     */
    public Color getColorFromKey(String key) {
        StringTokenizer st = new StringTokenizer(getDefaultValue(key), ",");
        Integer[] color = new Integer[3];
        int i = 0;
        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            color[i] = new Integer(token);
            i++;
        }

        return new Color(color[0].intValue(), color[1].intValue(), color[2].intValue());
    }

    public String getAppliedTemplate() {
        return getStringWithDefault("mindmap_style.applied");
    }

    public List getKeies() {
        return defaultResourceBundle.getKeys();
    }

    public double getDefaultDouble(String key) {
        return parseDouble(getDefaultValue(key));
    }

    public static MindMapProperty getInstance() {
        return prop;
    }

    public String getTemplateName(String key) {

        return getDefaultString(key + ".name");
    }

    public String getTemlateLabel(String key) {

        return getDefaultString(key + ".name.label");
    }

    /**
     * A null path writes to the per-target file; failures are logged, not thrown.
     */
    public void store(String path) {
        String file = path != null ? path : fileName;
        try {
            logger.info("file: {}", file);
            store(new FileOutputStream(file), null);
        } catch (Exception e) {
            logger.error("error has occurred.", e);
        }
    }

    public String[] getTemplateItems(String key) {
        return getSubKeys(key + ".items");
    }

    /**
     * Used both by the constructor and by template import; any failure leaves hasLoaded unchanged.
     */
    public void load(String path) {
        try {
            load(new FileInputStream(path));
            hasLoaded = true;
        } catch (Exception e) {
            // do nothing.
        }
    }

    private final static Logger logger = LoggerFactory.getLogger(MindMapProperty.class);
}
