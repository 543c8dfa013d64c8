package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInteractionOperand;

import unnamed.Command;

/**
 * 複合フラグメントの最後に新しいオペランドを加える。トランザクションを使わないときは呼び出し側の
 * トランザクションの中で行う。
 */
public class CreateInteractionOperandCommand extends Command {

    private UCombinedFragment combinedFragment;

    public void setCombinedFragment(UCombinedFragment combinedFragment) {
        this.combinedFragment = combinedFragment;
    }

    @Override
    public void execute() {
        if (combinedFragment == null) {
            setEndState(FAIL_END);
        } else if (!useTransaction) {
            new SimpleInteractionOperand(MoveCommand.currentStore()).createInteractionOperand(combinedFragment);
        } else if (!CreateAttributeFromPropViewCommand.run(store -> new SimpleInteractionOperand(store).createInteractionOperand(combinedFragment))) {
            setEndState(FAIL_END);
        }
    }
}
