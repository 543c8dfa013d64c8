/*
 * Wraps a use case. After the inherited classifier expansion, expanding children registers the
 * extend relations that have this use case as base, then the include relations from
 * getAdditionInvs.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtend;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import java.util.List;

public class UseCaseWrapper extends ClassifierBaseWrapper {
	
	private UUseCase useCase = null;
	
	public UseCaseWrapper(UElement element) {
		super(element);
		useCase = (UUseCase)element;
	}

	@Override
	public void expandChildren() {
		super.expandChildren();
		registerExtends();
		registerIncludes();
	}
	
	private void registerExtends() {
		List extendBaseInv = useCase.getExtendBaseInv();
		
		for (int i = 0; i < extendBaseInv.size(); i++) {
			UExtend extend = (UExtend)extendBaseInv.get(i);
			// Wrappers are built directly rather than through the element manager, and only
			// register is called, not registerAll.
			new ExtendWrapper(extend).register();
		}
	}
	
	private void registerIncludes() {
		List additionInvs = useCase.getAdditionInvs();
		
		for (int i = 0; i < additionInvs.size(); i++) {
			UInclude include = (UInclude)additionInvs.get(i);
			new IncludeWrapper(include).register();
		}
	}
}
