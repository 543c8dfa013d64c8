/*
 * Names the element FinalState and maps that pattern to UFinalStateImp. Everything else comes from
 * StateXmi, including the entry, exit and transition children, which are written under State.*
 * names.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UFinalState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UFinalStateImp;

public class FinalStateXmi extends StateXmi {

    /**
     * @param finalstate
     *            FinalStateモデル。
     */
    public FinalStateXmi(UFinalState finalstate) {
        super(finalstate);
        this.finalState = finalstate;
        this.elementName = "FinalState"; //$NON-NLS-1$
    }

    public static void addFinalStateRules() {
        DigesterRules.addObjectCreate(
            "!*/FinalState", UFinalStateImp.class); //$NON-NLS-1$

        ElementHandler.registerType("FinalState"); //$NON-NLS-1$
    }

    /** FinalStateエレメント。 */
    private UFinalState finalState;
}
