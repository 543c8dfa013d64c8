package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;

/**
 * プロパティビューの事前条件のタブで追加ボタンを押したとき、操作に新しい事前条件を加える。
 */
public class CreatePreconditionFromPropViewCommand extends CreateConstraintFromPropViewCommand {

    @Override
    protected String prefix() {
        return UConstraint.PRECONDITION;
    }

    @Override
    protected boolean register(UModelElement owner, UConstraint constraint) {
        // Only operations hold preconditions. Any other owner, null included, returns false and
        // registers nothing.
        if (!(owner instanceof UOperation)) {
            return false;
        }
        ((UOperation) owner).addPreCondition(constraint);
        return true;
    }
}
