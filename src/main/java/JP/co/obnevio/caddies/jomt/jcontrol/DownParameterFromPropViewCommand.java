package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleOperation;

/**
 * プロパティビューのパラメタのタブで下へボタンを押したとき、選ばれているパラメタを一つ下へ移す。
 */
public class DownParameterFromPropViewCommand extends UpParameterFromPropViewCommand {

    @Override
    protected void move(SimpleOperation owner, UParameter parameter) {
        owner.downParameter(parameter);
    }
}
