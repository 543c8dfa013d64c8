package sysml.importer;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Stereotype;

/**
 * The SysML requirement stereotypes, from the profile in the resource set of the given element,
 * and whether an element has the requirement or test case stereotype applied.
 */
final class RelationshipStereotypes {

    private RelationshipStereotypes() {
    }

    static Stereotype getRequirement(EObject target) {
        return get(target, "Requirement");
    }

    static Stereotype getTestCase(EObject target) {
        return get(target, "TestCase");
    }

    static Stereotype getCopy(EObject target) {
        return get(target, "Copy");
    }

    static Stereotype getTrace(EObject target) {
        return get(target, "Trace");
    }

    static Stereotype getDeriveReqt(EObject target) {
        return get(target, "DeriveReqt");
    }

    static Stereotype getVerify(EObject target) {
        return get(target, "Verify");
    }

    static Stereotype getRefine(EObject target) {
        return get(target, "Refine");
    }

    static Stereotype getSatisfy(EObject target) {
        return get(target, "Satisfy");
    }

    /**
     * The stereotype comes from the element's own resource set, so an element in none is never a
     * requirement. Asking builds the profile there if it is missing.
     */
    static boolean isRequirement(Element element) {
        return isApplied(element, getRequirement(element));
    }

    static boolean isTestCase(Element element) {
        return isApplied(element, getTestCase(element));
    }

    private static boolean isApplied(Element element, Stereotype stereotype) {
        // A null stereotype counts as not applied and answers false without calling UML2.
        return stereotype != null && element.getStereotypeApplication(stereotype) != null;
    }

    private static Stereotype get(EObject target, String name) {
        // Every name here is a stereotype of the Requirements package.
        return ProfileLoader.getStereotype(target, "Requirements", name);
    }
}
