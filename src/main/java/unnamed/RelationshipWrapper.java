/*
 * Wraps an element as a URelationship; the cast throws ClassCastException otherwise, and no
 * inherited behaviour is overridden.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.URelationship;

public class RelationshipWrapper extends ModelElementWrapper {
	
	private URelationship relationship = null;
	
	public RelationshipWrapper(UElement element) {
		super(element);
		relationship = (URelationship)element;
	}
}
