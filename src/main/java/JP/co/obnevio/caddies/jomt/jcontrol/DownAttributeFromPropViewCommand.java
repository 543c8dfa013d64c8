package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

/**
 * プロパティビューの表で Ctrl+下 を押したとき、選択された属性などを一つ下へ移す。
 */
public class DownAttributeFromPropViewCommand extends UpAttributeFromPropViewCommand {

    @Override
    protected void move(SimpleClassifier owner, UModelElement element) {
        if (element instanceof UAttribute) {
            owner.downAttribute((UAttribute) element);
        } else if (element instanceof UOperation) {
            owner.downOperation((UOperation) element);
        } else if (element instanceof UTemplateParameter) {
            owner.downTemplateParameter((UTemplateParameter) element);
        }
    }

    @Override
    protected void move(SimpleModelElement owner, UTaggedValue tv) {
        owner.downTaggedValue(tv);
    }
}
