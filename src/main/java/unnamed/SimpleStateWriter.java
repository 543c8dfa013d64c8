/*
 * Wraps a simple state for export, inherits all output behaviour from the state writer, and keeps
 * its own reference to the model.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleState;

public class SimpleStateWriter extends StateWriter {

    private USimpleState simpleState;


    public SimpleStateWriter(USimpleState simpleState) {
        super(simpleState);
        this.simpleState = simpleState;
    }
}
