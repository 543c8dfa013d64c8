/*
 * Names the element ReturnAction, maps that pattern to UReturnActionImp and adds the shared action
 * rules for it. Writing is left to the inherited writers.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UReturnAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UReturnActionImp;

public class ReturnActionXmi extends ActionXmlHandler {

    /**
     * @param action
     *            Actionモデル。
     */
    public ReturnActionXmi(UReturnAction action) {
        super(action);
        this.returnAction = action;
        this.elementName = "ReturnAction"; //$NON-NLS-1$
    }

    public static void addRules() {
        DigesterRules.addObjectCreate(
            "!*/ReturnAction", UReturnActionImp.class); //$NON-NLS-1$

        ElementHandler.registerType("ReturnAction"); //$NON-NLS-1$

        // addActionRules is an inherited static method, and it is keyed by the element name passed
        // here.
        addActionRules("ReturnAction"); //$NON-NLS-1$
    }

    /** ReturnActionエレメント。 */
    private UReturnAction returnAction;
}
