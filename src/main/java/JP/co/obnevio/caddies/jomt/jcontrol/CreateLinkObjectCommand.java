package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleLink;

/**
 * オブジェクト図で、二つのインスタンスの間にリンクを作る。
 */
public class CreateLinkObjectCommand extends CreateAssociationCommand {

    @Override
    protected UModelElement createModel(EntityStore store, UModelElement source, UModelElement target) {
        if (!(source instanceof UInstance) || !(target instanceof UInstance)) {
            return null;
        }
        // The link is owned by the diagram's namespace, not by either instance, and the source
        // instance comes first.
        return new SimpleLink(store).createLink(diagram.getNamespace(),
                new UInstance[] { (UInstance) source, (UInstance) target });
    }
}
