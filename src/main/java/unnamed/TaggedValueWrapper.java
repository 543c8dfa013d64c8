/*
 * Wraps an element as a UTaggedValue; the cast throws ClassCastException otherwise, and nothing is
 * overridden.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

public class TaggedValueWrapper extends ElementWrapper {
	
	private UTaggedValue taggedValue = null;
	
	public TaggedValueWrapper(UElement element) {
		super(element);
		taggedValue = (UTaggedValue)element;
	}
}
