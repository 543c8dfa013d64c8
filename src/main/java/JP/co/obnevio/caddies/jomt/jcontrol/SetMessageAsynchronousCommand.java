package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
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
        // Does nothing for a message without a reply. Otherwise the reply's figure leaves the
        // diagram, and its model is removed when it has one.
        IMessagePresentation ret = presentation.getReturnMsg();
        if (ret == null) {
            return;
        }
        ((SimpleDiagram) SimpleUmlUtil.getSimpleUml(presentation.getDiagram())).removePresentation(ret);
        if (ret.getModel() != null) {
            SimpleUmlUtil.getSimpleUml(ret.getModel()).remove();
        }
    }

    /**
     * From the message's popup: the message chosen in the editor becomes asynchronous, a sequence diagram's
     * without its reply (a communication diagram's has none).
     */
    private void setSelectedAsynchronous() {
        IUPresentation[] selected = AppState.uiState.getCurrentDiagramEditor().getSelectedPresentations();
        // Handles exactly one selected message. No selection, several selections, or a model that
        // is not a message fail the command.
        if (selected.length == 1 && selected[0].getModel() instanceof UMessage
                && CreateAttributeFromPropViewCommand.run(store -> {
                    UMessage message = (UMessage) selected[0].getModel();
                    new SimpleMessage(store, message).setAsynchronous(true);
                    EntityStore.markModified(message);
                    message.setChanged();
                    // A presentation that is not an IMessagePresentation changes only the model,
                    // and no reply is removed.
                    if (selected[0] instanceof IMessagePresentation) {
                        // Stored in the field because removeReturn works on it.
                        presentation = (IMessagePresentation) selected[0];
                        removeReturn();
                    }
                })) {
            // the message's figure is drawn again, with the asynchronous arrowhead
            ModelUpdateCommand.redrawDiagrams();
            return;
        }
        setEndState(FAIL_END);
    }

    @Override
    public void execute() {
        // A given presentation only loses its reply here; making the message asynchronous is left
        // to the caller.
        if (presentation == null) {
            setSelectedAsynchronous();
        } else if (!useTransaction) {
            removeReturn();
        } else if (!CreateAttributeFromPropViewCommand.run(store -> removeReturn())) {
            setEndState(FAIL_END);
        }
    }
}
