/*
 * Reads CreateAction elements into UCreateActionImp with the shared action attribute rules. All
 * writing comes from ActionXmlHandler, with only the element name changed.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UCreateAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UCreateActionImp;

public class CreateActionXmlHandler extends ActionXmlHandler {
    private UCreateAction createAction;
    public CreateActionXmlHandler(UCreateAction element) {
        super(element);
        createAction = element;
        // Must follow super, which sets elementName to "Action"; swapping the order would leave
        // "Action" in place.
        elementName = "CreateAction";
    }

    /**
     * Its own name keeps this registration distinct from the inherited addDigesterRules.
     */
    public static void addCreateActionRules() {
        DigesterRules.addObjectCreate("!*/CreateAction", UCreateActionImp.class);
        ElementHandler.registerType("CreateAction");
        addActionRules("CreateAction");
    }
}
