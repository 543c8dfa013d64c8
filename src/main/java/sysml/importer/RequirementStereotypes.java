package sysml.importer;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.uml2.uml.Abstraction;
import org.eclipse.uml2.uml.Stereotype;

/**
 * The requirement stereotypes for the older importer, found through an already converted element,
 * and the application of the relationship stereotypes to abstractions.
 */
final class RequirementStereotypes {

    private RequirementStereotypes() {
    }

    /**
     * Found through the resource set of the already converted structure. Null if the structure is
     * in none.
     */
    static Stereotype getRequirementStereotype(EModelElement structure) {
        return RelationshipStereotypes.getRequirement(structure);
    }

    static Stereotype getTestCaseStereotype(EModelElement structure) {
        return RelationshipStereotypes.getTestCase(structure);
    }

    /**
     * The parameter is an Abstraction because all six relationship stereotypes extend Abstraction
     * in the built profile.
     */
    static void applyDeriveReqt(Abstraction abstraction, EModelElement structure) {
        apply(abstraction, RelationshipStereotypes.getDeriveReqt(structure));
    }

    static void applySatisfy(Abstraction abstraction, EModelElement structure) {
        apply(abstraction, RelationshipStereotypes.getSatisfy(structure));
    }

    static void applyCopy(Abstraction abstraction, EModelElement structure) {
        apply(abstraction, RelationshipStereotypes.getCopy(structure));
    }

    static void applyVerify(Abstraction abstraction, EModelElement structure) {
        apply(abstraction, RelationshipStereotypes.getVerify(structure));
    }

    static void applyRefine(Abstraction abstraction, EModelElement structure) {
        apply(abstraction, RelationshipStereotypes.getRefine(structure));
    }

    static void applyTrace(Abstraction abstraction, EModelElement structure) {
        apply(abstraction, RelationshipStereotypes.getTrace(structure));
    }

    private static void apply(Abstraction abstraction, Stereotype stereotype) {
        // Applied at most once. A null stereotype leaves the abstraction as it is. UML2 rejects a
        // stereotype that is not applicable to the abstraction.
        if (stereotype != null && abstraction.getStereotypeApplication(stereotype) == null) {
            abstraction.applyStereotype(stereotype);
        }
    }
}
