package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.Iterator;

/**
 * ストアにない名前空間に属している要素を、プロジェクトモデルの直下に移す。
 */
public class CorrectModelForInvalidNamespaceCommand extends CorrectModelCommand {

    @Override
    protected int correct(JomtEntityStore doc) {
        // Without a registered project model there is nowhere to move elements, so nothing is
        // corrected.
        UModel root = (UModel) doc.getEntry("ProjectModel");
        if (root == null) {
            return 0;
        }
        int count = 0;
        // The simple UML helpers must work on this store, inside its transaction.
        SimpleUmlUtil.setEntityStore(doc);
        for (Iterator it = entities(doc, UModelElement.class).iterator(); it.hasNext();) {
            UModelElement element = (UModelElement) it.next();
            UNamespace ns = element.getNamespace();
            // Only a namespace missing from the store counts; an element with no namespace at all
            // is left alone. Each moved element counts once.
            if (ns != null && !doc.contains(ns)) {
                ((SimpleModelElement) SimpleUmlUtil.getSimpleUml(element)).setNamespace(root, element);
                count++;
            }
        }
        return count;
    }
}
