package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

/**
 * The type checker used when the properties name none: every classifier may be shown and
 * edited as a type, and the profile's built-in types are offered too.
 */
public class DefaultTargetTypeChecker implements TargetTypeChecker {

    /**
     * Every check accepts every classifier, and nothing is strict.
     */
    public boolean isVisibleFor(UClassifier modelElement) {
        return true;
    }

    public boolean isEditableFor(UClassifier modelElement) {
        return true;
    }

    public boolean isVisible() {
        return true;
    }

    public boolean isEditable() {
        return true;
    }

    /**
     * Built-in types are always offered with this checker.
     */
    public boolean includesPrimitiveTypes() {
        return true;
    }

    public boolean isStrict() {
        return false;
    }

    public boolean isTarget(UClassifier c) {
        return true;
    }

    public boolean isStrictTarget(UClassifier c) {
        return true;
    }
}
