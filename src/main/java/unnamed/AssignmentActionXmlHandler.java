/*
 * Reads AssignmentAction elements into UAssignmentActionImp and writes them with the inherited
 * Action attributes and roles under the AssignmentAction name.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAssignmentAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAssignmentActionImp;

public class AssignmentActionXmlHandler extends ActionXmlHandler {
    private UAssignmentAction assignmentAction;
    public AssignmentActionXmlHandler(UAssignmentAction element) {
        super(element);
        assignmentAction = element;
        // Assigned after super so it overrides the "Action" name set by ActionXmlHandler's
        // constructor.
        elementName = "AssignmentAction";

    }

    /**
     * Its own name keeps this registration distinct from the inherited addDigesterRules.
     */
    public static void addAssignmentActionRules() {
        DigesterRules.addObjectCreate("!*/AssignmentAction", UAssignmentActionImp.class);
        ElementHandler.registerType("AssignmentAction");
        addActionRules("AssignmentAction");
    }
}
