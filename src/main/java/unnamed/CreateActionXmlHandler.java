package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UCreateAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UCreateActionImp;

/**
 * CreateAction adds nothing to Action apart from its element name.
 */
public class CreateActionXmlHandler extends ActionXmlHandler {
    private UCreateAction createAction;
    public CreateActionXmlHandler(UCreateAction element) {
        super(element);
        createAction = element;
        elementName = "CreateAction";
    }

    /**
     * Numbered name keeps this registration distinct from the inherited addDigesterRules.
     */
    public static void addDigesterRules5() {
        DigesterRules.addObjectCreate("!*/CreateAction", UCreateActionImp.class);
        ElementHandler.registerType("CreateAction");
        addActionRules("CreateAction");
    }
}
