/*
 * Loads stereotype and tag definitions for four languages from resource bundles, once per process
 * through a lazily created singleton, and answers lookups on them. The constructor fetches each
 * bundle and runs loadBundle on it. loadBundle points the shared currentBundle field at that
 * bundle so that getBundleString and hasBundleKey read from it, builds definition objects, and
 * routes them into per-language maps by comparing bundle references. Public methods pick a map by
 * the language strings java, c_sharp, c_plus or idl. They then either format one definition as
 * CRLF-separated name=value lines or filter the maps by the element's type name from
 * ProfileUtilities.getType, returning new lists of names or tag entries.
 */
package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Singleton holding the custom property definitions for Java, C#, C++ and IDL,
 * read from resource bundles.
 */
public class CustomPropertyDefinitions {

	/**
	 * Created on the first getInstance call and shared from then on; no other code assigns it.
	 */
	private static CustomPropertyDefinitions instance = null;

	private ResourceBundle javaBundle;
	private ResourceBundle csharpBundle;
	private ResourceBundle cplusBundle;
	private ResourceBundle idlBundle;

	/**
	 * The bundle that getBundleString and hasBundleKey read from; loadBundle sets it before
	 * reading any key, so the four loads must run one after another.
	 */
	private ResourceBundle currentBundle;

	/**
	 * The stereotype maps hold CustomStereotypeDefinition values and the tag maps hold
	 * TagDefinition values. Each is keyed by the entry from the bundle's comma-separated list, not
	 * by the definition's name value.
	 */
	private Map javaStereotypes = new HashMap();
	private Map javaTags = new HashMap();
	private Map csharpStereotypes = new HashMap();
	private Map csharpTags = new HashMap();
	private Map cplusStereotypes = new HashMap();
	private Map cplusTags = new HashMap();
	private Map idlStereotypes = new HashMap();
	private Map idlTags = new HashMap();

	private CustomPropertyDefinitions() {

		// ResourceBundle.getBundle throws MissingResourceException when a bundle can't be found,
		// so construction fails, and getInstance fails with it.
		javaBundle = ResourceBundle.getBundle(
			"JP.co.obnevio.caddies.jomt.resource.jude_customproperty_def_java");
		csharpBundle = ResourceBundle.getBundle(
			"JP.co.obnevio.caddies.jomt.resource.jude_customproperty_def_c_sharp");
		cplusBundle = ResourceBundle.getBundle(
			"JP.co.obnevio.caddies.jomt.resource.jude_customproperty_def_c_plus");
		idlBundle = ResourceBundle.getBundle(
			"JP.co.obnevio.caddies.jomt.resource.jude_customproperty_def_idl");

		loadBundle( javaBundle );
		loadBundle( csharpBundle );
		loadBundle( cplusBundle );
		loadBundle( idlBundle );
	}

	public static CustomPropertyDefinitions getInstance() {

		// The first call pays for loading all four bundles; later calls return the same object.
		if ( instance == null ) {
			instance = new CustomPropertyDefinitions();
		}
		return instance;
	}

	/**
	 * Returns the raw comma-separated list text from the language's bundle, such as "a,b", or null
	 * for any other language string; the match is case-sensitive.
	 */
	public String getStereotypeList( String language ) {

		if ( "java".equals( language ) ) {
			return javaBundle.getString( "stereotypes" );
		} else if( "c_sharp".equals( language ) ) {
			return csharpBundle.getString( "stereotypes" );
		} else if( "c_plus".equals( language ) ) {
			return cplusBundle.getString( "stereotypes" );
		} else if( "idl".equals( language ) ) {
			return idlBundle.getString( "stereotypes" );
		}

		return null;
	}

	/**
	 * Same language choice as getStereotypeList, but reads the bundle's tags key.
	 */
	public String getTagList( String language ) {

		if ( "java".equals( language ) ) {
			return javaBundle.getString( "tags" );
		} else if( "c_sharp".equals( language ) ) {
			return csharpBundle.getString( "tags" );
		} else if( "c_plus".equals( language ) ) {
			return cplusBundle.getString( "tags" );
		} else if( "idl".equals( language ) ) {
			return idlBundle.getString( "tags" );
		}

		return null;
	}

	/**
	 * Builds six name=value lines joined by CRLF from the stored definition. An unknown stereotype
	 * key or language gives null, and the stereotype is looked up by its bundle list entry, which
	 * is the map key.
	 */
	public String getStereotypeDescription( String stereotype, String language ) {

		CustomStereotypeDefinition sd = null;
		if ( "java".equals( language ) ) {
			sd = (CustomStereotypeDefinition)javaStereotypes.get( stereotype );
		} else if( "c_sharp".equals( language ) ) {
			sd = (CustomStereotypeDefinition)csharpStereotypes.get( stereotype );
		} else if( "c_plus".equals( language ) ) {
			sd = (CustomStereotypeDefinition)cplusStereotypes.get( stereotype );
		} else if( "idl".equals( language ) ) {
			sd = (CustomStereotypeDefinition)idlStereotypes.get( stereotype );
		}

		if ( sd == null ) {
			return null;
		}

		String desc = "name=" + sd.getName() + "\r\n"
			+ "target=" + sd.getTarget() + "\r\n"
			+ "visibility=" + sd.getVisibility() + "\r\n"
			+ "required=" + sd.getRequired() + "\r\n"
			+ "tags=" + sd.getTags() + "\r\n"
			+ "label=" + sd.getLabel();

		return desc;
	}

	/**
	 * Formats seven name=value lines, each ending in CRLF, then the omit line if there is one.
	 * Without an omit value the text therefore ends with a line break.
	 */
	public String getTagDescription( String tag, String language ) {

		TagDefinition td = null;
		if ( "java".equals( language ) ) {
			td = (TagDefinition)javaTags.get( tag );
		} else if( "c_sharp".equals( language ) ) {
			td = (TagDefinition)csharpTags.get( tag );
		} else if( "c_plus".equals( language ) ) {
			td = (TagDefinition)cplusTags.get( tag );
		}

		if ( td == null ) {
			return null;
		}

		String desc = "name=" + td.getName() + "\r\n"
			+ "target=" + td.getTarget() + "\r\n"
			+ "stereotype=" + td.getStereotype() + "\r\n"
			+ "defaultvalue=" + td.getDefaultValue() + "\r\n"
			+ "definition=" + td.getDefinition() + "\r\n"
			+ "type=" + td.getType() + "\r\n"
			+ "label=" + td.getLabel() + "\r\n"
			+ formatOmitClause(td);

		return desc;
	}

	/**
	 * Gives an empty string when the tag had no omit key in its bundle, so nothing is appended.
	 */
	private String formatOmitClause(TagDefinition td) {
		if (td.getOmit() == null) {
			return "";
		}
		return "omit=" + td.getOmit();

	}

	/**
	 * Returns the language's stereotype names whose target covers the element's type and whose
	 * required text is exactly "true" or "false", matching the flag.
	 */
	public List getStereotypeNamesByRequired(UModelElement element, boolean required, String language) {
		return findStereotypeNamesByRequired(ProfileUtilities.getType(element), required, language);
	}

	public List getStereotypeNamesFor( UModelElement element, String language ) {
		return findStereotypeNamesFor(ProfileUtilities.getType(element), language);
	}


	/**
	 * Takes no language: the search covers all four languages' stereotypes. A name defined in
	 * several languages therefore appears once per language.
	 */
	public List getStereotypeNamesByVisibility( UModelElement element, boolean visible ) {
		return findStereotypeNamesByVisibility(ProfileUtilities.getType(element), visible);
	}

	// Syntax: <tag name> { '=' <default value> } ;
	public List getTagEntries( UElement element, String language, boolean excludeOmittedTags) {
		List res = null;
		// Only model elements have a type to match; any other element, or null, gets a new empty
		// list.
		if (element instanceof UModelElement) {
			res = findTagEntries( ProfileUtilities.getType((UModelElement) element), language, excludeOmittedTags);
		} else {
			res = new ArrayList();
		}
		return res;
	}
	/**
	 * Keeps the text before the first "=" of each entry, so "author=none" gives "author" and a
	 * default value that contains "=" leaves the name unchanged.
	 */
	public List getTagNames(UElement element, String language, boolean excludeOmittedTags) {
		List entries = getTagEntries(element, language, excludeOmittedTags);
		List names = new ArrayList();
		for (Iterator it = entries.iterator(); it.hasNext();) {
			String tagEntry = (String) it.next();
			String[] parts = tagEntry.split( "=" );
			names.add(parts[0]);
		}
		return names;
	}

	/**
	 * language must be one of the four known strings, because the loop below needs a collection to
	 * iterate. Each result has the form name=default.
	 */
	private List findTagEntries( String targetType, String language, boolean excludeOmittedTags ) {

		List entries = new ArrayList();

		Collection tags = null;
		if ( "java".equals( language ) ) {
			tags = javaTags.values();
		} else if( "c_sharp".equals( language ) ) {
			tags = csharpTags.values();
		} else if( "c_plus".equals( language ) ) {
			tags = cplusTags.values();
		} else if( "idl".equals( language ) ) {
			tags = idlTags.values();
		}
	 
		for( Iterator it = tags.iterator(); it.hasNext(); ) {
			TagDefinition td = (TagDefinition)it.next();
			// Only an omit text of exactly "true" skips a tag; a null or any other omit value
			// keeps it.
			if (excludeOmittedTags && "true".equals(td.getOmit())) {
				continue;
			}
			// A substring test on the whole target text: type Class matches the target
			// "Class,Interface".
			if ( td.getTarget().indexOf( targetType ) > -1 ) {
				entries.add( td.getName() + "=" + td.getDefaultValue() );
			}
		}

		return entries;
	}

	/**
	 * The flag becomes "true" or "false" through Boolean.valueOf(...).toString(), and the stored
	 * visibility must equal it exactly, so "TRUE" in a bundle never matches.
	 */
	private List findStereotypeNamesByVisibility( String targetType, boolean visible ) {

		List names = new ArrayList();

		for( Iterator it = javaStereotypes.values().iterator(); it.hasNext(); ) {
			CustomStereotypeDefinition sd = (CustomStereotypeDefinition)it.next();
			if ( sd.appliesToTarget(targetType) &&
					sd.getVisibility().equals( Boolean.valueOf( visible ).toString() ) ) {
				names.add( sd.getName() );
			}
		}
		for( Iterator it = csharpStereotypes.values().iterator(); it.hasNext(); ) {
			CustomStereotypeDefinition sd = (CustomStereotypeDefinition)it.next();
			if ( sd.appliesToTarget(targetType) &&
					sd.getVisibility().equals( Boolean.valueOf( visible ).toString() ) ) {
				names.add( sd.getName() );
			}
		}
		for( Iterator it = cplusStereotypes.values().iterator(); it.hasNext(); ) {
			CustomStereotypeDefinition sd = (CustomStereotypeDefinition)it.next();
			if ( sd.appliesToTarget(targetType) &&
					sd.getVisibility().equals( Boolean.valueOf( visible ).toString() ) ) {
				names.add( sd.getName() );
			}
		}
		for( Iterator it = idlStereotypes.values().iterator(); it.hasNext(); ) {
			CustomStereotypeDefinition sd = (CustomStereotypeDefinition)it.next();
			if ( sd.appliesToTarget(targetType) &&
					sd.getVisibility().equals( Boolean.valueOf( visible ).toString() ) ) {
				names.add( sd.getName() );
			}
		}

		return names;
	}

	/**
	 * Same language choice as findTagEntries, but each comma-separated target item is tested
	 * through appliesToTarget.
	 */
	private List findStereotypeNamesFor( String targetType, String language ) {

		List names = new ArrayList();

		Collection stereotypes = null;
		if ( "java".equals( language ) ) {
			stereotypes = javaStereotypes.values();
		} else if( "c_sharp".equals( language ) ) {
			stereotypes = csharpStereotypes.values();
		} else if( "c_plus".equals( language ) ) {
			stereotypes = cplusStereotypes.values();
		} else if( "idl".equals( language ) ) {
			stereotypes = idlStereotypes.values();
		}

		for( Iterator it = stereotypes.iterator(); it.hasNext(); ) {
			CustomStereotypeDefinition sd = (CustomStereotypeDefinition)it.next();
			if ( sd.appliesToTarget(targetType) ) {
				names.add( sd.getName() );
			}
		}

		return names;
	}

	private List findStereotypeNamesByRequired( String targetType, boolean required, String language) {

		List names = new ArrayList();

		Collection stereotypes = null;
		if ( "java".equals( language ) ) {
			stereotypes = javaStereotypes.values();
		} else if( "c_sharp".equals( language ) ) {
			stereotypes = csharpStereotypes.values();
		} else if( "c_plus".equals( language ) ) {
			stereotypes = cplusStereotypes.values();
		} else if( "idl".equals( language ) ) {
			stereotypes = idlStereotypes.values();
		}

		for( Iterator it = stereotypes.iterator(); it.hasNext(); ) {
			CustomStereotypeDefinition sd = (CustomStereotypeDefinition)it.next();
			if ( sd.appliesToTarget(targetType) &&
					sd.getRequired().equals( Boolean.valueOf( required ).toString() ) ) {
				names.add( sd.getName() );
			}
		}

		return names;
	}

	/**
	 * For each list entry x, reads keys such as stereotype.x.name and tag.x.target. Entries are
	 * used untrimmed, so the list "a, b" looks up "stereotype. b.name". Every listed key except
	 * the tag's omit key must exist, because getString throws MissingResourceException otherwise.
	 */
	private void loadBundle( ResourceBundle bundle ) {

		// Must precede every getBundleString call below, since they all read currentBundle.
		currentBundle = bundle;
		String stereotypeList = getBundleString( "stereotypes" );
		String[] stereotypes = stereotypeList.split( "," );

		// Unlike the tag loop, blank stereotype entries are not skipped: an empty list splits into
		// one empty entry, and its keys are still looked up.
		for( int i = 0; i < stereotypes.length; i++ ) {

			String stName = getBundleString( "stereotype." + stereotypes[i] + ".name" );
			String target = getBundleString( "stereotype." + stereotypes[i] + ".target" );
			String visibility = getBundleString( "stereotype." + stereotypes[i] + ".visibility" );
			String required = getBundleString( "stereotype." + stereotypes[i] + ".required" );
			String tags = getBundleString( "stereotype." + stereotypes[i] + ".tags" );
			String label = getBundleString( "stereotype." + stereotypes[i] + ".label" );

			CustomStereotypeDefinition sd = new CustomStereotypeDefinition(
				this, stName, target, visibility, required, tags, label );
			// An identity (==) comparison against the four bundle fields picks the map for the
			// bundle being loaded.
			if( bundle == javaBundle ) {
				javaStereotypes.put( stereotypes[i], sd );
			} else if( bundle == csharpBundle ) {
				csharpStereotypes.put( stereotypes[i], sd );
			} else if( bundle == cplusBundle ) {
				cplusStereotypes.put( stereotypes[i], sd );
			} else if( bundle == idlBundle ) {
				idlStereotypes.put( stereotypes[i], sd );
			}
		}

		String tagList = getBundleString( "tags" );
		String[] tags = tagList.split( "," );

		for( int i = 0; i < tags.length; i++ ) {

			// Skips blank pieces, such as the middle one in "a,,b", or the single entry an empty
			// list splits into.
			if( !"".equals( tags[i].trim() ) ) {

				String name = getBundleString( "tag." + tags[i] + ".name" );
				String target = getBundleString( "tag." + tags[i] + ".target" );

				String stereotype = getBundleString( "tag." + tags[i] + ".stereotype" );
				String defaultValue = getBundleString( "tag." + tags[i] + ".defaultvalue" );
				String definition = getBundleString( "tag." + tags[i] + ".definition" );
				String tagType = getBundleString( "tag." + tags[i] + ".type" );
				String label = getBundleString( "tag." + tags[i] + ".label" );
				String omit = null;
				// getString throws MissingResourceException for an absent key, so the optional
				// omit key is checked first and omit stays null when it is absent.
				if (hasBundleKey("tag." + tags[i] + ".omit")) {
					omit = getBundleString( "tag." + tags[i] + ".omit" );
				}

				TagDefinition td = new TagDefinition(
					this, name, target, stereotype, defaultValue, definition, tagType, label, omit);
				if( bundle == javaBundle ) {
					javaTags.put( tags[i], td );
				} else if( bundle == csharpBundle ) {
					csharpTags.put( tags[i], td );
				} else if( bundle == cplusBundle ) {
					cplusTags.put( tags[i], td );
				}
			}
		}
	}

	/**
	 * Returns null only when no bundle is current; otherwise getString either returns the value or
	 * throws MissingResourceException.
	 */
	private String getBundleString( String key ) {

		if ( currentBundle == null ) {
			return null;
		}

		return currentBundle.getString( key );
	}

	/**
	 * Scans getKeys, which includes keys from parent bundles, comparing each String key with
	 * equals; the cost is linear in the key count and is paid once per tag.
	 */
	private boolean hasBundleKey( String key ) {

		if ( currentBundle == null ) {
			return false;
		}

		Enumeration keys = currentBundle.getKeys();
		while (keys.hasMoreElements()) {
			Object object = keys.nextElement();

			if (!(object instanceof String)) {
				continue;
			}
			if (object.equals(key)) {
				return true;
			}
		}

		return false;
	}
}
