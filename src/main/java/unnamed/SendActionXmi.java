/*
 * Names the element SendAction, maps that pattern to USendActionImp and applies the shared action
 * rules to it. No writing method is overridden here.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.USendAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.USendActionImp;

public class SendActionXmi extends ActionXmlHandler {

    /**
     * @param action
     *            Actionモデル。
     */
    public SendActionXmi(USendAction action) {
        super(action);
        this.sendAction = action;
        this.elementName = "SendAction"; //$NON-NLS-1$
    }

    public static void addRules() {
        DigesterRules.addObjectCreate("!*/SendAction", USendActionImp.class); //$NON-NLS-1$

        ElementHandler.registerType("SendAction"); //$NON-NLS-1$

        // The shared rules receive the same element name as the creation rule above.
        addActionRules("SendAction"); //$NON-NLS-1$
    }

    /** SendActionエレメント。 */
    private USendAction sendAction;
}
