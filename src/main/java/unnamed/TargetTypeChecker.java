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

    /** Whether the profile's built-in (primitive) types are offered as types too. */
    public boolean includesPrimitiveTypes();

    /** Whether classifiers are offered only when isStrictTarget accepts them, not isTarget. */
    public boolean isStrict();

    /** Whether the classifier may be offered as a type. */
    public boolean isTarget(UClassifier c);

    /** Whether the classifier may be offered as a type under the strict rule. */
    public boolean isStrictTarget(UClassifier c);
}
