package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleGeneralization;

/**
 * 二つの要素の間に汎化を作る。線の元（source）が親、先（target）が子。
 */
public class CreateGeneralizationCommand extends CreateAssociationCommand {

    @Override
    protected UModelElement createModel(EntityStore store, UModelElement source, UModelElement target) {
        if (!(source instanceof UGeneralizableElement) || !(target instanceof UGeneralizableElement) || source == target) {
            return null;
        }
        return new SimpleGeneralization(store).createGeneralization((UGeneralizableElement) source,
                (UGeneralizableElement) target);
    }
}
