package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

/**
 * プロパティビューのステレオタイプのタブで下へボタンを押したとき、選ばれているステレオタイプを一つ下へ移す。
 */
public class DownStereotypeFromPropViewCommand extends UpStereotypeFromPropViewCommand {

    /**
     * Everything else is inherited. This step moves the stereotype one place down on its owner.
     */
    @Override
    protected void move(SimpleModelElement owner, UStereotype stereotype) {
        owner.downStereotype(stereotype);
    }
}
