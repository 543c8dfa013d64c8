package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;

/**
 * プロパティビューの本体条件のタブで追加ボタンを押したとき、本体条件のない操作に新しい本体条件を加える。
 * 操作の本体条件は一つだけなので、すでにあれば何もせず失敗にする。
 */
public class CreateBodyconditionFromPropViewCommand extends CreateConstraintFromPropViewCommand {

    @Override
    protected String prefix() {
        return UConstraint.BODYCONDITION;
    }

    @Override
    protected boolean register(UModelElement owner, UConstraint constraint) {
        // Fails when the owner is not an operation or already has a body condition. An existing
        // body condition is never replaced.
        if (!(owner instanceof UOperation) || ((UOperation) owner).getBodyCondition() != null) {
            return false;
        }
        ((UOperation) owner).setBodyCondition(constraint);
        return true;
    }
}
