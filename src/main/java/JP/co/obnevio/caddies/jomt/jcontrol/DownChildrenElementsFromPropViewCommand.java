package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;

/**
 * パッケージのプロパティビューの子要素のタブで下へボタンを押したとき、選ばれている子要素を一つ下へ移す。
 */
public class DownChildrenElementsFromPropViewCommand extends UpChildrenElementsFromPropViewCommand {

    @Override
    protected void move(SimplePackage owner, UModelElement element) {
        owner.downModelElement(element);
    }
}
