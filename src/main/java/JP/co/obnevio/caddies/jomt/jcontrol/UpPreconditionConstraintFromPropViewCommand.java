package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleOperation;

/**
 * プロパティビューの事前条件のタブで上へボタンを押したとき、選ばれている事前条件を操作の事前条件の中で一つ上へ移す。
 */
public class UpPreconditionConstraintFromPropViewCommand extends UpConstraintFromPropViewCommand {

    /**
     * The owner must be an operation. The move stays within its preconditions, which are passed
     * with the "PRECONDITION:" label.
     */
    @Override
    protected void move(SimpleModelElement owner, UConstraint constraint) {
        ((SimpleOperation) owner).upConditionConstraint(constraint, "PRECONDITION:",
                ((UOperation) owner.getElement()).getPreConditions());
    }
}
