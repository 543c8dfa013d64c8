package sysml.importer;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.uml2.uml.Stereotype;

/**
 * The stereotype the older importer gives classes that are not requirements: Block.
 */
final class ClassStereotypes {

    private ClassStereotypes() {
    }

    static Stereotype getStereotype(EModelElement structure) {
        // The same Block stereotype as BlockStereotypes. Null when the structure is in no resource
        // set.
        return BlockStereotypes.getBlock(structure);
    }
}
