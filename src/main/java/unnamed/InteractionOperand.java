/*
 * Exposes one operand of a combined fragment: its guard text, the lifelines it covers and the
 * messages inside it. Lifelines come from the enclosing fragment, so every operand of the same
 * fragment reports the same lifelines. Messages are gathered from each lifeline's fragments within
 * this operand, with duplicates removed, and sorted by insertion according to their vertical
 * position on the diagram.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperand;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInteractionOperand;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.exception.InvalidUsingException;
import com.fenralia.jude.api.inf.model.IInteractionOperand;
import com.fenralia.jude.api.inf.model.ILifeline;
import com.fenralia.jude.api.inf.model.IMessage;
import com.fenralia.jude.api.inf.model.INamedElement;
import com.fenralia.jude.api.inf.presentation.ILinkPresentation;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InteractionOperand extends ElementAdapter implements IInteractionOperand {

    UInteractionOperand umlInteractionOperand;

    private static final Logger logger = LoggerFactory.getLogger(InteractionOperand.class);

    public InteractionOperand(UInteractionOperand umlInteractionOperand) {
        super(umlInteractionOperand);
        this.umlInteractionOperand = umlInteractionOperand;
    }


    @Override
    public String getGuard() {
        // A missing guard is reported as an empty string, not null.
        if (umlInteractionOperand.getGuard() == null) {
            return "";
        }
        return umlInteractionOperand.getGuard().getNameString();
    }


    @Override
    public ILifeline[] getLifelines() {
        return (ILifeline[]) ElementPresentationMapper.getInstance()
                .wrapElements(umlInteractionOperand.getEnclosingFragment().getCovereds()).toArray(ILifeline[]::new);
    }


    @Override
    public IMessage[] getMessages() {
        // A message between two covered lifelines is found once per lifeline, and the contains
        // check keeps a single copy.
        List<IMessage> messages = new ArrayList<IMessage>();
        for (ILifeline lifeline : getLifelines()) {
            for (INamedElement fragment : lifeline.getFragments(this)) {
                if (fragment instanceof IMessage && !messages.contains(fragment)) {
                    messages.add(indexForMessage(messages, (IMessage) fragment), (IMessage) fragment);
                }
            }
        }
        return messages.toArray(IMessage[]::new);
    }


    // Keeps the messages ordered by their vertical position on the diagram
    private int indexForMessage(List messages, IMessage message) {
        // Returns the index of the first listed message that sits lower than this one. With
        // messages at y 10 and 30, a new message at y 20 goes in at index 1. A message at y 30
        // goes after the existing one because the test is strict, so equal positions keep their
        // arrival order.
        double messageY = getMessageY(message);
        for (int i = 0; i < messages.size(); i++) {
            if (messageY < getMessageY((IMessage) messages.get(i))) {
                return i;
            }
        }
        return messages.size();
    }


    private double getMessageY(IMessage message) {
        double messageY = 0.0;
        try {
            // Uses the y of the second point of the first presentation. If InvalidUsingException
            // is thrown, it is logged and y stays 0.0, which places that message ahead of every
            // message with a positive y.
            messageY = ((ILinkPresentation) message.getPresentations()[0]).getPoints()[1].getY();
        } catch (InvalidUsingException e) {
            logger.error("error has occurred.", e);
        }
        return messageY;
    }


    @Override
    public void setGuard(String value) throws InvalidEditingException {
        checkEditable();
        checkModifiable();

        // Null is refused, but an empty guard is passed through.
        if (value == null) {
            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        }

        JomtEntityStore store = AppState.projectContext.getCurrentProject().doc;
        SimpleInteractionOperand simop;
        try {
            simop = new SimpleInteractionOperand(store, umlInteractionOperand);
            simop.setGuard(value);
        } catch (BadTransactionException e) {
            throw new InvalidEditingException("badTransaction", "Transaction should be set.");
        } catch (Exception e) {
            throw new InvalidEditingException("hasException", e.getMessage());
        }
    }

}
