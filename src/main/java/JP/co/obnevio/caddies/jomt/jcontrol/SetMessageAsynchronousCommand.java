package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import unnamed.Command;

/**
 * メッセージを非同期にしたとき、図の上の戻りメッセージを消す（非同期のメッセージは戻りを持たない）。
 * トランザクションを使わないときは呼び出し側のトランザクションの中で行う。
 */
public class SetMessageAsynchronousCommand extends Command {

    private IMessagePresentation presentation;

    public void setPresentation(IMessagePresentation presentation) {
        this.presentation = presentation;
    }

    private void removeReturn() {
        IMessagePresentation ret = presentation.getReturnMsg();
        if (ret == null) {
            return;
        }
        ((SimpleDiagram) SimpleUmlUtil.getSimpleUml(presentation.getDiagram())).removePresentation(ret);
        if (ret.getModel() != null) {
            SimpleUmlUtil.getSimpleUml(ret.getModel()).remove();
        }
    }

    @Override
    public void execute() {
        if (presentation == null) {
            setEndState(FAIL_END);
        } else if (!useTransaction) {
            removeReturn();
        } else if (!CreateAttributeFromPropViewCommand.run(store -> removeReturn())) {
            setEndState(FAIL_END);
        }
    }
}
