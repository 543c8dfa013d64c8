/*
 * Holds a composite state for export; all writing comes from the state writer it extends, and the
 * model is also kept in its own field.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;

/**
 * コンポジット状態のライタです。
 * 
 */
public class CompositeStateWriter extends StateWriter {
    private UCompositeState compositeState;

    /**
     * そのまんまコンストラクタ。
     * 
     * @param compositeState コンポジット状態のモデル
     */
    public CompositeStateWriter(UCompositeState compositeState) {
        super(compositeState);
        this.compositeState = compositeState;
    }
}
