/*
 * Wraps a collaboration element, casting it to UCollaboration, and inherits all behaviour from
 * NamespaceWrapper unchanged.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

public class CollaborationItem extends NamespaceWrapper {
    
    private UCollaboration collaboration = null;
    
    public CollaborationItem(UElement element) {
        super(element);
        collaboration = (UCollaboration) element;
    }
    
}
