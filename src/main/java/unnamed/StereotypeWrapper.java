/*
 * Wraps an element as a UStereotype; the cast throws ClassCastException otherwise, and nothing is
 * overridden.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

public class StereotypeWrapper extends GeneralizableElementWrapper {
	
	private UStereotype stereotype = null;
	
	public StereotypeWrapper(UElement element) {
		super(element);
		stereotype = (UStereotype)element;
	}
}
