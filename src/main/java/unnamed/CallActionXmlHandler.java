/*
 * Reads CallAction elements into UCallActionImp, registering only creation, the type name and the
 * shared action attributes; writing is fully inherited from ActionXmlHandler.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UCallAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UCallActionImp;

public class CallActionXmlHandler extends ActionXmlHandler {
    private UCallAction callAction;
    public CallActionXmlHandler(UCallAction element) {
        super(element);
        callAction = element;
        // Set after super to replace the "Action" name from the parent constructor.
        elementName = "CallAction";
    }

    /**
     * Its own name keeps this registration distinct from the inherited addDigesterRules.
     */
    public static void addCallActionRules() {
        DigesterRules.addObjectCreate("!*/CallAction", UCallActionImp.class);
        ElementHandler.registerType("CallAction");
        addActionRules("CallAction");
    }
}
