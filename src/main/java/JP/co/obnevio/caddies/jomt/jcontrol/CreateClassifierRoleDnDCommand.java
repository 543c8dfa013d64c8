package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * シーケンス図・コミュニケーション図へクラスをドロップしたとき、そのクラスを基底とする
 * 分類子ロール（ライフライン）を作って図に置く。
 */
public class CreateClassifierRoleDnDCommand extends CreateModelPresentationCommand {

    private static final Logger logger = LoggerFactory.getLogger(CreateClassifierRoleDnDCommand.class);

    @Override
    public void execute() {
        EntityStore doc = MoveCommand.currentStore();
        if (doc == null || dgm == null || models == null || models.isEmpty()) {
            return;
        }
        boolean own = !doc.isInTransaction();
        try {
            if (own) {
                doc.startTransaction();
            }
            Set roles = new HashSet();
            // a lifeline belongs to its diagram's collaboration, as one made with the tool does
            UNamespace owner = dgm instanceof UInteractionDiagram && ((UInteractionDiagram) dgm).getCollaboration() != null
                    ? ((UInteractionDiagram) dgm).getCollaboration() : dgm.getNamespace();
            for (Iterator it = models.iterator(); it.hasNext();) {
                Object o = it.next();
                if (o instanceof UClassifier && !(o instanceof UClassifierRole)) {
                    roles.add(PresentationInitializer.createClassifierRole(doc, owner, (UClassifier) o));
                } else {
                    roles.add(o);
                }
            }
            setModels(roles);
            setTransact(false);
            super.execute();
            // a lifeline's head goes on the top row, as one made with the tool or pasted
            for (Object p : getPresentations()) {
                if (p instanceof IClassifierRolePresentation) {
                    ((IClassifierRolePresentation) p).alignToTop();
                }
            }
            if (own) {
                doc.commitTransaction();
            }
        } catch (Exception e) {
            logger.error("error has occurred.", e);
            setEndState(FAIL_END);
            if (own) {
                try {
                    doc.rollbackTransaction();
                } catch (Exception ex) {
                    logger.error("error has occurred.", ex);
                }
            }
        }
    }
}
