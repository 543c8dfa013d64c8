package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;

/**
 * Shallow history pseudo state.
 */
public interface IShallowHistoryPresentation extends IPseudoStatePresentation {

    UPseudostate getShallowHistory();
}
