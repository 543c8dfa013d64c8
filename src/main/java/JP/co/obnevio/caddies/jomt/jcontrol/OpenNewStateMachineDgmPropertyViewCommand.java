package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleStateChartDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleSubmachineState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import unnamed.ModelTab;

/**
 * サブマシン状態のプロパティビューで新規ボタンを押したとき、状態のあるパッケージに新しいステートマシン図を作って
 * 状態のサブマシンにし、図を別のウィンドウのプロパティビューで開く。
 */
public class OpenNewStateMachineDgmPropertyViewCommand extends OpenNewClassifierPropertyViewCommand {

    @Override
    protected UElement create(EntityStore store, ModelTab tab) throws Exception {
        if (!(tab.getModel() instanceof USubmachineState)) {
            return null;
        }
        UStateChartDiagram diagram = (UStateChartDiagram) new SimpleStateChartDiagram(store).createDiagram(
                packageOf(tab.getModel()));
        OpenNewActivityDgmPropertyViewCommand.named(diagram, CreateAttributeFromPropViewCommand.label(
                "uml.statechart_diagram.label") + CreateAttributeFromPropViewCommand.project().stateChartDiagramNum++,
                UDiagram.STATECHART_DIAGRAM);
        ((SimpleSubmachineState) SimpleUmlUtil.getSimpleUml(tab.getModel())).addStateMachine(diagram.getStateMachine());
        return diagram;
    }
}
