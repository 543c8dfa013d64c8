/*
 * Writes a duration constraint through the shared constraint writer under the tag name
 * DurationConstraint. Its only read rule creates a UDurationConstraintImp for that tag.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UDurationConstraint;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UDurationConstraintImp;

public class DurationConstraintXmi extends ConstraintBase {

    public DurationConstraintXmi(UDurationConstraint constraint) {
        super(constraint);
        this.elementName = "DurationConstraint";
    }

    public static void registerDurationConstraintRules() {
        DigesterRules.addObjectCreate("!*/DurationConstraint", UDurationConstraintImp.class);
    }
}
