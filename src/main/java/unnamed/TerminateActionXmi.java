/*
 * Names the element TerminateAction, maps that pattern to UTerminateActionImp and applies the
 * shared action rules to it. This class overrides no writing method, so output comes from the
 * inherited writers.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UTerminateAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UTerminateActionImp;

public class TerminateActionXmi extends ActionXmlHandler {

    /**
     * @param action
     *            Actionモデル。
     */
    public TerminateActionXmi(UTerminateAction action) {
        super(action);
        this.terminateAction = action;
        this.elementName = "TerminateAction"; //$NON-NLS-1$
    }

    public static void addRules() {
        DigesterRules.addObjectCreate(
            "!*/TerminateAction", UTerminateActionImp.class); //$NON-NLS-1$

        ElementHandler.registerType("TerminateAction"); //$NON-NLS-1$

        // The shared rules are keyed to TerminateAction, the same name the creation rule above
        // uses.
        addActionRules("TerminateAction"); //$NON-NLS-1$
    }

    /** TerminateActionエレメント。 */
    private UTerminateAction terminateAction;
}
