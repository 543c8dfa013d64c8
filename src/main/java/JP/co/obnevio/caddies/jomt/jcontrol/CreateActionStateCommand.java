package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.SwimlaneUtil;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleActionState;

import static JP.co.obnevio.caddies.jomt.jcontrol.CreateAttributeFromPropViewCommand.project;

/**
 * アクティビティ図をクリックしてアクション（アクション状態）を作る。親の状態がなければ、図の状態マシンの
 * 最上位の状態に置く。
 */
public class CreateActionStateCommand extends CreateClassCommand {

    /**
     * Set by the caller to choose where the state goes. When null, getParentState falls back in
     * order.
     */
    protected UCompositeState parentState;

    public void setParentState(UCompositeState parentState) {
        this.parentState = parentState;
    }

    /** 新しい状態を置く複合状態 */
    protected UCompositeState getParentState() {
        // Tried in order: the parent set by the caller, then the container's model when it is a
        // composite state, then the top of the state chart's state machine. Returns null when none
        // applies.
        if (parentState != null) {
            return parentState;
        }
        if (container != null && container.getModel() instanceof UCompositeState) {
            return (UCompositeState) container.getModel();
        }
        if (diagram instanceof UStateChartDiagram && ((UStateChartDiagram) diagram).getStateMachine() != null) {
            // The cast assumes the state machine's top state is composite.
            return (UCompositeState) ((UStateChartDiagram) diagram).getStateMachine().getTop();
        }
        return null;
    }

    @Override
    protected UModelElement createModel(EntityStore store, UNamespace parent) {
        SimpleActionState simple = new SimpleActionState(store);
        UModelElement state = simple.createActionState(getParentState());
        // The counter is read and then raised. If actionStateNum is 3, this name ends in 3 and the
        // next one in 4.
        simple.setName(MessageBundles.getInstance().getString("uml.action.label") + project().actionStateNum++);
        return inLane(store, state);
    }

    /** アクティビティ図では、置いた所のパーティションに入れる */
    protected UModelElement inLane(EntityStore store, UModelElement made) {
        // Only a rectangular presentation on an activity diagram is put into a swimlane. Otherwise
        // the element is returned unchanged.
        if (diagram instanceof UActivityDiagram && presentation instanceof IRectPresentation) {
            SwimlaneUtil.addElementToSwimlane(store, (UActivityDiagram) diagram, made, (IRectPresentation) presentation);
        }
        return made;
    }
}
