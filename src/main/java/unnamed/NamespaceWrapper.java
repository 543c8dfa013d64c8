/*
 * Wraps a namespace. After the inherited model-element expansion, expanding children calls
 * register once for each element the namespace owns.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import java.util.List;

public class NamespaceWrapper extends ModelElementWrapper {
	
	private UNamespace namespace = null;
	
	public NamespaceWrapper(UElement element) {
		super(element);
		namespace = (UNamespace)element;
	}
	
	@Override
	public void expandChildren() {
		super.expandChildren();
		registerChildren();
	}
	
	private void registerChildren() {
		List allOwnedElements = namespace.getAllOwnedElements();
		
		for (int i = 0; i < allOwnedElements.size(); i++) {
			// The list comes from getAllOwnedElements, and every entry must be a UModelElement or
			// the cast throws ClassCastException.
			UModelElement modelElement = (UModelElement)allOwnedElements.get(i);
			ElementManager.getInstance().createWrapper(modelElement).register();
		}
	}
}
