package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import java.util.List;

/**
 * Model interface of UMessageEnd; implemented by UMessageEndImp.
 */
public interface UMessageEnd extends UModelElement {

    /**
     * Messages for which this end is the sender; the receiver side is kept in its own list.
     */
    void addSenderInv(UMessage senderMessage);

    void removeSenderInv(UMessage senderMessage);

    void removeAllSenderInvs();

    void addReceiverInv(UMessage receiverMessage);

    void removeReceiverInv(UMessage receiverMessage);

    void removeAllReceiverInvs();

    List getSenderInvs();

    List getReceiverInvs();

    Object clone();
}
