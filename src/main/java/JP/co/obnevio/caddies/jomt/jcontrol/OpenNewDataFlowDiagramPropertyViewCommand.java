package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleActivityDiagram;

/**
 * データフロー図の処理のプロパティビューで新規ボタンを押したとき、新しいデータフロー図（タグ付き値
 * 「jude.dfd.diagram」が true のアクティビティ図）を作って処理の詳細にし、別のウィンドウのプロパティビューで開く。
 */
public class OpenNewDataFlowDiagramPropertyViewCommand extends OpenNewActivityDgmPropertyViewCommand {

    @Override
    protected String label() {
        return CreateAttributeFromPropViewCommand.label("uml.data_flow_diagram.label")
                + CreateAttributeFromPropViewCommand.project().dataFlowDiagramNum++;
    }

    @Override
    protected void mark(EntityStore store, UActivityDiagram diagram) throws Exception {
        new SimpleActivityDiagram(store, diagram).setTaggedValue("jude.dfd.diagram", "true");
        new SimpleActivityDiagram(store, diagram).setTaggedValue("jude.dfd.notation", "DeMarco");
    }
}
