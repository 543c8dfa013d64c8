/*
 * Declares a fork pseudostate presentation that also implements SwimlaneIndependent and returns
 * its UPseudostate.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;

/**
 * Forkのインターフェースです。
 *
 *
 */
public interface IForkPresentation
    extends IPseudoStatePresentation, SwimlaneIndependent {

    public UPseudostate getFork();
}
