package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleMessage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import unnamed.Command;

/**
 * メッセージを非同期にしたとき、図の上の戻りメッセージを消す（非同期のメッセージは戻りを持たない）。
 * トランザクションを使わないときは呼び出し側のトランザクションの中で行う。
 * メッセージが与えられないとき（メッセージのポップアップ）は、図で選ばれているメッセージを非同期にする。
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

    /** From the message's popup: the message chosen in the editor becomes asynchronous, without its reply. */
    private void setSelectedAsynchronous() {
        IUPresentation[] selected = AppState.uiState.getCurrentDiagramEditor().getSelectedPresentations();
        if (selected.length == 1 && selected[0] instanceof IMessagePresentation
                && CreateAttributeFromPropViewCommand.run(store -> {
                    presentation = (IMessagePresentation) selected[0];
                    new SimpleMessage(store, presentation.getMessage()).setAsynchronous(true);
                    EntityStore.markModified(presentation.getMessage());
                    presentation.getMessage().setChanged();
                    removeReturn();
                })) {
            // the message's figure is drawn again, with the asynchronous arrowhead
            ModelUpdateCommand.redrawDiagrams();
            return;
        }
        setEndState(FAIL_END);
    }

    @Override
    public void execute() {
        if (presentation == null) {
            setSelectedAsynchronous();
        } else if (!useTransaction) {
            removeReturn();
        } else if (!CreateAttributeFromPropViewCommand.run(store -> removeReturn())) {
            setEndState(FAIL_END);
        }
    }
}
