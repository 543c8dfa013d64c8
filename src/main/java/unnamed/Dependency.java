/*
 * Presents a UDependency through IDependency, wrapping its supplier and client through
 * ElementPresentationMapper on each call.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import com.fenralia.jude.api.inf.model.IDependency;
import com.fenralia.jude.api.inf.model.INamedElement;

public class Dependency extends ElementAdapter implements IDependency {
    UDependency dependency = null;
    public Dependency(UDependency uDependency) {
        super(uDependency);
        this.dependency = uDependency;
    }

    @Override
    public INamedElement getSupplier() {
        // Only the first supplier is used; an empty supplier list makes get(0) throw
        // IndexOutOfBoundsException, and getClient below behaves the same way.
        UModelElement entity = (UModelElement) dependency.getSupplier().get(0);
        return (INamedElement) ElementPresentationMapper.getInstance().createModelElement(entity);
    }

    @Override
    public INamedElement getClient() {
        UModelElement entity = (UModelElement) dependency.getClient().get(0);
        return (INamedElement) ElementPresentationMapper.getInstance().createModelElement(entity);
    }
}
