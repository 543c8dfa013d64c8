/*
 * Gives the ConstraintBase writer the TimeConstraint element name, and adds a digester rule that
 * creates a UTimeConstraintImp for each TimeConstraint tag.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UTimeConstraint;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UTimeConstraintImp;

public class TimeConstraintWriter extends ConstraintBase {
 
	   public TimeConstraintWriter(UTimeConstraint timeConstraint) {
	        super(timeConstraint);
	        elementName = "TimeConstraint";

	    }
	    
	    /**
	     * This adds only the object-creation rule.
	     */
	    public static void registerRules() {
	        //  create object
	        digester.addObjectCreate("!*/TimeConstraint", UTimeConstraintImp.class);
	    }
	  
}
