package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleMessage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleOperation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import unnamed.MessageTab;
import unnamed.ModelTab;

/**
 * メッセージのプロパティビューで新しい操作のボタンを押したとき、受信側のベースクラスに新しい操作を作って
 * メッセージの操作にし、別のウィンドウのプロパティビューで開く。受信側にベースクラスがなければ失敗にする。
 */
public class OpenNewMethodPropertyViewCommand extends OpenNewClassifierPropertyViewCommand {

    @Override
    protected UElement create(EntityStore store, ModelTab tab) throws Exception {
        UClassifier target = tab instanceof MessageTab ? ((MessageTab) tab).getTargetClassifier() : null;
        if (target == null || !(tab.getModel() instanceof UMessage)) {
            return null;
        }
        UOperation created = new SimpleOperation(store).createOperation(target,
                CreateAttributeFromPropViewCommand.label("uml.operation.label")
                        + CreateAttributeFromPropViewCommand.project().methodNum++);
        ((SimpleMessage) SimpleUmlUtil.getSimpleUml(tab.getModel())).setOperation(created);
        return created;
    }
}
