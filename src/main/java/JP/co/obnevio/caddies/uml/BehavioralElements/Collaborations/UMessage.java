package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UGuard;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import java.util.List;

/**
 * Model interface of UMessage; implemented by UMessageImp.
 */
public interface UMessage extends UModelElement {

    /**
     * Normal, lost and found are separate queries; shown code does not say whether they exclude
     * each other.
     */
    boolean isNormalMessage();

    boolean isLostMessage();

    boolean isFoundMessage();

    UInteraction getInteraction();

    void setInteraction(UInteraction intera);

    UAssociationRole getCommunicationConnection();

    void setCommunicationConnection(UAssociationRole asso);

    List getPredecessors();

    void addPredecessor(UMessage pre);

    void removePredecessor(UMessage pre);

    void removeAllPredecessors();

    void addSuccessor(UMessage suc);

    List getSuccessors();

    void removeAllSuccessors();

    void removeSuccessor(UMessage obj);

    UMessage getActivator();

    void setActivator(UMessage mes);

    /**
     * Sender and receiver are message ends, so either one may be a gate.
     */
    UMessageEnd getSender();

    void setSender(UMessageEnd send);

    UMessageEnd getReceiver();

    void setReceiver(UMessageEnd rece);

    void setAction(UAction action);

    UAction getAction();

    UGuard getGuard();

    void setGuard(UGuard guard);

    boolean isReturnMsg();

    boolean isCreateMsg();

    boolean isSelfMsg();

    boolean isDestroyMsg();

    void setReturnValueVariable(String value);

    String getReturnValueVariable();

    void setIndex(String num);

    String getIndex();

    Object clone();

    List getAllActivatedMsgs();

    List getAllMsgsOfSameDiagram();

    int getPureIndex();

    UMessage getPredecessor();

    UMessage getSuccessor();

    /**
     * The operand holding this message; UInteractionOperandImp.addMessage does not set this link,
     * so both sides are set by the caller.
     */
    void setOperand(UInteractionOperand o);

    UInteractionOperand getOperand();

    String getReturnValue();

    void setReturnValue(String value);
}
