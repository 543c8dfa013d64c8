package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;

/**
 * Classifier in state.
 */
public interface IClassifierInStatePresentation extends IClassifierPresentation {

    /**
     * This is the object flow state model behind this classifier-in-state box.
     */
    UObjectFlowState getObjectFlowState();
}
