/*
 * Wraps an element ownership link so that following its relations also attaches the owning
 * namespace, when there is one. This runs after the inherited expansion from ElementWrapper.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

public class NamespaceOwnershipWrapper extends ElementWrapper {

    protected UElementOwnership elementOwnership = null;

    public NamespaceOwnershipWrapper(UElement element) {
        super(element);
        elementOwnership = (UElementOwnership) element;
    }

    @Override
    public void expandRelated() {
        super.expandRelated();
        UNamespace namespace = elementOwnership.getNamespace();
        if (namespace != null) {
            ElementManager.getInstance().createWrapper(namespace).attachIfNew();
        }
    }

}
