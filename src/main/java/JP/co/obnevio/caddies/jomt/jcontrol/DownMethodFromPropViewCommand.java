package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * プロパティビューの操作のタブで下へボタンを押したとき、選ばれている操作を一つ下へ移す。
 */
public class DownMethodFromPropViewCommand extends DownAttributeFromPropViewCommand {

    @Override
    public void execute() {
        if (target == null) {
            target = (UModelElement) DeleteAttributeFromPropViewCommand.first(new DeleteMethodFromPropViewCommand(), event);
        }
        super.execute();
    }
}
