/*
 * Wraps an attribute element, casting it to UAttribute, and inherits all expansion behaviour from
 * StructuralFeatureWrapper.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

public class AttributeItem extends StructuralFeatureWrapper {
    
    private UAttribute attribute = null;
    
    public AttributeItem(UElement element) {
        super(element);
        attribute = (UAttribute) element;
    }
}
