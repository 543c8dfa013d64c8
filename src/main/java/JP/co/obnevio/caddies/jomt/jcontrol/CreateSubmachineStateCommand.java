package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleSubmachineState;

/**
 * ステートマシン図へ別のステートマシン図をドロップしたとき、その図の状態マシンを参照する
 * サブマシン状態を作って図に置く。
 */
public class CreateSubmachineStateCommand extends CreateSubactivityStateCommand {

    @Override
    protected Object convert(EntityStore doc, Object model) {
        // Only a state chart diagram that is neither an activity diagram nor the diagram dropped
        // on becomes a submachine state.
        if (model instanceof UStateChartDiagram && !(model instanceof UActivityDiagram) && model != dgm) {
            UStateChartDiagram d = (UStateChartDiagram) model;
            return new SimpleSubmachineState(doc).createSubmachineState(getTopState(), d.getNameString(), d.getStateMachine());
        }
        // An activity diagram or the target diagram itself gives null and is left out. Models that
        // are not diagrams pass through unchanged.
        return model instanceof UStateChartDiagram ? null : model;
    }
}
