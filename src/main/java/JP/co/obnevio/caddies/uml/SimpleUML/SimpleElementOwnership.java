/*
 * Wraps a UElementOwnership, the link between a namespace and one owned model element. Its setters
 * detach the old end before attaching the new one, so both ends and the link stay consistent, and
 * remove detaches both ends. Validation checks that each end is set, is in the EntityStore and
 * points back to this link.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;

import java.util.HashMap;
import java.util.Map;

/**
 * Wrapper of <em>UML</em> UElementOwnership.
 * 
 */
public class SimpleElementOwnership extends SimpleUml {

	private UElementOwnership elementOwnership;

	public SimpleElementOwnership() {
	}

	/**
	 * constructor
	 * 
	 * @param entityStore
	 *            entityStore
	 */
	public SimpleElementOwnership(EntityStore entityStore) {
		super(entityStore);
	}

	/**
	 * constructor
	 * 
	 * @param elementOwnership
	 *            ElementOwnership has briged
	 * @param entityStore
	 *            entityStore
	 */
	public SimpleElementOwnership(EntityStore entityStore,
			UElementOwnership elementOwnership) {
		super(entityStore);
		setElement(elementOwnership);
	}

	void setElement(UElement element) {
		if (element instanceof UElementOwnership || element == null)
			this.elementOwnership = (UElementOwnership) element;
		super.setElement(element);
	}

	/**
	 * The owned element's ownership is cleared only if its namespace is still this link's
	 * namespace, so an element already moved elsewhere keeps its new ownership.
	 */
	public void remove() {
		UNamespace nmspc = elementOwnership.getNamespace();
		UModelElement modelElement = elementOwnership.getOwnedElement();
		EntityStore.markModified(nmspc);
		EntityStore.markModified(modelElement);
		EntityStore.markModified(elementOwnership);
		if (nmspc != null)
			nmspc.removeOwnedElementOwnership(elementOwnership);
		if (modelElement != null && modelElement.getNamespace() == nmspc)
			modelElement.setNamespaceOwnership(null);
		super.remove();
	}

	/**
	 * Ownership links take no user settings, so this does nothing.
	 */
	public void setParameters(Map settings) {
	}

	/**
	 * @param namespace
	 *            namespace
	 */
	public void setNamespace(UNamespace namespace) {
		// The old namespace drops the link, observers are notified, the new namespace adds it, and
		// the link records the namespace last. A null namespace leaves the link without an owner.
		EntityStore.markModified(elementOwnership);
		UNamespace old = elementOwnership.getNamespace();
		if (old != null) {
			EntityStore.markModified(old);
			old.removeOwnedElementOwnership(elementOwnership);
		}
		notifyObserverModels();
		if (namespace != null) {
			EntityStore.markModified(namespace);
			namespace.addOwnedElementOwnership(elementOwnership);
		}
		elementOwnership.setNamespace(namespace);

	}

	/**
	 * @param ownedElement
	 *            ownedElement
	 */
	public void setOwnedElement(UModelElement ownedElement) {
		// Same order as setNamespace: the old element loses its ownership, observers are notified,
		// and then the new element takes this link.
		EntityStore.markModified(elementOwnership);
		UModelElement old = elementOwnership.getOwnedElement();
		if (old != null) {
			EntityStore.markModified(old);
			old.setNamespaceOwnership(null);
		}
		notifyObserverModels();
		if (ownedElement != null) {
			EntityStore.markModified(ownedElement);
			ownedElement.setNamespaceOwnership(elementOwnership);
		}
		elementOwnership.setOwnedElement(ownedElement);

	}

	/**
	 * @return settings
	 */
	public Map getParameters() {
		// A new empty map is returned on each call.
		return new HashMap();
	}

	/**
	 * namespace
	 * 
	 * @param parent
	 *            new namespace
	 */
	public void changeMergeParent(UElement parent) {
		// Null clears the namespace; a parent that is not a namespace is ignored.
		if (parent == null || parent instanceof UNamespace)
			setNamespace((UNamespace) parent);
	}

	public void validate() {
		validateNamespace();
		validateModelElement();
		super.validate();
	}

	/**
	 * A null namespace is reported. Otherwise the namespace must be in the store and must list
	 * this link among its owned element ownerships.
	 */
	private void validateNamespace() {
		UNamespace nmspc = elementOwnership.getNamespace();
		if (nmspc == null) {
			nullErrorMsg(nmspc, "namespace");
		} else {
			if (!entityStore.containsEntity(nmspc))
				entityStoreErrorMsg(nmspc, "namespace");
			if (!nmspc.getOwnedElementOwnerships()
					.contains(elementOwnership)) {
				inverseErrorMsg(nmspc, "namespace");
			}
		}
	}

	/**
	 * A null element is reported. Otherwise the element must be in the store and must return this
	 * same link as its namespace ownership.
	 */
	private void validateModelElement() {
		UModelElement me = elementOwnership.getOwnedElement();
		if (me == null) {
			nullErrorMsg(me, "modelElement");
		} else {
			if (!entityStore.containsEntity(me))
				entityStoreErrorMsg(me, "modelElement");
			if (elementOwnership != me.getNamespaceOwnership()) {
				inverseErrorMsg(me, "modelElement");
			}
		}
	}

	/**
	 * The link is marked modified before its visibility changes.
	 */
	public void setVisiblity(UVisibilityKind kind) {
		EntityStore.markModified(elementOwnership);
		elementOwnership.setVisibility(kind);
	}
}
