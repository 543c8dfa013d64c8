package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;

/**
 * Submachine state.
 */
public interface ISubmachineStatePresentation extends ICompositeStatePresentation {

    boolean getAllActionVisibility();
    String getDummyDrawingIncludeStr();
    String getIncludeName();
    /**
     * This is the submachine state model that this presentation draws.
     */
    USubmachineState getSubmachineState();
}
