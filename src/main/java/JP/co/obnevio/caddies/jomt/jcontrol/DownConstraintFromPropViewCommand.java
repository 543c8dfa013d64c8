package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

/**
 * プロパティビューの制約のタブで下へボタンを押したとき、選ばれている制約を一つ下へ移す。
 */
public class DownConstraintFromPropViewCommand extends UpConstraintFromPropViewCommand {

    @Override
    protected void move(SimpleModelElement owner, UConstraint constraint) {
        owner.downConstraint(constraint);
    }
}
