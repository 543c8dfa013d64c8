package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

/**
 * Visibility and editability queries, both for a given classifier and without one.
 */
public interface TargetTypeChecker {

    public boolean isVisibleFor(UClassifier modelElement);

    public boolean isEditableFor(UClassifier modelElement);

    public boolean isVisible();

    public boolean isEditable();
}
