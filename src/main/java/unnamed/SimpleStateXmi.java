/*
 * Names the element SimpleState and maps that pattern to USimpleStateImp. Entry, exit, doActivity,
 * internal transitions and deferrable events are written and read through StateXmi under State.*
 * names.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleStateImp;

public class SimpleStateXmi extends StateXmi {

    /**
     * @param copysimple
     *            SimpleStateモデル。
     */
    public SimpleStateXmi(USimpleState copysimple) {
        super(copysimple);
        this.simpleState = copysimple;
        this.elementName = "SimpleState"; //$NON-NLS-1$
    }

    public static void addSimpleStateRules() {
        DigesterRules.addObjectCreate(
            "!*/SimpleState", USimpleStateImp.class); //$NON-NLS-1$

        ElementHandler.registerType("SimpleState"); //$NON-NLS-1$
    }

    /** SimpleStateエレメント。 */
    private USimpleState simpleState;
}
