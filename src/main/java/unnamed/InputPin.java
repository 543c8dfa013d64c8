package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;

import com.fenralia.jude.api.inf.model.IInputPin;

/**
 * 入力ピンのモデル要素です。
 *
 */
public class InputPin extends ObjectNodeImpl implements IInputPin {

    /**
     * インスタンスを生成します。
     *
     * @param dummyInputPin
     *            アクティビティ図の入力ピンのメタモデル
     */
    public InputPin(UObjectFlowState dummyInputPin) {
        // This class only names the input-pin kind; all behavior comes from ObjectNodeImpl.
        super(dummyInputPin);
    }
}
