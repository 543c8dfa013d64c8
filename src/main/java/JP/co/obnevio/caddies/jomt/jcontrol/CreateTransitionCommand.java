package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTransition;

/**
 * 二つの状態（頂点）の間に、図の状態マシン（アクティビティ図ではアクティビティグラフ）の遷移を作る。
 * 線の元が遷移元、先が遷移先。
 */
public class CreateTransitionCommand extends CreateAssociationCommand {

    @Override
    protected UModelElement createModel(EntityStore store, UModelElement source, UModelElement target) {
        // Null, creating nothing here, when either end isn't a state vertex or the diagram isn't a
        // statechart diagram.
        if (!(source instanceof UStateVertex) || !(target instanceof UStateVertex) || !(diagram instanceof UStateChartDiagram)) {
            return null;
        }
        // The array order gives the transition's source, then its target.
        return new SimpleTransition(store).createTransition(((UStateChartDiagram) diagram).getStateMachine(),
                new UStateVertex[] { (UStateVertex) source, (UStateVertex) target });
    }
}
