package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * ユーザ定義のタグ付き値の補正。タグ名のないタグ付き値を削除し、値のないものには空文字列を入れる。
 */
public class CorrectUserDefinedTaggedValueCommand extends CorrectModelCommand {

    @Override
    protected int correct(JomtEntityStore doc) {
        int count = 0;
        for (Iterator it = entities(doc, UModelElement.class).iterator(); it.hasNext();) {
            UModelElement element = (UModelElement) it.next();
            if (element.getTaggedValue() == null) {
                continue;
            }
            // Walks a copy of the list, because removing a tagged value changes the element's list
            // during the walk.
            for (Iterator tvs = new ArrayList(element.getTaggedValue()).iterator(); tvs.hasNext();) {
                UTaggedValue tv = (UTaggedValue) tvs.next();
                String tag = tv.getTag() == null ? null : tv.getTag().getName();
                SimpleModelElement sme = (SimpleModelElement) SimpleUmlUtil.getSimpleUml(element);
                // A missing tag or an empty tag name removes the tagged value. A named tag with a
                // null value gets the empty string instead. Each counts as one correction.
                if (tag == null || tag.length() == 0) {
                    SimpleUmlUtil.getSimpleUml(tv).remove();
                    count++;
                } else if (tv.getValue() == null) {
                    sme.setTaggedValue(tag, "");
                    count++;
                }
            }
        }
        return count;
    }
}
