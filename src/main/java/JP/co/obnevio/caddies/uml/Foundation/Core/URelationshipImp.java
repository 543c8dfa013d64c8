package JP.co.obnevio.caddies.uml.Foundation.Core;

/**
 * Default relationship. Associations are generalizable elements (callers copy and list their
 * generalizations), so relationships build on UGeneralizableElementImp; generalizations,
 * dependencies, includes and extends simply leave those lists empty.
 */
public class URelationshipImp extends UGeneralizableElementImp implements URelationship {

	static final long serialVersionUID = 4460263371627081345L;

	/**
	 * Adds no state of its own; all fields come from UGeneralizableElementImp.
	 */
	public URelationshipImp() {
		super();
	}
}
