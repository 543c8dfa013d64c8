/*
 * Wraps a parameter; expanding children also registers the parameter's type in full, but only when
 * classifierUtils.isRelevant accepts it.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;

public class ParameterWrapper extends ModelElementWrapper {
	
	private UParameter parameter = null;
	
	public ParameterWrapper(UElement element) {
		super(element);
		parameter = (UParameter)element;
	}
	
	@Override
	public void expandChildren() {
		super.expandChildren();
		registerChildren();
	}
	
	private void registerChildren() {
		UClassifier type = parameter.getType();
		
		// Types that isRelevant rejects are skipped, so expansion stops at this parameter instead
		// of following its type.
		if (ElementManager.classifierUtils.isRelevant(type)) {
			ElementManager.getInstance().createWrapper(type).registerAll();
		}
	}
}
