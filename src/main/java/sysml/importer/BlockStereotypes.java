package sysml.importer;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Stereotype;

/**
 * The SysML block stereotypes, from the profile in the resource set of the given element; null
 * without an element.
 */
final class BlockStereotypes {

    private BlockStereotypes() {
    }

    /**
     * Each lookup loads the profile of the target's resource set, or reuses it there. Null when
     * the target is in no resource set.
     */
    static Stereotype getBlock(EObject target) {
        return ProfileLoader.getStereotype(target, "Blocks", "Block");
    }

    static Stereotype getValueType(EObject target) {
        return ProfileLoader.getStereotype(target, "Blocks", "ValueType");
    }

    static Stereotype getBindingConnector(EObject target) {
        return ProfileLoader.getStereotype(target, "Blocks", "BindingConnector");
    }
}
