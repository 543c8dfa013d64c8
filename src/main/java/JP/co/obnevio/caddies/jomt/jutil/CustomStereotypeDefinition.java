/*
 * Holds one stereotype's bundle strings as given and tests whether its comma-separated target list
 * covers a type name.
 */
package JP.co.obnevio.caddies.jomt.jutil;

class CustomStereotypeDefinition {

	private String name;
	private String target;
	private String visibility;
	private String required;
	private String tags;
	private String label;
	final CustomPropertyDefinitions owner;

	public CustomStereotypeDefinition( CustomPropertyDefinitions pOwner, String pName, String pTarget,
	String pVisibility, String pRequired, String pTags, String pLabel ) {
		owner = pOwner;

		name = pName;
		target = pTarget;
		visibility = pVisibility;
		required = pRequired;
		tags = pTags;
		label = pLabel;
	}

	public String getName() {

		return name;
	}

	public String getTarget() {

		return target;
	}

	/**
	 * True when any target item contains typ as a substring: for target "Class,Interface" and typ
	 * "Interface", the second item matches, and an empty typ matches any item. target must be
	 * non-null, since getTargetList splits it.
	 */
	public boolean appliesToTarget( String typ ){

		String[] targetTypes = getTargetList();

		for( int i = 0; i < targetTypes.length; i++ ) {
			if ( targetTypes[i].indexOf( typ ) != -1 ) {
				return true;
			}
		}
		return false;
	}

	public String[] getTargetList() {

		return target.split( "," );
	}

	public String getVisibility() {

		return visibility;
	}

	public String getRequired() {

		return required;
	}

	public String getTags() {

		return tags;
	}

	public String getLabel() {

		return label;
	}
}
