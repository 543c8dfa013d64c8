package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;

import com.fenralia.jude.api.inf.model.IOutputPin;

/**
 * Output pin adapter; all behaviour comes from ObjectNodeImpl.
 */
public class OutputPinImpl extends ObjectNodeImpl implements IOutputPin {

    /**
     * コンストラクタ.
     *
     * @param state
     */
    public OutputPinImpl(UObjectFlowState state) {
        super(state);
    }

}
