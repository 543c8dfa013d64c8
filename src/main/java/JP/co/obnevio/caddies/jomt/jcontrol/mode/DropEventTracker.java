/*
 * Wraps a drop event by copying its drop context, location, drop action, source actions and
 * local-transfer flag into a new event, then records whether the drop was completed and whether
 * acceptance was already requested.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import java.awt.dnd.DropTargetDropEvent;

// Wrapper class for catching events related to
// DragAndDrop operations.
public class DropEventTracker extends java.awt.dnd.DropTargetDropEvent {
    
    private boolean dropCompleted = false;
    private boolean accepted = false;
    
    public DropEventTracker(final DropTargetDropEvent event) {
        super(event.getDropTargetContext(), event.getLocation(),
        event.getDropAction(), event.getSourceActions(),
        event.isLocalTransfer());
    }
    
    /**
     * Forwards the result to the platform event, then marks completion so getDropCompleted reports
     * true afterwards.
     */
    public void dropComplete(boolean success) {
        super.dropComplete(success);
        dropCompleted = true;
    }
    
    public boolean getDropCompleted() {
        return dropCompleted;
    }
    
    /**
     * Only the first call reaches the platform event. The flag is set even when the call is not
     * forwarded, so canAccept stays false for every later call.
     */
    public void acceptDrop(int dragOperation) {
        if (canAccept()) {
            super.acceptDrop(dragOperation);
        }
        
        accepted = true;
    }
    
    public boolean canAccept() {
        if (accepted) {
            return false;
        } else {
            return true;
        }
    }
    
}
