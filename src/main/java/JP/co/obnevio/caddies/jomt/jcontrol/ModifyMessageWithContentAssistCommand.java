package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityRoot;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleMessage;

import unnamed.Command;

/**
 * The choice made in a message label's content assist ("ModifyMessageWithContentAssist%messageId,elementId,text"):
 * an operation of the receiver becomes the message's operation and name; any other choice (an earlier
 * message) gives the message the text as its name, with no operation.
 */
public class ModifyMessageWithContentAssistCommand extends Command {

    private String[] args;

    @Override
    public void setArgumentString(String arg) {
        // The argument is split into at most three parts, so commas in the text stay in it:
        // "m1,e2,a, b" gives the text "a, b". Fewer than three parts fails in execute.
        args = arg == null ? null : arg.split(",", 3);
    }

    @Override
    public void execute() {
        if (args == null || args.length < 3) {
            setEndState(FAIL_END);
            return;
        }
        EntityRoot root = AppState.projectContext.getCurrentProject().doc.getRootEntity();
        // Only the message is type-checked here. The chosen element is passed on as found, and the
        // setter decides between operation and name.
        Object message = ModelQueries.findElementById(root, args[0]);
        Object chosen = ModelQueries.findElementById(root, args[1]);
        if (!(message instanceof UMessage)
                || !CreateAttributeFromPropViewCommand.run(
                    store -> new SimpleMessage(store, (UMessage) message).setParamOperationAndName(chosen, args[2]))) {
            setEndState(FAIL_END);
        }
    }
}
