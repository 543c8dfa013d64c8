package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * プロパティビューの操作のタブで上へボタンを押したとき、選ばれている操作を一つ上へ移す。
 */
public class UpMethodFromPropViewCommand extends UpAttributeFromPropViewCommand {

    @Override
    public void execute() {
        // A target that is set already wins. Otherwise the selected operation is used.
        if (target == null) {
            target = (UModelElement) DeleteAttributeFromPropViewCommand.first(new DeleteMethodFromPropViewCommand(), event);
        }
        super.execute();
    }
}
