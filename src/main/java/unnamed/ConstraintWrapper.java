/*
 * Wraps a constraint element, casting it to UConstraint, and inherits all behaviour from
 * ModelElementWrapper unchanged.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

public class ConstraintWrapper extends ModelElementWrapper {
    
    private UConstraint constraint = null;
    
    public ConstraintWrapper(UModelElement element) {
        super(element);
        constraint = (UConstraint) element;
    }
    
}
