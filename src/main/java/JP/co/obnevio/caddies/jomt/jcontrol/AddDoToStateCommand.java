package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleState;

/**
 * 状態に do アクションを設定する。
 */
public class AddDoToStateCommand extends AddEntryToStateCommand {

    /**
     * Only the action that is read and written changes. The replace rules and input handling come
     * from AddEntryToStateCommand.
     */
    @Override
    protected UAction getAction(UState state) {
        return state.getDoActivity();
    }

    @Override
    protected void setAction(SimpleState simple, UAction action) {
        simple.setDoActivity(action);
    }
}
