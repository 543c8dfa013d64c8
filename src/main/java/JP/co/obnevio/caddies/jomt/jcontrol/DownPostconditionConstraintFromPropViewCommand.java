package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleOperation;

/**
 * プロパティビューの事後条件のタブで下へボタンを押したとき、選ばれている事後条件を操作の事後条件の中で一つ下へ移す。
 */
public class DownPostconditionConstraintFromPropViewCommand extends UpConstraintFromPropViewCommand {

    @Override
    protected void move(SimpleModelElement owner, UConstraint constraint) {
        ((SimpleOperation) owner).downConditionConstraint(constraint, "POSTCONDITION:",
                ((UOperation) owner.getElement()).getPostConditions());
    }
}
