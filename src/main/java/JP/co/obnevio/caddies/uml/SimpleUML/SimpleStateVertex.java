/*
 * Wraps one UStateVertex and keeps its incoming and outgoing transitions and its containing
 * composite state in step with the model. Transition changes go through a new SimpleTransition
 * made for each call, which either points the transition's source or target at this vertex or
 * deletes the transition. remove deletes every incoming transition, then every outgoing one, then
 * detaches the vertex from its container, and only then calls the parent's remove. For merging,
 * changeMergeParent moves the vertex under a target top or composite state, and resetMergeRelation
 * copies a reference vertex's transitions onto this vertex. validate checks the transition lists,
 * the container and the presentations.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertexImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * SimpleStateVertexクラスは、UStateVertexの簡易モデルです。
 *
 */
public class SimpleStateVertex extends SimpleModelElement {

    /**
     * 対象となるUStateVertexです。
     */
    private UStateVertex uStateVertex;

    /**
     * SimpleStateVertexを構築します。
     */
    public SimpleStateVertex() {
    }

    /**
     * 指定したEntityStoreを持つSimpleStateVertexを生成します。
     *
     * @param entityStore EntityStore
     */
    public SimpleStateVertex(EntityStore entityStore) {
        super(entityStore);
    }

    /**
     * 指定したUStateVertexを持つSimpleStateVertexを生成します。
     *
     * @param entityStore EntityStore
     * @param stateVertex UStateVertex
     */
    public SimpleStateVertex(EntityStore entityStore,
                             UStateVertex stateVertex) {
        super(entityStore);
        // Binds the vertex both to the typed field and to the inherited element.
        setElement(stateVertex);
    }

    /**
     * UStateVertexを設定します。
     *
     * @param Element UElement
     */
    void setElement(UElement Element) {
        // An element that is not a vertex leaves uStateVertex unchanged but is still passed to the
        // parent.
        if (Element instanceof UStateVertex) {
            uStateVertex = (UStateVertex) Element;
        }
        super.setElement(Element);
    }

    /**
     * UStateVertexを新規に生成します。
     *
     * @return UStateVertex
     */
    public UStateVertex createStateVertex() {
        UStateVertex newStateVertex = new UStateVertexImp();
        // Registers the new vertex in the store and binds it before returning it.
        entityStore.addEntity(newStateVertex);
        setElement(newStateVertex);
        return newStateVertex;
    }

    /**
     * UStateVertexを名前を指定して新規に生成します。
     *
     * @param name String
     * @return UStateVertex
     */
    public UStateVertex createStateVertex(String name) {
        UStateVertex newStateVertex = createStateVertex();
        // Runs after the vertex is bound, so the name goes to the new vertex.
        setName(name);
        return newStateVertex;
    }

    /**
     * UStateVertexを削除します。
     */
    public void remove() {
        // Sets the store before the helpers create wrappers or look them up.
        SimpleUmlUtil.setEntityStore(entityStore);
        EntityStore.markModified(uStateVertex);
        // Transitions are deleted before the container link is dropped, and all of this happens
        // before the parent's remove.
        removeAllIncomings();
        removeAllOutgoings();
        removeContainer();
        super.remove();
   }

    /**
     * UStateVertexの親のCompositeStateから
     * UStateVertexを削除します。
     */
    private void removeContainer() {
        // An unbound wrapper has no container to detach from.
        if(uStateVertex == null){
            return;
        }
        UCompositeState cs = uStateVertex.getContainer();
        if (cs != null) {
            // The composite state's wrapper removes the vertex from its subvertex list.
            SimpleCompositeState sc =
                new SimpleCompositeState(entityStore, cs);
            sc.removeSubvertex(uStateVertex);

        }
    }

    /**
     * UStateVertexのすべてのOutgoingを削除します。
     *
     */
    private void removeAllOutgoings() {
        if(uStateVertex == null){
            return;
        }
        List outgoings = uStateVertex.getOutgoings();
        if (outgoings != null) {
            // Walks from the end of the list to the front so the remaining indices stay valid if
            // each removal shrinks the list: with three transitions it reads index 2, then 1, then
            // 0.
            for (int i = outgoings.size(); i > 0; i--) {
                UTransition transition =
                    (UTransition) outgoings.get(i - 1);
                SimpleTransition simpleTransition =
                    new SimpleTransition(entityStore, transition);
                simpleTransition.remove();
            }
        }
    }

    /**
     * UStateVertexのすべてのIncomings削除します。
     *
     */
    private void removeAllIncomings() {
        if(uStateVertex == null){
            return;
        }
        List incomings = uStateVertex.getIncomings();
        if (incomings != null) {
            // Same backward walk as for outgoing transitions, here over the incoming list.
            for (int i = incomings.size(); i > 0; i--) {
                UTransition transition =
                    (UTransition) incomings.get(i - 1);
                SimpleTransition simpleTransition =
                    new SimpleTransition(entityStore, transition);
                simpleTransition.remove();
            }
        }
    }

    /**
     * 指定したトランジションのソースを
     * このStateVertexに設定します。
     *
     * @param transition UTransition
     */
    public void addOutgoing(UTransition transition) {
        // An outgoing transition is added by setting the transition's source to this vertex, not
        // by editing the outgoing list directly.
        SimpleTransition simpleTransition =
            new SimpleTransition(entityStore, transition);
        simpleTransition.setSource(uStateVertex);
    }

    /**
     * 指定したトランジションを
     * このStateVertexのoutgoingsから削除します。
     *
     * @param transition UTransition
     */
    public void removeOutgoing(UTransition transition) {
        SimpleTransition simpleTransition =
            new SimpleTransition(entityStore, transition);
        // Removing an outgoing transition deletes the whole transition, not just this vertex's
        // link to it.
        simpleTransition.remove();
    }

    /**
     * 指定したトランジションのターゲットを
     * このStateVertexに設定します。
     *
     * @param transition UTransition
     */
    public void addIncoming(UTransition transition) {
        SimpleTransition simpleTransition =
            new SimpleTransition(entityStore, transition);
        simpleTransition.setTarget(uStateVertex);
    }

    /**
     * 指定したトランジションを
     * このStateVertexのincomingsから削除します。
     *
     * @param transition UTransition
     */
    public void removeIncoming(UTransition transition) {
        SimpleTransition simpleTransition =
            new SimpleTransition(entityStore, transition);
        // As with outgoing transitions, this deletes the whole transition.
        simpleTransition.remove();
    }

    /**
     * ContainerとなるCompositeStateを設定します。
     *
     * @param cs UCompositeState
     */
    public void setContainer(UCompositeState cs) {
        // Only the vertex's side is set; the composite state's subvertex list is not changed by
        // this method.
        EntityStore.markModified(uStateVertex);
        uStateVertex.setContainer(cs);
    }

    /**
     * 所属しているリファレンスモデルに差し替えを行います。
     * 
     */
    public void validReferenceModel() {
        // After the parent runs, the links are cleared directly on the model. The transitions and
        // the container are not updated by this method.
        super.validReferenceModel();
        uStateVertex.removeAllIncomings();
        uStateVertex.removeAllOutgoings();
        uStateVertex.setContainer(null);
    }

    /**
     * マージ先に合わせて、親となるCompositeStateを変更します。
     * 
     * @param targetRoot UElement
     */
    public void changeMergeParent(UElement targetRoot) {
        super.changeMergeParent(targetRoot);
        //マージするStateMachineに移動すべきエンティティかチェック
        if (targetRoot instanceof UStateMachine) {
            // A state machine target moves the vertex under the machine's top, but only when that
            // top is a composite state and is not this vertex itself.
            UState targetTop =
                ((UStateMachine) (targetRoot)).getTop();
            if (targetTop instanceof UCompositeState) {
                if (this.uStateVertex != targetTop) {
                    UCompositeState cs = this.uStateVertex.getContainer();
                    // The vertex is taken out of its current container; the code assumes the
                    // vertex already has one.
                    EntityStore.markModified(cs);
                    cs.removeSubvertex(this.uStateVertex);
                    ((UCompositeState) targetTop).addSubvertex(
                        this.uStateVertex);
                    // Removing from the old container, adding to the new one and then setting the
                    // container pointer leaves both ends in agreement.
                    this.uStateVertex.setContainer((UCompositeState) targetTop);
                }
            }
        } else if (targetRoot instanceof UCompositeState) {
            // For a composite state target the same move is done, unless the target is this
            // vertex.
            if(this.uStateVertex != targetRoot){
                UCompositeState cs = this.uStateVertex.getContainer();
                EntityStore.markModified(cs);
                cs.removeSubvertex(this.uStateVertex);
                ((UCompositeState) targetRoot).addSubvertex(this.uStateVertex);
                this.uStateVertex.setContainer((UCompositeState) targetRoot);
            }
        }
    }

    /**
     * マージリレーションの差し替え、削除を行います。
     *
     * @param refModel UElement
     * @param removeFlag Mergeにより、親ネームスペースから削除された要素の参照を削除する。（RefModelか、コンポーネント）
     * @param allRemoveFlag 関係を全て削除する。
     */
    public void resetMergeRelation(UElement refModel,boolean removeFlag,boolean allRemoveFlag) {
        // After the parent runs, every transition of a reference vertex that this vertex lacks,
        // judged by JomtUtilities.contains with removeFlag, is attached here by setting its target
        // or source to this vertex.
        super.resetMergeRelation(refModel,removeFlag,allRemoveFlag);
        if (refModel instanceof UStateVertex) {
            UStateVertex refStateVertex = (UStateVertex) refModel;
            // Array copies are used, so the loops are not disturbed if retargeting a transition
            // changes the reference vertex's lists.
            Object[] incomings = refStateVertex.getIncomings().toArray();
            for (int i = 0; i < incomings.length; i++) {
                UTransition transition =
                    (UTransition) incomings[i];
                if (!JomtUtilities
                    .contains(this.uStateVertex.getIncomings(), transition,removeFlag)) {
                    addIncoming(transition);
                }
            }
            Object[] outgoings = refStateVertex.getOutgoings().toArray();
            for (int i = 0; i < outgoings.length; i++) {
                UTransition transition =
                    (UTransition) outgoings[i];
                if (!JomtUtilities
                    .contains(this.uStateVertex.getOutgoings(), transition,removeFlag)) {
                    addOutgoing(transition);
                }
            }
        }
    }

    /**
     * モデル要素の妥当性チェックを行います。
     * 
     */
    public void validate() {
        // Runs the transition checks first, then the container and presentation checks, then the
        // parent's validate.
        validateOutgoing();
        validateIncoming();
        validateContainer();
        validatePresentation();
        super.validate();
    }

    /**
     * outgoingの妥当性をチェックします。
     * 
     */
    private void validateOutgoing() {
        List uOutgoing = uStateVertex.getOutgoings();
        // The map serves as a set of transitions already seen. For a list [t1, t2, t1], the third
        // entry is reported as "outgoing[2] is duplicated in outgoing List.".
        HashMap valuedCheck = new HashMap();
        String elementLabel = "outgoing";
        int outgoingCount = 0;
        Iterator outgoingIterator = uOutgoing.iterator();
        while (outgoingIterator.hasNext()) {
            UTransition outgoingTransition =
                (UTransition) outgoingIterator.next();
            if (!entityStore.containsEntity(outgoingTransition)) {
                entityStoreErrorMsg(outgoingTransition, elementLabel);

            }
            // The source must be this exact vertex instance.
            UStateVertex transitionSource = outgoingTransition.getSource();
            if (uStateVertex != transitionSource) {
                inverseErrorMsg(outgoingTransition, elementLabel);

            }
            if (valuedCheck.get(outgoingTransition) != null) {
                errorMsg(
                    uStateVertex,
                    elementLabel
                        + "["
                        + outgoingCount
                        + "] is duplicated in outgoing List.");

            } else {
                valuedCheck.put(outgoingTransition, outgoingTransition);
            }
            // The counter goes up for every entry, so the reported index is the entry's position
            // in the list.
            outgoingCount++;
        }
    }

    /**
     * incomingの妥当性をチェックします。
     */
    private void validateIncoming() {
        List uIncoming = uStateVertex.getIncomings();
        HashMap valuedCheck = new HashMap();
        String elementLabel = "incoming";
        int incomingCount = 0;
        Iterator incomingIterator = uIncoming.iterator();
        while (incomingIterator.hasNext()) {
            UTransition incomingTransition =
                (UTransition) incomingIterator.next();
            if (!entityStore.containsEntity(incomingTransition)) {
                entityStoreErrorMsg(incomingTransition, elementLabel);

            }
            // Each incoming transition's target must be this exact vertex.
            UStateVertex transitionTarget = incomingTransition.getTarget();
            if (uStateVertex != transitionTarget) {
                inverseErrorMsg(incomingTransition, elementLabel);

            }
            if (valuedCheck.get(incomingTransition) != null) {
                errorMsg(
                    uStateVertex,
                    elementLabel
                        + "["
                        + incomingCount
                        + "] is duplicated in incoming List.");

            } else {
                valuedCheck.put(incomingTransition, incomingTransition);
            }
            incomingCount++;
        }
    }

    /**
     * containerの妥当性をチェックします。
     * 
     */
    private void validateContainer() {
        UCompositeState container = uStateVertex.getContainer();
        if (container == null) {
            // A missing container calls an overridable hook, which is empty here, so by default no
            // error is reported.
            validateNullCheckContainer();
        } else {
            if (!entityStore.containsEntity(container)) {
                entityStoreErrorMsg(container, "container");

            }
            // The container must list this vertex among its subvertexes.
            if (!container.getSubvertexes().contains(uStateVertex)) {
                inverseErrorMsg(container, "container");

            }
        }
    }

    /**
     * nullチェックを行います。<br>
     * [説明]<br>
     *      null時のエラーメッセージが変更となるUState、USimpleStateに関しては、
     *      オーバーライドで実装を定義すること。
     */
    protected void validateNullCheckContainer(){
    }

    /**
     * presentationの妥当性をチェックします。
     * 
     */
    private void validatePresentation() {
        // Only states that are not used as an inState and are not a state machine top are checked.
        // A region, meaning a state inside an orthogonal composite, must have no presentation;
        // other checked states must have at least one. A vertex that is not a state always needs
        // one.
        if ((uStateVertex instanceof UState)) {
            UState uState = (UState) uStateVertex;
            // only states that are not referenced as inState and are not a state machine top are checked.
            if (uState.getInStatesInv().isEmpty() 
                && !getAllTops().contains(uState)) {
                List presentations = uState.getPresentations();
                UCompositeState parentCompositeState =
                    uState.getContainer();
                if(parentCompositeState != null && parentCompositeState.isOrthogonal()){
                    // a region of an orthogonal composite state should have no presentation.
                    if(!presentations.isEmpty()){
                        // The error is reported against the non-empty presentation list itself.
                        sizeErrorMsg(presentations, "Region should NOT have presentation");
                    }
                }
                else if(presentations == null || presentations.isEmpty()){
                    nullErrorMsg(uState, "presentation");
                }
            }
        } else {
            List presentations = uStateVertex.getPresentations();
            if(presentations == null || presentations.isEmpty()){
                nullErrorMsg(uStateVertex, "presentation");
            }
        }
    }

  /**
   * validate時に使用するために state machine top のコレクションを取得します。
   * @return state machine top のコレクション
   */
  private Collection getAllTops(){
    EntityStore store = entityStore;
    // The tops are found again from the store's root entity on every call; the check above calls
    // this only when the state has no inState references.
    return ModelQueries.getStateMachineTops(store.getRootEntity());
  }
}
