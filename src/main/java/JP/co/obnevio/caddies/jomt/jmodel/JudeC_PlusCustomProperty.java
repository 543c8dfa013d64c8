package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;

import java.util.ResourceBundle;

/**
 * Custom property definitions for C++.
 *
 * @see JP.co.obnevio.caddies.jomt.jmodel.JudeCustomProperty
 */
public class JudeC_PlusCustomProperty extends JudeCustomProperty {
	
	/**
	 * Version
	 */
	private static final long serialVersionUID = 5121722948251936609L;
	/**
	 * Resource bundle base name used for the default definitions.
	 */
	private static final String DEFAULT_RESOURCE_FILEPATH = "JP.co.obnevio.caddies.jomt.resource.jude_customproperty_def_c_plus";
	/**
	 * Eagerly created when the class loads; getInstance recreates it only if it is null.
	 */
	private static JudeCustomProperty prop = new JudeC_PlusCustomProperty();

	/**
	 * Class constructor (The constructor has been made private as this class should be for Singleton pattern.<br>
	 */
	private JudeC_PlusCustomProperty() {
		MessageBundles.loadResources();
		defaultResourceBundle = ResourceBundle.getBundle(DEFAULT_RESOURCE_FILEPATH);
		fileName = getLocation() + "/jude_customproperty_def_c_plus.properties";
		if (!hasLoaded) {
			load(fileName);
		}
	}

	public static void reLoad() {
		prop = new JudeC_PlusCustomProperty();
	}

	public static JudeCustomProperty getInstance() {
		if (prop == null) {
			prop = new JudeC_PlusCustomProperty();
		}
		return prop;
	}

}
