package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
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
        return new SimpleAssociationRole(store).createAssociationRole(diagram.getNamespace(),
                new UClassifierRole[] { (UClassifierRole) source, (UClassifierRole) target });
    }
}
