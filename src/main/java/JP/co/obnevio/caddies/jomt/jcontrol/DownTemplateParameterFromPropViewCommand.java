package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * プロパティビューのテンプレートパラメタのタブで下へボタンを押したとき、選ばれているテンプレートパラメタを一つ下へ移す。
 */
public class DownTemplateParameterFromPropViewCommand extends DownAttributeFromPropViewCommand {

    @Override
    public void execute() {
        // When no target is set, the event's first template parameter is taken before the
        // inherited execute moves it.
        if (target == null) {
            target = (UModelElement) DeleteAttributeFromPropViewCommand.first(new DeleteTemplateParameterFromPropViewCommand(), event);
        }
        super.execute();
    }
}
