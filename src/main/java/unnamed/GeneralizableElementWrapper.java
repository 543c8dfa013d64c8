/*
 * Wraps an element as a UGeneralizableElement; the cast throws ClassCastException for other types,
 * and the inherited model-element behaviour is kept.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;

public class GeneralizableElementWrapper extends ModelElementWrapper {
	
	private UGeneralizableElement generalizableElement = null;
	
	public GeneralizableElementWrapper(UElement element) {
		super(element);
		generalizableElement = (UGeneralizableElement)element;
	}
}
