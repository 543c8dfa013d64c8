package JP.co.obnevio.caddies.jomt.jutil;

/**
 * 言語プロファイルのタグ付き値の定義 (one "tag.*" entry of a profile bundle).
 */
class TagDefinition {

	private final String name;
	private final String target;
	private final String stereotype;
	private final String defaultValue;
	private final String definition;
	private final String type;
	private final String label;
	private final String omit;
	/**
	 * Package-private with no getter, so the owner is reachable only from within this package.
	 */
	final CustomPropertyDefinitions owner;

	/**
	 * Values are stored as given, nulls included; nothing is checked or converted, so omit stays a
	 * string rather than a boolean.
	 */
	TagDefinition( CustomPropertyDefinitions pOwner, String pName, String pTarget, String pStereotype,
	String pDefaultValue, String pDefinition, String pType, String pLabel, String pOmit ) {
		owner = pOwner;
		name = pName;
		target = pTarget;
		stereotype = pStereotype;
		defaultValue = pDefaultValue;
		definition = pDefinition;
		type = pType;
		label = pLabel;
		omit = pOmit;
	}

	public String getName() {
		return name;
	}

	public String getTarget() {
		return target;
	}

	public String getStereotype() {
		return stereotype;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public String getDefinition() {
		return definition;
	}

	public String getType() {
		return type;
	}

	public String getLabel() {
		return label;
	}

	/** "true" when the tag is left out of the default entries; null when the bundle has no ".omit" key. */
	public String getOmit() {
		return omit;
	}
}
