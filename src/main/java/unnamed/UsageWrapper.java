/*
 * Wraps an element as a UUsage; the cast throws ClassCastException otherwise.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;

public class UsageWrapper extends ModelLinkWrapper {
	
	private UUsage usage = null;
	
	public UsageWrapper(UElement element) {
		super(element);
		usage = (UUsage)element;
	}
}
