package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPrimitive;

import java.util.Iterator;

/**
 * 属性やパラメタの型がストアから削除された分類子を指しているとき、型を外す。プリミティブ型はストアの外にあるので対象外。
 */
public class CorrectTypeCommand extends CorrectModelCommand {

    @Override
    protected int correct(JomtEntityStore doc) {
        int count = 0;
        // Features and parameters are scanned separately. Each element whose type was lost has the
        // type cleared and counts as one correction.
        for (Iterator it = entities(doc, UStructuralFeature.class).iterator(); it.hasNext();) {
            UStructuralFeature f = (UStructuralFeature) it.next();
            if (isLost(doc, f.getType())) {
                // The element is prepared for change before its type is cleared, and parameters
                // below follow the same order.
                JomtEntityStore.prepareChange(f);
                f.setType(null);
                count++;
            }
        }
        for (Iterator it = entities(doc, UParameter.class).iterator(); it.hasNext();) {
            UParameter p = (UParameter) it.next();
            if (isLost(doc, p.getType())) {
                JomtEntityStore.prepareChange(p);
                p.setType(null);
                count++;
            }
        }
        return count;
    }

    /**
     * True only for a non-null, non-primitive type that is missing from the store. Primitives are
     * never in the store, so without the instanceof check every primitive type would be cleared.
     */
    private static boolean isLost(JomtEntityStore doc, UClassifier type) {
        return type != null && !(type instanceof UPrimitive) && !doc.contains(type);
    }
}
