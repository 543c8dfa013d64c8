package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionConstraint;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperand;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperandImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;

import java.util.List;

import org.xml.sax.SAXException;

/**
 * Reads and writes InteractionOperand elements: the guard is written in full, the enclosing
 * combined fragment, messages and fragments as references.
 */
public class InteractionOperandXmiElement extends InteractionFragmentXmiElement {
    private static final String NS = "org.omg.xmi.namespace.UML";
    private UInteractionOperand operand;

    public InteractionOperandXmiElement(UInteractionOperand operand) {
        super(operand);
        this.operand = operand;
        elementName = "InteractionOperand";
    }

    /**
     * Only the operand's own roles; the covered and enclosing rules are in
     * InteractionFragmentXmiElement.addRules, which this does not call.
     */
    public static void addRules() {
        DigesterRules.addObjectCreate("!*/InteractionOperand", UInteractionOperandImp.class);
        ElementHandler.registerType("InteractionOperand");
        DigesterRules.addSetNext("!*/InteractionOperand.guard/?",
                "setGuard", UInteractionConstraint.class.getName());
        DigesterRules.addSetNext("!*/InteractionOperand.enclosingFragment/?",
                "setEnclosingFragment", UCombinedFragment.class.getName());
        DigesterRules.addSetNext("!*/InteractionOperand.message/?",
                "addMessage", UMessage.class.getName());
        DigesterRules.addSetNext("!*/InteractionOperand.fragment/?",
                "addFragment", UInteractionFragment.class.getName());
    }

    @Override
    public void writeChildren() throws SAXException {
        // super writes the covered lifelines and the enclosing operand or interaction before the
        // guard.
        super.writeChildren();
        UInteractionConstraint guard = operand.getGuard();
        if (guard != null) {
            // The guard goes in full through writeContents; the singleton list lets the list
            // writer take one object.
            writeContents(java.util.Collections.singletonList(guard), NS, "InteractionOperand", "guard");
        }
        // The enclosing combined fragment only as a reference typed CombinedFragment.
        writeReference(operand.getEnclosingFragment(), "InteractionOperand", "enclosingFragment",
                "CombinedFragment");
        // Messages and fragments as references, the form writeElements gives; a null list writes
        // no tag.
        List messages = operand.getMessages();
        if (messages != null) {
            writeElements(messages, NS, "InteractionOperand", "message");
        }
        List fragments = operand.getFragments();
        if (fragments != null) {
            writeElements(fragments, NS, "InteractionOperand", "fragment");
        }
    }
}
