/*
 * Adapts a UML usage dependency to IUsage, mapping the first supplier and first client of the
 * dependency to named-element wrappers.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;

import com.fenralia.jude.api.inf.model.INamedElement;
import com.fenralia.jude.api.inf.model.IUsage;

public class UsageImpl extends ElementAdapter implements IUsage {
    UUsage usage = null;

    public UsageImpl(UUsage uDepend) {
        super(uDepend);
        usage = uDepend;
    }

    @Override
    public INamedElement getSupplier() {
        // Only the first supplier in the list is returned; any others are ignored.
        UModelElement smc = (UModelElement) usage.getSupplier()
                .get(0);
        INamedElement element = (INamedElement) ElementPresentationMapper
                .getInstance().getElement(smc);
        return element;
    }

    @Override
    public INamedElement getClient() {
        // As with the supplier, only the first client in the list is mapped.
        UModelElement smc = (UModelElement) usage.getClient()
                .get(0);
        INamedElement element = (INamedElement) ElementPresentationMapper
                .getInstance().getElement(smc);
        return element;
    }
}
