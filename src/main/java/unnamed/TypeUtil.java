package unnamed;

/**
 * Guards the refill of a tab's type list against re-entry and records that the list changed, so
 * that the other type combos of the tab refill once as well.
 */
public class TypeUtil {

    private boolean updating = false;

    /** True until the first refill is followed, and again after each refill. */
    private boolean typeListChanged = true;

    /** Starts a refill; false if one is already running. */
    public boolean beginUpdate() {
        // A call made during a refill gets false and must neither refill nor call endUpdate.
        if (updating) {
            return false;
        }
        updating = true;
        return true;
    }

    public void endUpdate() {
        updating = false;
        // Each finished refill marks the list changed until clearTypeListChanged is called.
        typeListChanged = true;
    }

    public boolean isTypeListChanged() {
        return typeListChanged;
    }

    public void clearTypeListChanged() {
        typeListChanged = false;
    }
}
