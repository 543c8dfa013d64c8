/*
 * Wraps a UMessageEnd and checks its two inverse lists: each message among the sender inverses
 * must be in the EntityStore and name this end as its sender, and likewise each receiver inverse
 * as its receiver. validReferenceModel empties both lists after the superclass step. The end is
 * bound through setElement, which the two-argument constructor calls after passing the element to
 * the superclass.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessageEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import java.util.Iterator;
import java.util.List;

/**
 * Class SimpleMessageEnd is wrapper of UMessageEnd.
 *
 */
public class SimpleMessageEnd extends SimpleModelElement {

    /** target. */
    private UMessageEnd end;

    /**
     * Constructor.
     */
    public SimpleMessageEnd() {
        super();
    }

    /**
     * Constructor.
     *
     * @param entityStore EntityStore
     */
    public SimpleMessageEnd(final EntityStore entityStore) {
        super(entityStore);
    }

    /**
     * Constructor.
     *
     * @param entityStore EntityStore
     * @param messageEnd  UMessageEnd
     */
    public SimpleMessageEnd(
            final EntityStore entityStore, final UMessageEnd messageEnd) {
        super(entityStore, messageEnd);
        setElement(messageEnd);
    }

    /**
     * Set target.
     *
     * @param uElement UElement
     */
    @Override
    void setElement(final UElement uElement) {
        // A null element clears the target; an element of another type leaves it unchanged but
        // still reaches the superclass.
        if (uElement instanceof UMessageEnd || uElement == null) {
            end = (UMessageEnd) uElement;
        }
        super.setElement(uElement);
    }

    /*
     * (非 Javadoc)
     *
     * @see JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement#validReferenceModel()
     */
    @Override
    public void validReferenceModel() {
        super.validReferenceModel();
        // Both inverse lists are emptied after the superclass step, so a check run afterwards
        // finds nothing to validate there.
        end.removeAllSenderInvs();
        end.removeAllReceiverInvs();
    }

    /*
     * (非 Javadoc)
     *
     * @see JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement#validate()
     */
    /**
     * {@inheritDoc}
     */
    @Override
    public void validate() {
        // Senders are checked first, then receivers, then the superclass rules.
        validateSenderInvs();
        validateReceiverInvs();
        super.validate();
    }

    /**
     * Validate senderInvs.
     */
    protected void validateSenderInvs() {
        List invs = end.getSenderInvs();
        for (Iterator it = invs.iterator(); it.hasNext();) {
            UMessage message = (UMessage) it.next();
            if (!entityStore.containsEntity(message)) {
                entityStoreErrorMsg(message, "senderInvs");
            }
            // Identity comparison: the message must name this exact end object, not an equal one.
            if (message.getSender() != end) {
                inverseErrorMsg(message, "senderInvs");
            }
        }
    }
    
    /**
     * Validate receiverInvs.
     */
    protected void validateReceiverInvs() {
        List invs = end.getReceiverInvs();
        for (Iterator it = invs.iterator(); it.hasNext();) {
            UMessage message = (UMessage) it.next();
            if (!entityStore.containsEntity(message)) {
                entityStoreErrorMsg(message, "receiverInvs");
            }
            if (message.getReceiver() != end) {
                // Same rule as the sender check, applied to the receiver side of each message.
                inverseErrorMsg(message, "receiverInvs");
            }
        }
    }
}
