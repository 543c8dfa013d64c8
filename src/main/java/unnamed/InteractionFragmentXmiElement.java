package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperand;

import java.util.List;

import org.xml.sax.SAXException;

/**
 * Base for writers of interaction fragments (CombinedFragment, StateInvariant, InteractionUse,
 * InteractionOperand): writes and reads back the covered lifelines and the enclosing operand or
 * interaction, all as references.
 */
public class InteractionFragmentXmiElement extends ElementHandler {
    private static final String NS = "org.omg.xmi.namespace.UML";
    private UInteractionFragment fragment;

    public InteractionFragmentXmiElement(UInteractionFragment fragment) {
        super(fragment);
        this.fragment = fragment;
        elementName = "InteractionFragment";
    }

    /**
     * No object-create rule: the fragment is made by the rule of its concrete type, and these
     * rules only link it.
     */
    public static void addRules() {
        DigesterRules.addSetNext("!*/InteractionFragment.covered/?",
                "addCovered", UClassifierRole.class.getName());
        DigesterRules.addSetNext("!*/InteractionFragment.enclosingOperand/?",
                "setEnclosingOperand", UInteractionOperand.class.getName());
        DigesterRules.addSetNext("!*/InteractionFragment.enclosingInteraction/?",
                "setEnclosingInteracion", UInteraction.class.getName());
    }

    @Override
    public void writeChildren() throws SAXException {
        // super first, so the base element's children come before these in the output.
        super.writeChildren();
        // Covered lifelines go through writeElements, the form used for lists the element does not
        // own.
        List covereds = fragment.getCovereds();
        if (covereds != null) {
            writeElements(covereds, NS, "InteractionFragment", "covered");
        }
        writeReference(fragment.getEnclosingOperand(), "InteractionFragment", "enclosingOperand",
                "InteractionOperand");
        writeReference(fragment.getEnclosingInteraction(), "InteractionFragment",
                "enclosingInteraction", "Interaction");
    }

    /** Writes owner.role holding one reference to target of the given type; nothing when null. */
    protected void writeReference(Object target, String owner, String role, String type)
            throws SAXException {
        if (target == null) {
            return;
        }
        // The wrapper tag is owner.role, e.g. "InteractionFragment.enclosingOperand", the same
        // path the read rules match; renaming one side alone breaks reading back.
        XmiWriter.startTag(NS, owner + "." + role);
        writeIdref(target, type);
        XmiWriter.endTag(NS, owner + "." + role);
    }
}
