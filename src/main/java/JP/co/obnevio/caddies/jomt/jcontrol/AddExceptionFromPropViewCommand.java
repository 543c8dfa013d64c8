package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UBehavioralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleOperation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import unnamed.Command;
import unnamed.ExceptionsTab;

/**
 * 操作のプロパティビューの例外タブで追加ボタンを押したとき、タブの例外コンボボックスで選ばれている例外を
 * 操作の送出例外に加える。選ばれている例外がなければ失敗にする。
 */
public class AddExceptionFromPropViewCommand extends Command {

    @Override
    public void execute() {
        ExceptionsTab tab = DeleteAttributeFromPropViewCommand.tab(event, ExceptionsTab.class);
        UClassifier exception = tab == null ? null : tab.getSelectedException();
        // Fails when no exception is selected, when the model is not a UBehavioralFeature, or when
        // the transaction fails. The type check comes before the SimpleUml is used as
        // SimpleOperation.
        if (exception == null || !(tab.getModel() instanceof UBehavioralFeature) || !CreateAttributeFromPropViewCommand.run(
                store -> ((SimpleOperation) SimpleUmlUtil.getSimpleUml(tab.getModel())).addRaisedSignal(exception))) {
            setEndState(FAIL_END);
        }
    }
}
