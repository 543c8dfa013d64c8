package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import java.util.List;

/**
 * Model interface of UInteraction; implemented by UInteractionImp.
 */
public interface UInteraction extends UModelElement {

    void setContext(UCollaboration value);

    UCollaboration getContext();

    /**
     * Messages of this interaction; an operand keeps its own message list through
     * UInteractionOperand.
     */
    List getMessages();

    void addMessage(UMessage msg);

    void removeMessage(UMessage msg);

    void removeAllMessages();

    /**
     * Formal gates sit on the interaction's own frame; interaction uses hold actual gates instead.
     */
    void addFormalGate(UGate gate);

    List getAllFormalGates();

    void removeFormalGate(UGate gate);

    void removeAllFormalGates();

    Object clone();

    void addFragment(UInteractionFragment value);

    void removeFragment(UInteractionFragment value);

    void removeAllFragments();

    List getFragments();

    List getRefersToInv();

    void addRefersToInv(UInteractionUse value);

    void removeRefersToInv(UInteractionUse value);

    void removeAllRefersToInvs();

    /**
     * UInteractionDiagramImp reads and writes the diagram's argument here, through the first
     * interaction of its collaboration.
     */
    String getArgument();

    void setArgument(String value);
}
