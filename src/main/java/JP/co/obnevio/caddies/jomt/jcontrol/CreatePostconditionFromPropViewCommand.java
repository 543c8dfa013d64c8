package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;

/**
 * プロパティビューの事後条件のタブで追加ボタンを押したとき、操作に新しい事後条件を加える。
 */
public class CreatePostconditionFromPropViewCommand extends CreateConstraintFromPropViewCommand {

    @Override
    protected String prefix() {
        return UConstraint.POSTCONDITION;
    }

    @Override
    protected boolean register(UModelElement owner, UConstraint constraint) {
        // Only operations hold postconditions. Any other owner, null included, returns false and
        // registers nothing.
        if (!(owner instanceof UOperation)) {
            return false;
        }
        ((UOperation) owner).addPostCondition(constraint);
        return true;
    }
}
