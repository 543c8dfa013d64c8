/*
 * Names the element UninterpretedAction, maps that pattern to UUninterpretedActionImp and adds the
 * shared action rules for it. Attributes and children are written entirely by the inherited
 * ActionXmlHandler chain.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UUninterpretedAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UUninterpretedActionImp;

public class UninterpretedActionXmi extends ActionXmlHandler {

    /**
     * @param action
     *            Actionモデル。
     */
    public UninterpretedActionXmi(UUninterpretedAction action) {
        super(action);
        this.uninterpretedAction = action;
        this.elementName = "UninterpretedAction"; //$NON-NLS-1$
    }

    public static void addRules() {
        DigesterRules.addObjectCreate(
            "!*/UninterpretedAction", UUninterpretedActionImp.class); //$NON-NLS-1$

        ElementHandler.registerType("UninterpretedAction"); //$NON-NLS-1$

        // addActionRules is an inherited static method, and it gets the same element name as the
        // creation and type registration above.
        addActionRules("UninterpretedAction"); //$NON-NLS-1$
    }

    /** UninterpretedActionエレメント。 */
    private UUninterpretedAction uninterpretedAction;
}
