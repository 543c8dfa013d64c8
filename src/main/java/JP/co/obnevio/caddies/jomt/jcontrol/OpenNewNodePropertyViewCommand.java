package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleNode;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInstance;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import unnamed.ModelTab;

/**
 * ノードインスタンスのプロパティビューで新規ボタンを押したとき、新しいノードを作って
 * インスタンスのベースにし、別のウィンドウのプロパティビューで開く。
 */
public class OpenNewNodePropertyViewCommand extends OpenNewClassifierPropertyViewCommand {

    @Override
    protected UElement create(EntityStore store, ModelTab tab) throws Exception {
        if (!(tab.getModel() instanceof UInstance)) {
            return null;
        }
        UClassifier created = new SimpleNode(store).createNode(packageOf(tab.getModel()),
                CreateAttributeFromPropViewCommand.label("uml.node.label")
                        + CreateAttributeFromPropViewCommand.project().nodeNum++);
        ((SimpleInstance) SimpleUmlUtil.getSimpleUml(tab.getModel())).addClassifier(created);
        return created;
    }
}
