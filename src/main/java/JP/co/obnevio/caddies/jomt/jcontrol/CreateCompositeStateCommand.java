package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleCompositeState;

import static JP.co.obnevio.caddies.jomt.jcontrol.CreateAttributeFromPropViewCommand.project;

/**
 * ステートマシン図をクリックして状態（複合状態）を作る。入れ物の状態がなければ、図の状態マシンの
 * 最上位の状態に置く。
 */
public class CreateCompositeStateCommand extends CreateActionStateCommand {

    /** 入れ物の複合状態。null なら図の最上位の状態 */
    public void setContainer(UCompositeState container) {
        // The container goes into the parent-state slot shared with the action state command, and
        // createModel reads it back through getParentState().
        setParentState(container);
    }

    @Override
    protected UModelElement createModel(EntityStore store, UNamespace parent) {
        // The parent state owns the new state, and the parent argument is not used. The counter is
        // project-wide, so label plus 3 is followed by label plus 4 on any diagram.
        return new SimpleCompositeState(store).createCompositeState(getParentState(),
            MessageBundles.getInstance().getString("uml.state.label") + project().simpleStateNum++);
    }
}
