package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UGate;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionUse;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;

import java.util.List;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Reads and writes Interaction elements: messages, formal gates and fragments in full; the
 * context collaboration and the interaction uses that refer to it as references.
 */
public class InteractionXmiElement extends ElementHandler {
    private static final String NS = "org.omg.xmi.namespace.UML";
    private UInteraction interaction;

    public InteractionXmiElement(UInteraction interaction) {
        super(interaction);
        this.interaction = interaction;
        elementName = "Interaction";
    }

    /**
     * The roles read here mirror those writeChildren writes, one pattern per role.
     */
    public static void addRules() {
        DigesterRules.addObjectCreate("!*/Interaction", UInteractionImp.class);
        ElementHandler.registerType("Interaction");
        // The argument attribute maps to the argument property, as writeAttributes writes it.
        DigesterRules.addSetProperties("!*/Interaction", "argument", "argument");
        DigesterRules.addSetNext("!*/Interaction.context/?",
                "setContext", UCollaboration.class.getName());
        DigesterRules.addSetNext("!*/Interaction.message/?",
                "addMessage", UMessage.class.getName());
        DigesterRules.addSetNext("!*/Interaction.formalGate/?",
                "addFormalGate", UGate.class.getName());
        DigesterRules.addSetNext("!*/Interaction.fragment/?",
                "addFragment", UInteractionFragment.class.getName());
        DigesterRules.addSetNext("!*/Interaction.refersToInv/?",
                "addRefersToInv", UInteractionUse.class.getName());
    }

    @Override
    protected void writeAttributes(AttributesImpl atts) {
        super.writeAttributes(atts);
        String argument = interaction.getArgument();
        if (argument != null) {
            XmiWriter.addAttribute(atts, "argument", argument);
        }
    }

    @Override
    public void writeChildren() throws SAXException {
        super.writeChildren();
        UCollaboration context = interaction.getContext();
        // The same tag shape writeReference gives: Interaction.context holding one Collaboration
        // reference.
        if (context != null) {
            XmiWriter.startTag(NS, "Interaction.context");
            writeIdref(context, "Collaboration");
            XmiWriter.endTag(NS, "Interaction.context");
        }
        // Messages, formal gates and fragments are written in full; refersToInv only as references
        // to the interaction uses.
        writeList(interaction.getMessages(), "message", true);
        writeList(interaction.getAllFormalGates(), "formalGate", true);
        writeList(interaction.getFragments(), "fragment", true);
        writeList(interaction.getRefersToInv(), "refersToInv", false);
    }

    /**
     * A null list writes no tag; owned picks writeContents, for full elements, over writeElements,
     * for references.
     */
    private void writeList(List list, String role, boolean owned) throws SAXException {
        if (list == null) {
            return;
        }
        if (owned) {
            writeContents(list, NS, "Interaction", role);
        } else {
            writeElements(list, NS, "Interaction", role);
        }
    }
}
