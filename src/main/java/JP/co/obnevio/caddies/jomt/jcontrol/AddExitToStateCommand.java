package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleState;

/**
 * 状態に exit アクションを設定する。
 */
public class AddExitToStateCommand extends AddEntryToStateCommand {

    /**
     * Only the slot differs from the entry command: this reads and writes the state's exit action.
     */
    @Override
    protected UAction getAction(UState state) {
        return state.getExit();
    }

    @Override
    protected void setAction(SimpleState simple, UAction action) {
        simple.setExit(action);
    }
}
