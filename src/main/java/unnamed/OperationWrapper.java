/*
 * Wraps an element as a UOperation; the cast throws ClassCastException otherwise, and nothing is
 * overridden.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;

public class OperationWrapper extends ElementBaseWrapper {
	
	private UOperation operation = null;
	
	public OperationWrapper(UElement element) {
		super(element);
		operation = (UOperation)element;
	}
}
