package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.Iterator;

/**
 * 図が削除された、またはモデルがストアから削除されたプレゼンテーションを削除する。
 */
public class CorrectPresentationCommand extends CorrectModelCommand {

    /**
     * A presentation is removed when its diagram or its model is set but no longer in the store. A
     * null diagram or model alone never removes it.
     */
    @Override
    protected int correct(JomtEntityStore doc) throws Exception {
        int count = 0;
        for (Iterator it = entities(doc, IUPresentation.class).iterator(); it.hasNext();) {
            IUPresentation p = (IUPresentation) it.next();
            UDiagram diagram = p.getDiagram();
            UModelElement model = p.getModel();
            if ((diagram != null && !doc.contains(diagram)) || (model != null && !doc.contains(model))) {
                // Checked again so a presentation already gone from the store is neither removed
                // twice nor counted.
                if (doc.contains(p)) {
                    doc.removeEntity(p);
                    count++;
                }
            }
        }
        return count;
    }
}
