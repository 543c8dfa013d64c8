/*
 * Wraps a comment element, casting it to UComment, and inherits all behaviour from
 * ModelElementWrapper unchanged.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

public class CommentWrapper extends ModelElementWrapper {
    
    private UComment comment = null;
    
    public CommentWrapper(UModelElement element) {
        super(element);
        comment = (UComment) element;
    }
    
}
