package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UGateImp;

/**
 * Reading rules for Gate elements: a gate is a message end, so its message lists are read by the
 * MessageEnd rules; the owning interaction, interaction use or combined fragment links it.
 */
public class GateXmiElement {

    public static void addRules() {
        // Only creates the gate and registers its type; no rule here sets a property or links it
        // to an owner.
        DigesterRules.addObjectCreate("!*/Gate", UGateImp.class);
        ElementHandler.registerType("Gate");
    }
}
