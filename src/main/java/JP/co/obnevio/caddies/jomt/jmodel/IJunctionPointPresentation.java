package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;

/**
 * Junction point.
 */
public interface IJunctionPointPresentation extends IPseudoStatePresentation {

    /**
     * This is the pseudostate model drawn as this junction point.
     */
    UPseudostate getJunctionPoint();
}
