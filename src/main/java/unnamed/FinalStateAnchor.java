/*
 * Exposes a UFinalState as an IAnchor built on AnchorBase. It differs from AnchorBase only in that
 * isDraggable returns false.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UFinalState;

import com.fenralia.jude.api.inf.model.IAnchor;

public class FinalStateAnchor extends AnchorBase implements IAnchor {
    private UFinalState finalState;
    
    public FinalStateAnchor(UFinalState finalState) {
        super(finalState);
        this.finalState = finalState;
    }

    protected boolean isDraggable() {
        return false;
    }  
}
