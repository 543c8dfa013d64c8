/*
 * Wraps a dependency so that expanding its children attaches the first client and the first
 * supplier, unless they are already registered.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

public class ModelLinkWrapper extends RelationshipWrapper {

    private UDependency dependency = null;

    public ModelLinkWrapper(UElement element) {
        super(element);
        dependency = (UDependency) element;
    }

    @Override
    public void expandChildren() {
        super.expandChildren();
        expandEnds();
    }

    @SuppressWarnings("unchecked")
    private void expandEnds() {
        // Only the first client and supplier are used, so both lists must be non-empty.
        // attachIfNew also skips an end that is already selected.
        UModelElement aClient = (UModelElement) dependency.getClient().get(0);
        UModelElement aSupplier = (UModelElement) dependency.getSupplier().get(0);
        if (!isCached(aClient)) {
            ElementManager.getInstance().createWrapper(aClient).attachIfNew();
        }
        if (!isCached(aSupplier)) {
            ElementManager.getInstance().createWrapper(aSupplier).attachIfNew();
        }

    }
}
