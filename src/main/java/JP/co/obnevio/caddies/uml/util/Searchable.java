package JP.co.obnevio.caddies.uml.util;

/**
 * An object that the project search can find: it says whether it takes part in a search and gives
 * the name, type and parent name strings that the search shows and matches.
 */
public interface Searchable {
	/**
	 * Decides whether the object takes part in a search at all.
	 */
	boolean isSearchable();

	String getSearchableNameString();

	String getSearchableTypeString();

	String getParentName();
}
