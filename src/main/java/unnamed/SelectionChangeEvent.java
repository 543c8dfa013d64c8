/*
 * Carries its source together with the before and after item lists of a selection change.
 */
package unnamed;

import java.util.EventObject;
import java.util.List;

public class SelectionChangeEvent extends EventObject
{
    private List after;
    private List before;
    
    public SelectionChangeEvent(final Object o, final List before, final List after) {
        super(o);
        this.after = after;
        this.before = before;
    }
    
}
