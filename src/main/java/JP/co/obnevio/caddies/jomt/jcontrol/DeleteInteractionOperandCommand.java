package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperand;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInteractionOperand;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.Command;

/**
 * 複合フラグメントのオペランドを削除する。トランザクションを使わないときは呼び出し側の
 * トランザクションの中で行う。
 */
public class DeleteInteractionOperandCommand extends Command {

    private List operands = new ArrayList();

    public void setOperands(List operands) {
        this.operands = operands == null ? new ArrayList() : new ArrayList(operands);
    }

    private void delete() {
        for (Iterator it = operands.iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof UInteractionOperand) {
                new SimpleInteractionOperand(MoveCommand.currentStore(), (UInteractionOperand) o).remove();
            }
        }
    }

    @Override
    public void execute() {
        if (!useTransaction) {
            delete();
        } else if (!CreateAttributeFromPropViewCommand.run(store -> delete())) {
            setEndState(FAIL_END);
        }
    }
}
