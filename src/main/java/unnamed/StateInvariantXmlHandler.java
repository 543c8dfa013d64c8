/*
 * Reads StateInvariant elements into UStateInvariantImp and registers the type. Writing is
 * inherited from InteractionFragmentXmiElement, with the element name set to StateInvariant.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UStateInvariant;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UStateInvariantImp;

public class StateInvariantXmlHandler extends InteractionFragmentXmiElement {
    private UStateInvariant stateInvariant;
    public StateInvariantXmlHandler(UStateInvariant element) {
        super(element);
        stateInvariant = element;
        // Set after super so the subclass name replaces any name set by the parent constructor.
        elementName = "StateInvariant";
    }

    public static void addDigesterRules() {
        DigesterRules.addObjectCreate("!*/StateInvariant", UStateInvariantImp.class);
        ElementHandler.registerType("StateInvariant");
    }
}
