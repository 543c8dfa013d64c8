/*
 * Wraps one UStateMachine and keeps both ends of its links in step while it is created, edited,
 * removed and checked: its context's behavior list, the submachine states that point at it, its
 * transitions, its statechart diagram and its top state. Most changes first pass the touched
 * entities to EntityStore.markModified and then update them. createStateMachine makes and
 * registers a new machine and binds it; every other method then reads the bound uStateMachine
 * field, so one of these methods or the binding constructor must run first. remove takes down, in
 * order, the top, the transitions, the diagram, the submachine links and the context, then clears
 * the field and calls the parent's remove. validate runs one check per link and reports through
 * the inherited error-message helpers.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachineImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * SimpleStateMachineクラスは、UStateMachineの簡易モデルです。<br>
 * 
 */
public class SimpleStateMachine extends SimpleModelElement {

  /**
     * UStateMachineインスタンス
     */
    private UStateMachine uStateMachine = null;

    /**
     * Used only by validateDiagram, to warn when the diagram is not a statechart diagram.
     */
    private static final Logger logger = LoggerFactory.getLogger(SimpleStateMachine.class);

    /**
     * SimpleStateMachineを構築します,
     */
    public SimpleStateMachine() {
    }

    /**
     * 指定したEntityStoreを持つSimpleStateMachineを生成します。
     * 
     * @param entityStore EntityStore
     */
    public SimpleStateMachine(EntityStore entityStore) {
        super(entityStore);
    }

    /**
     * 指定したUStateMachineを持つSimpleStateMachineを生成します。
     * 
     * @param entityStore EntityStore
     * @param stateMachine UStateMachine
     */
    public SimpleStateMachine(EntityStore entityStore,
                              UStateMachine stateMachine) {
        super(entityStore);
        // Binds the machine both to the typed field and to the inherited element.
        setElement(stateMachine);
    }

    /**
     * UStateMachineを設定します。
     * 
     * @param Element UElement
     */
    void setElement(UElement Element) {
        // An element that is not a state machine leaves uStateMachine as it was, which may be null
        // or an earlier machine, but is still passed to the parent.
        if (Element instanceof UStateMachine) {
            uStateMachine = (UStateMachine) Element;
        }
        super.setElement(Element);
    }

    /**
     * 指定したコンテキストを持つUStateMachineを作成します。<br>
     * 
     * @param context UModelElement
     * @return UStateMachine
     */
    public UStateMachine createStateMachine(UModelElement context) {
        UStateMachine newStateMachine = new UStateMachineImp();
        // The new machine is registered and bound before setContext runs, because setContext reads
        // uStateMachine.
        entityStore.addEntity(newStateMachine);
        setElement(newStateMachine);
        setContext(context);
        return newStateMachine;
    }

    /**
     * Nameが設定されたUStateMachineを作成します。<br>
     * 
     * @param context UElement
     * @param name String
     * @return UStateMachine
     */
    public UStateMachine createStateMachine(UModelElement context, String name) {
        UStateMachine newStateMachine = createStateMachine(context);
        // Runs after the other overload has bound the new machine, so the name goes to that
        // machine.
        setName(name);
        return newStateMachine;
    }

    /**
     * Contextを設定します。
     * 
     * @param context UModelElement
     */
    public void setContext(UModelElement context) {
        // The old context drops this machine from its behaviors before a new one is linked, so
        // switching contexts leaves the machine in only one behavior list.
        if (uStateMachine.getContext() != null) {
            UModelElement oldContext = uStateMachine.getContext();
            EntityStore.markModified(oldContext);
            oldContext.removeBehavior(uStateMachine);
        }
        if (context != null) {
            // Both ends are set: the machine's context and the context's behavior list.
            EntityStore.markModified(uStateMachine);
            uStateMachine.setContext(context);
            EntityStore.markModified(context);
            context.addBehavior(uStateMachine);
        }

    }

    /**
     * Topを設定します。
     * 
     * @param top UState
     */
    public void setTop(UState top) {
        EntityStore.markModified(uStateMachine);
        uStateMachine.setTop(top);
    }

    /**
     * Topを取得します。
     * 
     * @return UState
     */
    public UState getTop() {
        return uStateMachine.getTop();
    }

    /**
     * 指定された引数を、このStateMachineのsubmahinceInvsから削除します。 指定された引数のsubmachineは
     * nullとなります<br>
     * <br>
     * 
     * @param submachineInv USubmachineState
     */
    public void removeSubmahinceInv(USubmachineState submachineInv) {
        // A null state skips the unlinking step but is still passed to the machine's removal.
        if (submachineInv != null) {
            EntityStore.markModified(submachineInv);
            submachineInv.setSubmachine(null);
        }
        EntityStore.markModified(uStateMachine);
        uStateMachine.removeSubmahinceInv(submachineInv);
    }

    /**
     * 指定されたtransitions を、transitionsに追加します。
     * 
     * @param transitions UTransition
     */
    public void addTransition(UTransition transitions) {
        EntityStore.markModified(uStateMachine);
        uStateMachine.addTransition(transitions);
    }

    /**
     * このElementを参照しているElementやViewに変更を通知します。<br>
     */
    protected void notifyObserverModels() {
        // Notifies every submachine state that refers to this machine.
        List submahinceInvs = uStateMachine.getSubmahinceInvs();
        for (int i = 0; i < submahinceInvs.size(); i++) {
            UModelElement m = (UModelElement) submahinceInvs.get(i);
            notify(m);
        }
    }

    /**
     * 指定されたtransition を、transitionsから削除します。
     * 
     * @param transition UTransition
     */
    public void removeTransition(UTransition transition) {
        EntityStore.markModified(uStateMachine);
        uStateMachine.removeTransition(transition);
        // Once the machine has dropped the transition, a temporary wrapper deletes the transition
        // itself.
        SimpleTransition o = new SimpleTransition(entityStore, transition);
        o.remove();
    }

    /**
     * 全Transition を、transitionsから削除します。
     */
    public void removeAllTransitions() {
        // One wrapper is reused and rebound to each transition in turn; the machine's own list is
        // cleared only after every transition has been removed.
        List transitions = uStateMachine.getTransitions();
        SimpleTransition o = new SimpleTransition(entityStore);
        for (int i = 0; i < transitions.size(); i++) {
            o.setElement((UTransition) transitions.get(i));
            o.remove();
        }

        EntityStore.markModified(uStateMachine);
        uStateMachine.removeAllTransitions();
    }

  /**
   * このSimpleStateMachineを削除します。<br>
   */
  public void remove() {
    // The field is set to null below, so a second call to remove does nothing.
    if(uStateMachine == null){
      return;
    }
    // Sets the store before the helpers look up wrappers through SimpleUmlUtil.getSimpleUml.
    SimpleUmlUtil.setEntityStore(entityStore);
    EntityStore.markModified(uStateMachine);
    // Top first, then transitions, diagram, submachine links and context; the machine is cleared
    // only after all of them.
    removeTop();
    removeTransitions();
    removeDiagram();
    removeSubmachieState();
    removeContext();
    uStateMachine = null;
    super.remove();
  }

  /**
   * submahinceInvsの各SubmachineStateから、このUStateMachineへの参照を外す
   */
  private void removeSubmachieState() {
    // Clears the submachine pointer on each state; the machine's own list of these states is not
    // changed here.
    List machineStates = uStateMachine.getSubmahinceInvs();
    for (int i = 0; i < machineStates.size(); i++) {

      USubmachineState subma = (USubmachineState) machineStates.get(i);
      EntityStore.markModified(subma);
      subma.setSubmachine(null);
    }

  }

  /**
   * contextとこのUStateMachineとの関連を外す
   */
  private void removeContext() {
    UModelElement context = uStateMachine.getContext();
    if (context != null) {
      // The machine's side is cleared first, then the context's behavior list.
      uStateMachine.setContext(null);
      EntityStore.markModified(context);
      context.removeBehavior(uStateMachine);
    }
  }

  /**
   * UStateMachineを削除するとき、UStateMachineがもつダイアグラムを削除する
   */
  private void removeDiagram() {
    UStateChartDiagram diagram = 
        (UStateChartDiagram) uStateMachine.getDiagram();
    if (diagram != null) {
      EntityStore.markModified(diagram);
      // The link is cleared on both sides, then the diagram's wrapper, if one is found, removes
      // the diagram; with no wrapper the diagram is only detached.
      diagram.setStateMachine(null);
      uStateMachine.setDiagram(null);
      SimpleUml simpleDiagram = SimpleUmlUtil.getSimpleUml(diagram);
      if (simpleDiagram != null)
        simpleDiagram.remove();
    }

  }

  /**
   * UStateMachineがもつトランジションすべてを削除する
   */
  private void removeTransitions() {
    // Works on an array copy, so the loop is not disturbed if a wrapper's remove changes the live
    // list.
    Object[] transitions = uStateMachine.getTransitions().toArray();

    for (int i = 0; i < transitions.length; i++) {
      UTransition t = (UTransition) transitions[i];
      SimpleUml st = SimpleUmlUtil.getSimpleUml(t);
      if(st != null){
        st.remove();
      }
    }
  }

  /**
   * UStateMachineがもつトップを削除する
   */
  private void removeTop() {
    UState ust=uStateMachine.getTop();

      if(ust != null){
          SimpleUml st = SimpleUmlUtil.getSimpleUml(ust);
          if(st != null){
              st.remove();
          }
      }
  }

    /**
     * パラメータを設定します。
     *
     */
    public void setParameters(Map parameters) {
        // The name comes from the "s9" key, the same key getParameters fills. An empty name
        // returns at once and skips the parent's setParameters; with no bound machine the name is
        // ignored and only the parent runs.
        String name = (String) parameters.get("s9");
        if (uStateMachine != null) {
            if (name.equals("")) return;
            // The name is set through the machine's wrapper, not on the machine directly.
            SimpleUml uml = SimpleUmlUtil.getSimpleUml(uStateMachine);
            uml.setName(name);
        }
        super.setParameters(parameters);
    }

    /**
     * パラメータを取得します。
     * 
     * @return Map
     */
    public Map getParameters() {
        // "s9" is set to an empty string when no machine is bound, otherwise to the machine's name
        // string.
        Map parameters = super.getParameters();
        if (uStateMachine == null) {
            parameters.put("s9", "");
        } else {
            parameters.put("s9", uStateMachine.getNameString());
        }
        return parameters;
    }


    /**
     * モデル要素の妥当性チェックを行います。
     * 
     */
    public void validate() {
        // Every check reads uStateMachine, so a machine must be bound before this is called.
        validateContext();
        validateTop();
        validateTransition();
        validateSubmachineInv();
        validateDiagram();
        super.validate();
    }

    /**
     * contextの妥当性をチェックします。
     */
    private void validateContext() {
        UModelElement context = uStateMachine.getContext();
        if (context == null) {
            // A missing context is an error. A missing top is allowed, because validateTop checks
            // only a top that is present.
            nullErrorMsg(uStateMachine, "context");

        } else {
            if (!entityStore.containsEntity(context)) {
                entityStoreErrorMsg(context, "context");

            }
            // The context must list this machine among its behaviors.
            if (!context.getBehavior().contains(uStateMachine)) {
                inverseErrorMsg(context, "context");

            }
        }
    }

    /**
     * topの妥当性をチェックします。
     * 
     */
    private void validateTop() {
        UState top = uStateMachine.getTop();
        if (top != null) {
            if (!entityStore.containsEntity(top)) {
                entityStoreErrorMsg(top, "top");

            }
        }
    }

    /**
     * transitionの妥当性をチェックします。
     */
    private void validateTransition() {
        Iterator transitionsIterator = uStateMachine.getTransitions().iterator();
        while (transitionsIterator.hasNext()) {
            UTransition transition =
                (UTransition) transitionsIterator.next();
            if (!entityStore.containsEntity(transition)) {
                entityStoreErrorMsg(transition, "transition");

            }

            UStateMachine targetStateMachine =
                transition.getTransitionsInv();
            // The check uses object identity: each transition's owning machine must be this exact
            // instance.
            if (uStateMachine != targetStateMachine) {
                inverseErrorMsg(transition, "transition");

            }
        }
    }

    /**
     * submachineInvの妥当性をチェックします。
     * 
     */
    private void validateSubmachineInv() {
        Iterator submachineInvsIterator = uStateMachine.getSubmahinceInvs().iterator();
        while (submachineInvsIterator.hasNext()) {
            USubmachineState subMachineState =
                (USubmachineState) submachineInvsIterator.next();
            if (!entityStore.containsEntity(subMachineState)) {
                entityStoreErrorMsg(subMachineState, "submachineInv");

            }

            UStateMachine targetStateMachine =
                subMachineState.getSubmachine();
            // Each submachine state must point back to this exact machine.
            if (uStateMachine != targetStateMachine) {
                inverseErrorMsg(subMachineState, "submachineInv");

            }
        }
    }

    /**
     * diagramの妥当性をチェックします。
     */
    private void validateDiagram() {
        UDiagram diagram = uStateMachine.getDiagram();
        if (diagram == null) {
            // A machine with no diagram is reported as an error.
            nullErrorMsg(uStateMachine, "diagram");

        } else {
            if (!entityStore.containsEntity(diagram)) {
                entityStoreErrorMsg(diagram, "diagram");

            }
            if (diagram instanceof UStateChartDiagram) {
                UStateMachine targetStateMachine =
                    ((UStateChartDiagram) diagram).getStateMachine();
                if (uStateMachine != targetStateMachine) {
                    inverseErrorMsg(diagram, "diagram");

                }
            } else {
                // A diagram of another type is only logged as a warning and not reported through
                // the error helpers.
                logger.warn("ERROR : The diagram is not UStateChartDiagram");

            }
        }
    }
}
