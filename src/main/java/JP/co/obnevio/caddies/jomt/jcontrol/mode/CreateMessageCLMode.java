package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.ModeManager;
import JP.co.obnevio.caddies.jomt.jmodel.IMessageCLPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MessageCLPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAction;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleMessage;

import java.awt.event.MouseEvent;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Adds a message to a link on a communication diagram (the link's "SetMode%CreateMessageCLMode"
 * button): a click on the link makes a call from the link's first lifeline to its second, carried
 * by the link and drawn as an arrow beside it; a further message on the link sits beside the ones
 * already there.
 */
public class CreateMessageCLMode extends DiagramMode {

    private static final Logger logger = LoggerFactory.getLogger(CreateMessageCLMode.class);

    /** Places along a link for its messages, in turn: the middle first, then beside it. */
    private static final double[] RATIOS = {0.5, 0.7, 0.3, 0.9, 0.1, 0.6, 0.4, 0.8, 0.2};

    @Override
    public void mouseReleased(MouseEvent e) {
        Object hit = findPresentation(findObjectsAt(e, 0, true));
        if (hit instanceof LinkPresentation && add(getDiagram(), (LinkPresentation) hit) != null) {
            ModeManager.getInstance().resetModeIfUnlocked(false);
        }
    }

    /** The first place along the link, from its middle outwards, that no message on it holds yet. */
    private static double freeRatio(LinkPresentation link) {
        List messages = link.getMessageCLPresentations();
        next: for (int i = 0; i < RATIOS.length; i++) {
            for (int j = 0; j < messages.size(); j++) {
                if (Math.abs(((IMessageCLPresentation) messages.get(j)).getPointRatio() - RATIOS[i]) < 0.01) {
                    continue next;
                }
            }
            return RATIOS[i];
        }
        return 0.5;
    }

    /** The message added to the link, or null when it could not be made. */
    public static MessageCLPresentation add(UDiagram diagram, LinkPresentation link) {
        EntityStore doc = AppState.projectContext.getCurrentProject().doc;
        boolean own = !doc.isInTransaction();
        try {
            if (own) {
                doc.startTransaction();
            }
            UInteraction interaction =
                (UInteraction) ((UInteractionDiagram) diagram).getCollaboration().getInteractions().get(0);
            SimpleMessage simple = new SimpleMessage(doc);
            UMessage message = simple.createMessage(interaction, new SimpleAction(doc).createCallAction(diagram.getNamespace(), null));
            simple.setSender((UClassifierRole) link.getSourcePresentation().getModel());
            simple.setReceiver((UClassifierRole) link.getTargetPresentation().getModel());
            simple.setCommunicationConnection((UAssociationRole) link.getModel());
            simple.setMessasgeIndex(String.valueOf(interaction.getMessages().size()));
            MessageCLPresentation shown = new MessageCLPresentation();
            doc.addEntity(shown);
            new SimpleDiagram(doc, diagram).addPresentation(shown, message);
            shown.setIndex(String.valueOf(interaction.getMessages().size()));
            shown.setPointRatio(freeRatio(link));
            shown.setLinkPresentation(link);
            shown.updatePoints();
            if (own) {
                doc.commitTransaction();
            }
            return shown;
        } catch (Exception ex) {
            logger.error("error has occurred.", ex);
            if (own) {
                try {
                    doc.rollbackTransaction();
                } catch (Exception ex2) {
                    logger.error("error has occurred.", ex2);
                }
            }
            return null;
        }
    }
}
