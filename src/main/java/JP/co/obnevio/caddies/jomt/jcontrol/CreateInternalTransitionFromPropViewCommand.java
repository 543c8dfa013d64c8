package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTransition;

import unnamed.Command;

/**
 * プロパティビューの表で Enter を押したとき、選択された内部遷移の後に新しい内部遷移を作る。
 */
public class CreateInternalTransitionFromPropViewCommand extends Command {

    private UTransition target;

    public void setTarget(UTransition target) {
        this.target = target;
    }

    @Override
    public void execute() {
        if (target == null || target.getInternalTransitionInv() == null || !CreateAttributeFromPropViewCommand.run(store -> new SimpleTransition(store).createBrotherTransition(target.getInternalTransitionInv(), target))) {
            setEndState(FAIL_END);
        }
    }
}
