package JP.co.obnevio.caddies.jomt.jcontrol.xmi;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IPathPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * XMI から読み込んだ図の、通常の（線の）プレゼンテーションの下位の部分を組み立て直す: 名前のラベルを
 * モデルに合わせ、点の並びを両端のノードから計算し直す。設定
 * （jude.xmi_regular_presentation_subconstractor_class）で別のクラスに置き換えられる。
 */
public class XMIRegularPresentationSubconstractor {

    /** diagram の線のプレゼンテーションを組み立て直す */
    public void subconstruct(UDiagram diagram) {
        // Loops over a copy so that changes the updates make to the diagram's presentation list
        // cannot break the iteration.
        for (Iterator it = new ArrayList(diagram.getPresentations()).iterator(); it.hasNext();) {
            Object p = it.next();
            if (p instanceof IPathPresentation) {
                IPathPresentation path = (IPathPresentation) p;
                path.updateNamePresentation();
                path.updateAllPoints();
            }
        }
    }

    /** ストアのすべての図を組み立て直す */
    public void subconstructAll(EntityStore store) {
        for (Iterator it = store.getEntityIterator(); it.hasNext();) {
            Object o = it.next();
            // Entities other than diagrams are skipped, and each diagram is rebuilt once per call.
            if (o instanceof UDiagram) {
                subconstruct((UDiagram) o);
            }
        }
    }
}
