package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import java.util.List;

/**
 * Model interface of UStateVertex; implemented by UStateVertexImp.
 */
public interface UStateVertex extends UModelElement {

    /**
     * Outgoing transitions correspond to UTransition.getSource, and incoming ones to
     * UTransition.getTarget, of the same transitions.
     */
    List getOutgoings();

    void addOutgoing(UTransition t);

    void removeOutgoing(UTransition t);

    void removeAllOutgoings();

    List getIncomings();

    void addIncoming(UTransition t);

    void removeIncoming(UTransition t);

    void removeAllIncomings();

    UCompositeState getContainer();

    void setContainer(UCompositeState container);

    Object clone();
}
