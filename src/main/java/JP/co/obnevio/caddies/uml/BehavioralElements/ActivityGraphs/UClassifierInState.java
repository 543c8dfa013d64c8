package JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

import java.util.List;

/**
 * Classifier restricted to the given states, used as the type of object flow states.
 */
public interface UClassifierInState extends UClassifier {

    /**
     * The classifier being restricted; getInStates gives the states it is restricted to.
     */
    UClassifier getType();

    void setType(UClassifier type);

    /**
     * States the type is restricted to.
     */
    List getInStates();

    void addInState(UState value);

    void removeInState(UState value);

    void removeAllInStates();
}
