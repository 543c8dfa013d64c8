package JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import java.util.List;

/**
 * Model interface of UObjectFlowState; implemented by UObjectFlowStateImp.
 */
public interface UObjectFlowState extends USimpleState {

    /**
     * Whether this object flow state is synchronous.
     */
    boolean isSynch();

    void setSynch(boolean synch);

    /**
     * Classifier of the object that flows through this state.
     */
    void setType(UClassifier type);

    UClassifier getType();

    /**
     * Parameters attached to this state, read back through getParameters.
     */
    void addParameter(UParameter parameter);

    void removeParameter(UParameter parameter);

    void removeAllParameters();

    List getParameters();

    void setTypeInv(UClassifier typeInv);

    UClassifier getTypeInv();

    Object clone();
}
