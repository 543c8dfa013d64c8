package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * プロパティビューのテンプレートパラメタのタブで上へボタンを押したとき、選ばれているテンプレートパラメタを一つ上へ移す。
 */
public class UpTemplateParameterFromPropViewCommand extends UpAttributeFromPropViewCommand {

    @Override
    public void execute() {
        // A target that is set already wins. Otherwise the selected template parameter is used.
        if (target == null) {
            target = (UModelElement) DeleteAttributeFromPropViewCommand.first(new DeleteTemplateParameterFromPropViewCommand(), event);
        }
        super.execute();
    }
}
