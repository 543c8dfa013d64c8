package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;

import java.util.ResourceBundle;

/**
 * Custom property definitions for C#.
 *
 * @see JP.co.obnevio.caddies.jomt.jmodel.JudeCustomProperty
 */
public class JudeC_SharpCustomProperty extends JudeCustomProperty {
	
	/**
	 * Version
	 */
	private static final long serialVersionUID = -6103842408076241893L;
	/**
	 * Resource bundle base name used for the default definitions.
	 */
	private static final String DEFAULT_RESOURCE_FILEPATH = "JP.co.obnevio.caddies.jomt.resource.jude_customproperty_def_c_sharp";
	/**
	 * Eagerly created when the class loads; getInstance recreates it only if it is null.
	 */
	private static JudeCustomProperty prop = new JudeC_SharpCustomProperty();

	/**
	 * Class constructor (The constructor has been made private as this class should be for Singleton pattern.<br>
	 */
	private JudeC_SharpCustomProperty() {
		MessageBundles.loadResources();
		defaultResourceBundle = ResourceBundle.getBundle(DEFAULT_RESOURCE_FILEPATH);
		fileName = getLocation() + "/jude_customproperty_def_c_sharp.properties";
		if (!hasLoaded) {
			load(fileName);
		}
	}

	public static void reLoad() {
		prop = new JudeC_SharpCustomProperty();
	}

	public static JudeCustomProperty getInstance() {
		if (prop == null) {
			prop = new JudeC_SharpCustomProperty();
		}
		return prop;
	}

}
