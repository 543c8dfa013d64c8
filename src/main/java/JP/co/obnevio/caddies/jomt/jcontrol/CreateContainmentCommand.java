package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

/**
 * 親（線の元）から子（線の先）へ包含の線を引き、子を親の名前空間へ移す（ChangeParentCommand と同じ）。
 * 線はモデル要素を持たない。
 */
public class CreateContainmentCommand extends CreateAssociationCommand {

    @Override
    protected boolean hasModel() {
        // The line carries no model element. createModel only moves the child and returns null.
        return false;
    }

    @Override
    protected UModelElement createModel(EntityStore store, UModelElement source, UModelElement target) {
        // A source that is not a namespace, a missing target, or a line from an element to itself
        // is rejected with an exception.
        if (!(source instanceof UNamespace) || target == null || target == source) {
            throw new IllegalArgumentException("no containment from " + source + " to " + target);
        }
        // A child already in the parent is left alone, so drawing the line a second time moves
        // nothing.
        if (target.getNamespace() != source) {
            ((SimpleModelElement) SimpleUmlUtil.getSimpleUml(target)).setNamespace((UNamespace) source, target);
            source.ensureWellFormed();
        }
        return null;
    }
}
