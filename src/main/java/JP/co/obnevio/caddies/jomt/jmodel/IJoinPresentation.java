/*
 * Declares a join pseudostate presentation that also implements SwimlaneIndependent and returns
 * its UPseudostate.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;

/**
 * Joinのインターフェイスです。
 *
 *
 */
public interface IJoinPresentation
    extends IPseudoStatePresentation, SwimlaneIndependent {

    public UPseudostate getJoin();
}
