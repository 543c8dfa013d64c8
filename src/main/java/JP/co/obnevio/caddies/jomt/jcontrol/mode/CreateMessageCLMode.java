package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.ModeManager;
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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Adds a message to a link on a communication diagram (the link's "SetMode%CreateMessageCLMode"
 * button): a click on the link makes a call from the link's first lifeline to its second, carried
 * by the link and drawn as an arrow beside it.
 */
public class CreateMessageCLMode extends DiagramMode {

    private static final Logger logger = LoggerFactory.getLogger(CreateMessageCLMode.class);

    @Override
    public void mouseReleased(MouseEvent e) {
        Object hit = findPresentation(findObjectsAt(e, 0, true));
        if (hit instanceof LinkPresentation && add(getDiagram(), (LinkPresentation) hit) != null) {
            ModeManager.getInstance().resetModeIfUnlocked(false);
        }
    }

    /** The message added to the link, or null when it could not be made. */
    public static MessageCLPresentation add(UDiagram diagram, LinkPresentation link) {
        EntityStore doc = AppState.projectContext.getCurrentProject().doc;
        boolean own = !doc.isInTransaction();
        try {
            if (own) {
                doc.startTransaction2();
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
            shown.setLinkPresentation(link);
            shown.updatePoints();
            if (own) {
                doc.commitTransaction2();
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
