/*
 * Wraps a UFlowFinalNode for activity diagrams on top of the final state wrapper, keeping its own
 * typed reference. Creation mirrors SimpleFinalState: register a new UFlowFinalNodeImp, wrap it,
 * and optionally set a composite container and add the node as a subvertex. Removal and validation
 * are inherited unchanged, so the port and joint-transition cleanup of SimpleFinalState applies to
 * flow final nodes too.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UFlowFinalNode;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UFlowFinalNodeImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

/**
 * <p>
 * アクティビティ図で用いられるFlowFinalNodeに関するUMLを扱うモデルクラスのラッパークラス。
 * </p>
 */
public class SimpleFlowFinalNode extends SimpleFinalState {

    /**
     * フィールド
     */
    private UFlowFinalNode uFlowFinalNode;

    // ------------------------------------------------------------------------
    // コンストラクタ
    // ------------------------------------------------------------------------

    /**
     * コンストラクタ。
     */
    public SimpleFlowFinalNode() {
        super();
    }

    /**
     * ファイナルノードオブジェクトを作成します。
     * 
     * @param entityStore
     *            エンティティストア
     */
    public SimpleFlowFinalNode(EntityStore entityStore) {
        super(entityStore);
    }

    /**
     * ファイナルノードオブジェクトを作成します。
     * 
     * @param entityStore
     *            エンティティストア
     * @param finalState
     *            ファイナルステート
     */
    public SimpleFlowFinalNode(EntityStore entityStore, UFlowFinalNode finalState) {
        super(entityStore);
        setElement(finalState);
    }

    // ------------------------------------------------------------------------
    // パブリックメソッド
    // ------------------------------------------------------------------------

    /**
     * 最終状態の生成(container指定なし)を行います。
     * 
     * @return 最終状態
     */
    public UFlowFinalNode createFlowFinalNode() {
        // Registration comes before wrapping; no container or name is set.
        UFlowFinalNode finalNode = new UFlowFinalNodeImp();
        entityStore.addEntity(finalNode);
        setElement(finalNode);

        return finalNode;
    }

    /**
     * FlowFinalNodeオブジェクトを作成します。
     * 
     * @param container
     *            コンテナ
     * @return FlowFinalNode
     */
    public UFlowFinalNode createFlowFinalNode(UCompositeState container) {
        UFlowFinalNode finalNode = new UFlowFinalNodeImp();
        entityStore.addEntity(finalNode);
        setElement(finalNode);

        // The container reference is set before the node is added as a subvertex through a
        // temporary wrapper; a null container leaves the node unplaced.
        setContainer(container);
        if (container != null) {
            SimpleCompositeState simpleSubmachineState = new SimpleCompositeState(entityStore, container);
            simpleSubmachineState.addSubvertex(finalNode);
        }
        return finalNode;
    }

    /**
     * createFlowFinalNodeです
     * 
     * @param name
     *            String
     * @return UFlowFinalNode
     */
    public UFlowFinalNode createFlowFinalNode(String name) {
        // setName acts on the node just wrapped by createFlowFinalNode().
        UFlowFinalNode finalNode = createFlowFinalNode();
        setName(name);
        return finalNode;
    }

    /**
     * 生成されたModelElementをラップしてセットするセッターメソッドです。
     * 
     * @param element
     *            要素
     */
    void setElement(UElement element) {
        // Only a flow final node or null replaces uFlowFinalNode; the element is still passed up
        // so the final-state wrapper can record it too.
        if (element instanceof UFlowFinalNode || element == null) {
            uFlowFinalNode = (UFlowFinalNode) element;
        }
        super.setElement(element);
    }

    /**
     * 指定されたオブジェクトを削除します。
     */
    public void remove() {
        // Delegates to SimpleFinalState.remove, which deletes adjacent ports before the node
        // itself.
        super.remove();
    }

    // ------------------------------------------------------------------------
    // バリデートメソッド
    // ------------------------------------------------------------------------

    /**
     * SimpleFinalState クラスの validate() メソッドをオーバライドします。
     */
    public void validate() {
        // Runs the final-state checks, including its container null check.
        super.validate();
    }

}
