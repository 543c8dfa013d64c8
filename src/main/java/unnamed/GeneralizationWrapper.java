/*
 * Wraps a generalization. When children are expanded, it first runs the inherited expansion and
 * then also registers full wrappers for the subtype and supertype.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;

public class GeneralizationWrapper extends RelationshipWrapper {
	
	private UGeneralization generalization = null;
	
	public GeneralizationWrapper(UElement element) {
		super(element);
		generalization = (UGeneralization)element;
	}
	
	@Override
	public void expandChildren() {
		super.expandChildren();
		registerChildren();
	}
	
	private void registerChildren() {
		UGeneralizableElement subtype = generalization.getSubtype();
		UGeneralizableElement supertype = generalization.getSupertype();
		
		// Ends that isCached reports are skipped; each uncached end gets a wrapper from the
		// manager and a registerAll call.
		if (!isCached(subtype)) {
			ElementManager.getInstance().createWrapper(subtype).registerAll();
		}
		
		if (!isCached(supertype)) {
			ElementManager.getInstance().createWrapper(supertype).registerAll();
		}
	}
}
