package JP.co.obnevio.caddies.uml.profile;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A named set of stereotype definitions, kept in the order they were added and looked up by their
 * UUID. UMLProfileManager stores the profiles of a project in its "jude.profiles" tagged value.
 */
public class UMLProfile {

	private final String name;

	/**
	 * Insertion-ordered and keyed by UUID. Adding a definition whose UUID is already present
	 * replaces it but keeps the earlier position.
	 */
	private final Map definitions = new LinkedHashMap();

	public UMLProfile(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * A new list on every call; changing it does not change the profile.
	 */
	public List getAllStereotypeDefinitions() {
		return new ArrayList(definitions.values());
	}

	public StereotypeDefinition getStereotypeDefinition(String uuid) {
		return (StereotypeDefinition) definitions.get(uuid);
	}

	public void addStereotypeDefinition(StereotypeDefinition definition) {
		definitions.put(definition.getUuid(), definition);
	}

	public void removeStereotypeDefinition(StereotypeDefinition definition) {
		// Removal goes by UUID, so whatever definition holds that UUID is removed.
		definitions.remove(definition.getUuid());
	}

	/**
	 * The definitions whose icon may be set on the element for the given stereotype name. With
	 * firstOnly the search stops at the first one.
	 */
	public List getValidStereotypeDefinitionsByName(UElement element, UDiagram diagram,
			String stereotype, boolean firstOnly) {
		List result = new ArrayList();
		// A null stereotype matches nothing; the result is an empty list, never null.
		if (stereotype == null) {
			return result;
		}
		for (Iterator it = definitions.values().iterator(); it.hasNext();) {
			StereotypeDefinition definition = (StereotypeDefinition) it.next();
			if (definition.isValidIcon(element, diagram, stereotype)) {
				result.add(definition);
				if (firstOnly) {
					break;
				}
			}
		}
		return result;
	}
}
