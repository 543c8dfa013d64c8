package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionConstraint;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionConstraintImp;

/**
 * Reads and writes InteractionConstraint elements, the guards of interaction operands; the body
 * and constrained elements are handled by ConstraintBase.
 */
public class InteractionConstraintXmiElement extends ConstraintBase {

    public InteractionConstraintXmiElement(UInteractionConstraint constraint) {
        super(constraint);
        // The element name this handler writes under; set after super so it replaces any the base
        // sets.
        this.elementName = "InteractionConstraint";
    }

    public static void addRules() {
        // The owner takes the constraint through the InteractionOperand.guard rule.
        DigesterRules.addObjectCreate("!*/InteractionConstraint", UInteractionConstraintImp.class);
        ElementHandler.registerType("InteractionConstraint");
    }
}
