/*
 * Holds tag definitions read from a properties file, with keys of the form "tag.<id>.<field>" such
 * as name, target, stereotype, defaultvalue, definition and showInDiagram. The file name is set
 * only when MessageBundles.getTargetName() equals "P". Otherwise it stays null and loading fails
 * quietly. store writes back to the same file. Listeners for property changes are kept in support
 * created on first use.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.util.GolfProperties;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CustomProperty extends GolfProperties {

	private static final Logger logger = LoggerFactory.getLogger(CustomProperty.class);

    private static final long serialVersionUID = -2614416233994955015L;

    /**
     * Stays null unless the target-name check in a constructor matched, and both load and store
     * use it.
     */
    protected String fileName = null;

    private PropertyChangeSupport propChangeSupport;

    /**
     * This flag is static, so it is shared by every instance. It is set by any successful load and
     * never reset here.
     */
    public static boolean hasLoaded = false;

    public static CustomProperty instance = null;

    /**
     * コンストラクタ.
     */
    public CustomProperty(String fileName) {
        // When the check fails, the passed name is not kept, and load is called with null.
        if (MessageBundles.getTargetName().equals("P")) {
            this.fileName = fileName;
        }
        load(this.fileName);
    }

    public CustomProperty() {

        if (MessageBundles.getTargetName().equals("P")) {
            // The default file is a fixed file name inside the user configuration directory.
            this.fileName = this.getLocation() + File.separator + "astah_customproperty_def.properties";
        }
        load(fileName);

    }

    private String getLocation() {
    	return MessageBundles.getUserConfigPath();
    }
    	/**
	 * ファイルに保存します。
	 */
	public void store() {
		try {
            logger.info("file: {}", this.fileName);
			// The comment argument is null, so no header comment is written. Any exception is
			// logged, not thrown.
			this.store(new FileOutputStream(this.fileName), null);
		} catch (Exception e) {
			logger.error("error has occurred.", e);
		}
	}

	public String[] getSubkey(String key) {
		String[] subKey = null;

		String sub = this.getString(key);
		Enumeration enumerator = this.propertyNames();
		if (sub == null) {
			return subKey;
		}

		// Splits on commas without trimming, so "a, b" gives "a" and " b". A missing key returns
		// null.
		String[] subStrings = sub.split(",");

		return subStrings;
	}

    public String[] getTaggedValueIds() {
        List list = new ArrayList();
        for (Enumeration e = propertyNames(); e.hasMoreElements(); ) {
            String key = (String) e.nextElement();
            // Keys must start with "tag" and have at least 9 characters. The candidate id drops
            // the first 4 and last 5 characters. For "tag.owner.name" that gives "owner", which
            // passes the equality check. For "tag.owner.target" it gives "owner.t", which fails.
            // Each id is listed once.
            if (key.indexOf("tag") == 0 && key.length() >= 9) {
                String id = key.substring(4, key.length() - 5);
                if (!list.contains(id) && (key.equals("tag." + id + ".name"))) {
                    list.add(id);
                }
            }
        }
        return (String[]) list.toArray(new String[0]);
    }

    public void addPropertyChangeListener(PropertyChangeListener lsnr) {
        // Support is created with the first listener. Removing listeners or firing changes before
        // that does nothing.
        if (propChangeSupport == null) {
            propChangeSupport = new PropertyChangeSupport(this);
        }
        propChangeSupport.addPropertyChangeListener(lsnr);
    }

    public void removePropertyChangeListener(PropertyChangeListener lsnr) {
        if (propChangeSupport != null) {
            propChangeSupport.removePropertyChangeListener(lsnr);
        }
    }

    public void firePropertyChange(String name, Object oldValue, Object newValue) {

        if (propChangeSupport != null) {
            propChangeSupport.firePropertyChange(name, oldValue, newValue);
        }
    }

    public void load(String fileName) {
        try {
            // Any exception is swallowed, and hasLoaded is set only when reading succeeds. Entries
            // read are added to those already present.
            this.load(new FileInputStream(fileName));
            hasLoaded = true;
        } catch (Exception e) {
        }
    }

    public String getTargetName(String target) {

        String targetName = this.getString("tag." + target + ".name");
        return targetName;
    }

    public String[] getTargetClass(String target) {

        String[] className = this.getSubkey("tag." + target + ".target");
        return className;
    }

    public String[] getTargetStereotype(String target) {
        String[] stereo = this.getSubkey("tag." + target + ".stereotype");
        return stereo;

    }

    public String getTargetDefaultValue(String target) {
        String defaultValue = this.getString("tag." + target + ".defaultvalue");
        return defaultValue;
    }

    public String getTargetDefinition(String target) {
        String definition = this.getString("tag." + target + ".definition");
        return definition;
    }

    public boolean getTargetShowInDiagram(String target) {

        // Only the text "true", in any letter case, gives true. A missing key gives false.
        return Boolean.parseBoolean(this.getString("tag." + target + ".showInDiagram"));
    }

}
