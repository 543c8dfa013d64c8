/*
 * Carries a submachine state into the composite state writer chain; the subactivity writer builds
 * its output on top of it.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;

/**
 * <サブマシン状態の詳細>が用いられます。
 * 
 */
public class SubmachineStateRtfWriter extends CompositeStateWriter {

    private USubmachineState submachineState;


    public SubmachineStateRtfWriter(USubmachineState submachineState) {
        super(submachineState);
        this.submachineState = submachineState;
    }
}
