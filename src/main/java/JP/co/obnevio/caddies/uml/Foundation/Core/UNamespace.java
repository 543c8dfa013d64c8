package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;

import java.util.List;

/**
 * A namespace owns model elements through element ownerships, each of which carries the owned
 * element's visibility.
 */
public interface UNamespace extends UModelElement {
	/**
	 * Lists UElementOwnership links rather than elements; getAllOwnedElements resolves them to the
	 * elements themselves.
	 */
	List getOwnedElementOwnerships();

	void addOwnedElementOwnership(UElementOwnership ownership);

	void removeOwnedElementOwnership(UElementOwnership ownership);

	void removeAllOwnedElementOwnerships();

	/**
	 * The owned elements themselves, in ownership order.
	 */
	List getAllOwnedElements();

	/**
	 * The owned elements that have the given name.
	 */
	List getOwnedElements(UName name);
}
