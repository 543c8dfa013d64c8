package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleGeneralization;

/**
 * 二つの要素の間に汎化を作る。線を引き始めた要素（source）が子、引き終えた要素（target）が親。
 * 汎化の線は親が元の端になる（三角の頭がそこに付く）。
 */
public class CreateGeneralizationCommand extends CreateAssociationCommand {

    @Override
    protected UModelElement createModel(EntityStore store, UModelElement source, UModelElement target) {
        // Returns null unless both ends are distinct generalizable elements.
        if (!(source instanceof UGeneralizableElement) || !(target instanceof UGeneralizableElement) || source == target) {
            return null;
        }
        // The target is passed first, as the parent; the source is passed second, as the child.
        UModelElement generalization = new SimpleGeneralization(store).createGeneralization((UGeneralizableElement) target,
                (UGeneralizableElement) source);
        // the parent's rules refuse a loop of generalizations and a leaf (final) parent
        target.ensureWellFormed();
        return generalization;
    }

    @Override
    protected void connect() {
        ((IGeneralizationPresentation) presentation).setSuperPresentation(targetPresentation);
        ((IGeneralizationPresentation) presentation).setSubPresentation(sourcePresentation);
    }
}
