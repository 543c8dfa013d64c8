/*
 * Wraps a UFinalState of a state chart and handles its creation, placement and removal. Creation
 * registers a new UFinalStateImp and, when a composite container is given, sets the container and
 * adds the state as a subvertex through a wrapper for that container. remove first deletes each
 * adjacent port action state together with its joint transition, then removes the state itself.
 * The container null check reports an error only when a state without a container is still
 * referenced through its in-states inverse list.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UFinalState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UFinalStateImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import java.util.List;

import unnamed.ActionStateHelper;
import unnamed.ActivityGraphNavigator;

/**
 * <p>
 * ステートチャートで用いられるFinalStateに関するUMLを扱うモデルクラスのラッパークラス。
 * </p>
 */
public class SimpleFinalState extends SimpleState {

    /**
     * フィールド
     */
    private UFinalState uFinalState;

    // ------------------------------------------------------------------------
    // コンストラクタ
    // ------------------------------------------------------------------------

    /**
     * コンストラクタ。
     */
    public SimpleFinalState() {
        super();
    }

    /**
     * SimpleFinalState オブジェクトを作成します。
     * 
     * @param entityStore
     *            エンティティストア
     */
    public SimpleFinalState(EntityStore entityStore) {
        super(entityStore);
    }

    /**
     * SimpleFinalState オブジェクトを作成します。
     * 
     * @param entityStore
     *            entityStore
     * @param finalState
     *            UFinalState
     */
    public SimpleFinalState(EntityStore entityStore, UFinalState finalState) {
        super(entityStore);
        setElement(finalState);
    }

    // ------------------------------------------------------------------------
    // パブリックメソッド
    // ------------------------------------------------------------------------

    /**
     * ファイナルステートを生成します。
     * 
     * @return ファイナルステート
     */
    public UFinalState createFinalState() {
        // Creates and registers a state with no container and no name.
        UFinalState finalState = new UFinalStateImp();
        entityStore.addEntity(finalState);
        setElement(finalState);
        return finalState;
    }

    /**
     * createFinalStateです
     * 
     * @param container
     *            UCompositeState
     * @return UFinalState
     */
    public UFinalState createFinalState(UCompositeState container) {
        UFinalState finalState = new UFinalStateImp();
        entityStore.addEntity(finalState);
        setElement(finalState);
        // The container reference is set first; the container's subvertex list is updated through
        // a temporary SimpleCompositeState wrapper, and a null container skips that step.
        setContainer(container);
        if (container != null) {
            SimpleCompositeState simpleCompositeState = new SimpleCompositeState(entityStore, container);
            simpleCompositeState.addSubvertex(finalState);
        }
        return finalState;
    }

    /**
     * createFinalStateです
     * 
     * @param name
     *            String
     * @return UFinalState
     */
    public UFinalState createFinalState(String name) {
        // setName acts on the state just wrapped by createFinalState().
        UFinalState finalState = createFinalState();
        setName(name);
        return finalState;
    }

    /**
     * セットされたアイテムにファイナルステートをセットします。
     * 
     * @param element
     *            要素
     */
    void setElement(UElement element) {
        if (element instanceof UFinalState || element == null) {
            // Only a final state or null replaces uFinalState; other elements still reach the
            // superclass.
            uFinalState = (UFinalState) element;
        }
        super.setElement(element);
    }

    /**
     * 指定のオブジェクトを削除します。
     */
    public void remove() {
        // Each adjacent port loses its joint transition and is then removed through its own
        // wrapper from SimpleUmlUtil, before the final state itself is removed.
        for (UActionState port : (List<UActionState>) ActivityGraphNavigator.getAdjacentPortStates(uFinalState)) {
            ActionStateHelper.removeTransitionJoint(ActionStateHelper.findJointTransition(port));
            SimpleUml simpleUml = SimpleUmlUtil.getSimpleUml(port);
            simpleUml.remove();
        }
        super.remove();
    }

    // ------------------------------------------------------------------------
    // バリデートメソッド
    // ------------------------------------------------------------------------

    /**
     * ファイナルステートがエンティティストアに正しく登録されているかを検証します。
     * 
     * @see JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement#validate()
     */
    public void validate() {
        super.validate();
    }

    /**
     * 検証に用いるためのメソッドです。
     */
    protected void validateNullCheckContainer() {
        // A missing container is reported only when the in-states inverse list is not empty; a
        // final state with an empty list and no container passes.
        if (uFinalState.getContainer() == null) {
            if (!uFinalState.getInStatesInv().isEmpty()) {
                nullErrorMsg(uFinalState, "container");
            }
        }
    }
}
