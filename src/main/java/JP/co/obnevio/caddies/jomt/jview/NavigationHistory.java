package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

import javax.swing.undo.StateEditable;

/** Back and forward navigation history of views. */
public class NavigationHistory {
    /**
     * Back list
     */
    private List backList = new ArrayList();

    /**
     * Forward list
     */
    private List forwardList = new ArrayList();

    /** The current view */
    private PeerBackedView current = null;

    /** When set, the current view is not recorded */
    private boolean suppressed = false;
    /**
     * Created lazily by the first addChangeListener call; until then no events are fired.
     */
    private PropertyChangeSupport changeSupport;

    public void reset() {
        // Each clear fires its change event before the current view is dropped.
        clearForward();
        clearBack();
        setCurrent(null);
    }

    /**
     * Records the current view in the back list and clears the forward list.
     */
    void pushCurrent() {
        // While suppressed, nothing is recorded and the forward list is kept.
        if (!suppressed) {
            if (current != null) {
                recordBack(current);
            }
            // Navigating to a new view invalidates any forward history.
            clearForward();
        }
    }

    /**
     * Records the view in the back list.
     * @param view the view to record
     */
    public void recordBack(PeerBackedView view) {
        if (!isRecordable(view)) {
            return;
        }
        String entry = entryKey(view);
        // Consecutive identical entries are collapsed into one.
        if (backList.isEmpty()
                || !entry.equals(backList.get(backList.size() - 1))) {
            backList.add(entry);
        }
        // Fires even when the entry was a duplicate; listeners then see "isBack" as true.
        fireStateChange("isBack", false, true);
    }
    
    /**
     * Checks whether the view shows an entity of the current project.
     * @param view the view to check
     * @return true if the view can be recorded
     */
    private boolean isRecordable(PeerBackedView view) {
        // Requires an open project, since the lookup goes through the current project's document.
        EntityStore store = AppState.projectContext.getProject().doc;
        // Only targets that are StateEditable and stored in the current project can be recorded.
        if (!( view.getContent() instanceof StateEditable)) {
        	return false;
        }
        StateEditable object = (StateEditable) view.getContent();
        if (object != null) {
            if (!store.containsEntity(object)) {
                return false;
            }
        } else {
            return false;
        }
        
        return true;
    }
    
    /**
     * Records the view in the forward list.
     * @param view the view to record
     */
    public void recordForward(PeerBackedView view) {
        if (!isRecordable(view)) {
            return;
        }
        String entry = entryKey(view);
        if (forwardList.isEmpty()
                || !entry.equals(forwardList.get(forwardList.size() - 1))) {
            forwardList.add(entry);
        }
        fireStateChange("isForward", false, true);
    }

    /**
     * Adds an entry to the back list.
     * @param entry the entry to add
     */
    public void addBackEntry(String entry) {
        // Unlike recordBack, this adds the entry unchecked, even if it duplicates the last one.
        backList.add(entry);
        fireStateChange("isBack", false, true);
    }
    
    /**
     * Adds an entry to the forward list.
     * @param entry the entry to add
     */
    public void addForwardEntry(String entry) {
        forwardList.add(entry);
        fireStateChange("isForward", false, true);
    }
    
    /**
     * Removes the entry at the given index from the back list.
     * @param i index of the entry to remove
     */
    public void removeBackAt(int i) {
        // The event reports the list's emptiness after the removal; an index out of range throws.
        backList.remove(i);
        fireStateChange("isBack", true, !backList.isEmpty());
    }
    
    /**
     * Removes the entry at the given index from the forward list.
     * @param i index of the entry to remove
     */
    public void removeForwardAt(int i) {
        forwardList.remove(i);
        fireStateChange("isForward", true, !forwardList.isEmpty());
    }

    /**
     * Clears the forward list.
     */
    public void clearForward() {
        forwardList.clear();
        fireStateChange("isForward", true, false);
    }

    /**
     * Clears the back list.
     */
    public void clearBack() {
        backList.clear();
        fireStateChange("isBack", true, false);
    }

    /**
     * Builds the history key of a view: element id, view key and the view's hash code.
     */
    private String entryKey(PeerBackedView view) {
        // The format is "id:viewKey:hash". A target that is not a model element gives only
        // ":hash". Because the view hash code is included, two views of the same element produce
        // different entries.
        StringBuilder sb = new StringBuilder();
        if (view.getContent() instanceof UModelElement) {
            sb.append(((UElement) view.getContent()).getId());
            sb.append(":");
            sb.append(view.getName());
        }
        
        sb.append(":");
        sb.append(view.hashCode());
        
        return sb.toString();
    }

    public List getBackList() {
        // Returns the live list, so callers' changes bypass the change events.
        return backList;
    }

    public List getForwardList() {
        return forwardList;
    }

    public void setSuppressed(boolean bl) {
        this.suppressed = bl;
    }

    public void fireStateChange(final String property, final boolean onBefore,
            final boolean onAfter) {
        if (changeSupport == null) {
            return;
        }
        // An event is fired only when the value actually changes.
        if (onBefore != onAfter) {
            changeSupport.firePropertyChange(property, Boolean.valueOf(onBefore),
                    Boolean.valueOf(onAfter));
        }
    }
    
    /**
     * Synchronized so that concurrent first calls create only one PropertyChangeSupport.
     */
    public synchronized void addChangeListener(PropertyChangeListener listener) {
        if (changeSupport == null) {
            changeSupport = new PropertyChangeSupport(this);
        }

        changeSupport.addPropertyChangeListener(listener);
    }

    public void setCurrent(PeerBackedView current) {
        this.current = current;
    }

}
