package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleActivityDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleSubactivityState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import unnamed.ModelTab;

/**
 * サブアクティビティ状態のプロパティビューで新規ボタンを押したとき、状態のあるパッケージに新しいアクティビティ図を
 * 作って状態の呼び出すアクティビティにし、図を別のウィンドウのプロパティビューで開く。
 * データフロー図のコマンドは作った図に印を付ける（mark）だけを置き換える。
 */
public class OpenNewActivityDgmPropertyViewCommand extends OpenNewClassifierPropertyViewCommand {

    /** 作った図の名前の既定の部分 */
    protected String label() {
        // The project counter rises on every call, so each new name takes the next number. For
        // example, a counter at 3 names the diagram label plus 3 and leaves the counter at 4.
        return CreateAttributeFromPropViewCommand.label("uml.activity_diagram.label")
                + CreateAttributeFromPropViewCommand.project().activityDiagramNum++;
    }

    /** 作った図に付ける印 */
    protected void mark(EntityStore store, UActivityDiagram diagram) throws Exception {
    }

    @Override
    protected UElement create(EntityStore store, ModelTab tab) throws Exception {
        // Only a subactivity state's tab gets a new diagram. Null makes the command fail.
        if (!(tab.getModel() instanceof USubactivityState)) {
            return null;
        }
        UActivityDiagram diagram = (UActivityDiagram) new SimpleActivityDiagram(store).createDiagram(packageOf(tab.getModel()));
        named(diagram, label(), UDiagram.ACTIVITY_DIAGRAM);
        // The diagram is marked before it becomes the state's called activity graph.
        mark(store, diagram);
        ((SimpleSubactivityState) SimpleUmlUtil.getSimpleUml(tab.getModel())).addStateMachine(diagram.getActivityGraph());
        return diagram;
    }

    /** 作った図に名前と種類と初期の表示設定を与える */
    static void named(UDiagram diagram, String name, String type) {
        diagram.setNameString(name);
        diagram.setDiagramType(type);
        JomtUtilities.setInitialValueVisibility(diagram);
    }
}
