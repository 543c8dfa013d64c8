package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;

/**
 * Choice pseudo state.
 */
public interface IChoicePresentation extends IPseudoStatePresentation {

    /**
     * This is the pseudostate model drawn as this choice.
     */
    UPseudostate getChoice();
}
