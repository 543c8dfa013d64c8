package sysml.importer;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Stereotype;

/**
 * The SysML constraint block stereotype, from the profile in the resource set of the given element.
 */
final class ConstraintStereotypes {

    private ConstraintStereotypes() {
    }

    static Stereotype getConstraintBlock(EObject target) {
        // ConstraintBlock extends Class in the built profile. Null when the target is null or in
        // no resource set.
        return ProfileLoader.getStereotype(target, "Blocks", "ConstraintBlock");
    }
}
