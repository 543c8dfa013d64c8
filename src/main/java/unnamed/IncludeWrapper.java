/*
 * Wraps an include relation; expanding children registers the base and addition use cases with
 * registerAll after the inherited expansion.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

public class IncludeWrapper extends RelationshipWrapper {
	
	private UInclude include = null;
	
	public IncludeWrapper(UElement element) {
		super(element);
		include = (UInclude)element;
	}
	
	@Override
	public void expandChildren() {
		super.expandChildren();
		registerChildren();
	}
	
	private void registerChildren() {
		UUseCase base = include.getBase();
		UUseCase addition = include.getAddition();
		
		// Unlike the generalization wrapper, this makes no isCached check, so both ends are always
		// passed to createWrapper.
		ElementManager.getInstance().createWrapper(base).registerAll();
		ElementManager.getInstance().createWrapper(addition).registerAll();
	}
}
