package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * シーケンス図・コミュニケーション図をクリックして、基底のない分類子ロール（ライフライン）を作るコマンド。
 */
public class CreateClassifierRoleCommand extends CreateClassCommand {

    /** A lifeline belongs to its diagram's collaboration, as a pasted one does. */
    @Override
    protected UNamespace getNamespace() {
        // Only an interaction diagram with a collaboration changes the owner. Any other diagram,
        // or one without a collaboration, keeps the inherited namespace.
        if (diagram instanceof UInteractionDiagram && ((UInteractionDiagram) diagram).getCollaboration() != null) {
            return ((UInteractionDiagram) diagram).getCollaboration();
        }
        return super.getNamespace();
    }

    @Override
    protected UModelElement createModel(EntityStore store, UNamespace parent) {
        // The null base makes a lifeline with no classifier behind it. The drop command passes the
        // dropped class here instead.
        return PresentationInitializer.createClassifierRole(store, parent, null);
    }
}
