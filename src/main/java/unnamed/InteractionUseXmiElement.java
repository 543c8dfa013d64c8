package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UGate;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionUse;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionUseImp;

import java.util.List;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Reads and writes InteractionUse elements: the argument as an attribute, the referred
 * interaction as a reference and the actual gates in full.
 */
public class InteractionUseXmiElement extends InteractionFragmentXmiElement {
    private UInteractionUse interactionUse;

    public InteractionUseXmiElement(UInteractionUse interactionUse) {
        super(interactionUse);
        this.interactionUse = interactionUse;
        elementName = "InteractionUse";
    }

    /**
     * Only the use's own roles; the covered and enclosing rules are in
     * InteractionFragmentXmiElement.addRules.
     */
    public static void addRules() {
        DigesterRules.addObjectCreate("!*/InteractionUse", UInteractionUseImp.class);
        ElementHandler.registerType("InteractionUse");
        // The argument attribute maps to the argument property, the same name writeAttributes
        // writes.
        DigesterRules.addSetProperties("!*/InteractionUse", "argument", "argument");
        DigesterRules.addSetNext("!*/InteractionUse.refersTo/?",
                "setRefersTo", UInteraction.class.getName());
        DigesterRules.addSetNext("!*/InteractionUse.actualGate/?",
                "addActualGate", UGate.class.getName());
    }

    @Override
    protected void writeAttributes(AttributesImpl atts) {
        super.writeAttributes(atts);
        String argument = interactionUse.getArgument();
        // No attribute when null, so the argument reads back unset.
        if (argument != null) {
            XmiWriter.addAttribute(atts, "argument", argument);
        }
    }

    @Override
    public void writeChildren() throws SAXException {
        super.writeChildren();
        // The referred interaction only as a reference typed Interaction.
        writeReference(interactionUse.getRefersTo(), "InteractionUse", "refersTo", "Interaction");
        // Gates go in full, so each is read back by the Gate rule and linked by the actualGate
        // rule.
        List gates = interactionUse.getAllActualGates();
        if (gates != null) {
            writeContents(gates, "org.omg.xmi.namespace.UML", "InteractionUse", "actualGate");
        }
    }
}
