package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationRole;

/**
 * コミュニケーション図で、二つの分類子ロールの間にリンク（関連ロール）を作る。
 */
public class CreateLinkCommand extends CreateAssociationCommand {

    @Override
    protected UModelElement createModel(EntityStore store, UModelElement source, UModelElement target) {
        if (!(source instanceof UClassifierRole) || !(target instanceof UClassifierRole)) {
            return null;
        }
        // a link belongs to its diagram's collaboration, as its lifelines and a pasted link do
        UNamespace owner = diagram instanceof UInteractionDiagram && ((UInteractionDiagram) diagram).getCollaboration() != null
                ? ((UInteractionDiagram) diagram).getCollaboration() : diagram.getNamespace();
        // Outside an interaction diagram, or without a collaboration, the owner falls back to the
        // diagram's namespace. The roles are passed source first.
        return new SimpleAssociationRole(store).createAssociationRole(owner,
                new UClassifierRole[] { (UClassifierRole) source, (UClassifierRole) target });
    }
}
