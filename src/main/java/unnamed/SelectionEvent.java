package unnamed;

import java.util.EventObject;

/**
 * Tells the listeners of a diagram element that the element became selected (active) or not.
 */
public class SelectionEvent extends EventObject {

    private final boolean active;

    public SelectionEvent(Object source, boolean active) {
        super(source);
        // Fixed at construction. The source is the element whose selection changed.
        this.active = active;
    }

    /** True when the source became selected. */
    public boolean isActive() {
        return active;
    }
}
