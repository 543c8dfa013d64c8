/*
 * Wraps a UML usage as a realization and resolves each of its two ends to an API element through
 * the shared ElementPresentationMapper.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;

import com.fenralia.jude.api.inf.model.INamedElement;
import com.fenralia.jude.api.inf.model.IRealization;

public class RealizationImpl extends ElementAdapter implements IRealization{
    UUsage usage = null;

	public RealizationImpl(UUsage usage) {
		super(usage);
		this.usage = usage;
		
	}
	@Override
	public INamedElement getSupplier() {
        // Only the first supplier is read, so the usage must have at least one; an empty list
        // makes get(0) throw.
        UModelElement sub = (UModelElement)usage.getSupplier().get(0);
        return (INamedElement) ElementPresentationMapper.getInstance().createModelElement(sub);
	}
	
	@Override
	public INamedElement getClient() {
        UModelElement sub = (UModelElement)usage.getClient().get(0);
        return (INamedElement) ElementPresentationMapper.getInstance().createModelElement(sub);

	}
}
