/*
 * Exposes a sequence-diagram interaction: its argument, formal gates, messages and lifelines.
 * Gates and messages are read from the interaction itself. Lifelines are found by scanning the
 * elements owned by its context for classifier roles. setArgument writes through a wrapper around
 * the context's diagram in the current project's store.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleSequenceDiagram;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IGate;
import com.fenralia.jude.api.inf.model.IInteraction;
import com.fenralia.jude.api.inf.model.ILifeline;
import com.fenralia.jude.api.inf.model.IMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Interaction extends ElementAdapter implements IInteraction {

    UInteraction umlInteraction;

    public Interaction(UInteraction umlInteraction) {
        super(umlInteraction);
        this.umlInteraction = umlInteraction;
    }


    @Override
    public String getArgument() {
        return umlInteraction.getArgument();
    }


    @Override
    public IGate[] getGates() {
        // The formal gates keep their model order, and each one is mapped to its API wrapper.
        List<UModelElement> gateList = umlInteraction.getAllFormalGates();
        return (IGate[]) ElementPresentationMapper.getInstance().wrapElements(gateList).toArray(IGate[]::new);
    }


    @Override
    public ILifeline[] getLifelines() {
        return (ILifeline[]) collectLifelines().toArray(ILifeline[]::new);
    }


    /**
     * Goes through every element owned by the context. It keeps only classifier roles that the
     * mapper turns into a non-null wrapper, so roles without a wrapper are left out silently.
     */
    private List collectLifelines() {
        List lifelines = new ArrayList();
        for (Iterator iterator = umlInteraction.getContext().getAllOwnedElements().iterator(); iterator.hasNext();) {
            UModelElement umlmodelelement = (UModelElement) iterator.next();
            if (umlmodelelement instanceof UClassifierRole) {
                ILifeline classifierRole =
                        (ILifeline) ElementPresentationMapper.getInstance().createModelElement(umlmodelelement);
                if (classifierRole != null) {
                    lifelines.add(classifierRole);
                }
            }
        }
        return lifelines;
    }


    @Override
    public IMessage[] getMessages() {
        List<UModelElement> list = umlInteraction.getMessages();
        return (IMessage[]) ElementPresentationMapper.getInstance().wrapElements(list).toArray(IMessage[]::new);
    }


    @Override
    public void setArgument(String argument) throws InvalidEditingException {
        checkEditable();
        checkModifiable();

        // Null is refused, but an empty string is passed through.
        if (argument == null) {
            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        }

        JomtEntityStore store = AppState.projectContext.getCurrentProject().doc;
        SimpleSequenceDiagram simseq;
        try {
            // The argument is set on the sequence diagram of the interaction's context, so the
            // write goes through that diagram and not through the interaction object.
            simseq = new SimpleSequenceDiagram(store, umlInteraction.getContext().getDiagram());
            simseq.setArgument(argument);
        } catch (BadTransactionException e) {
            throw new InvalidEditingException("badTransaction", "Transaction should be set.");
        } catch (Exception e) {
            throw new InvalidEditingException("hasException", e.getMessage());
        }
    }

}
