package sysml.importer;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Package;
import org.eclipse.uml2.uml.PackageableElement;

/**
 * Puts converted elements into their converted owners.
 */
final class OwnershipUtils {

    private OwnershipUtils() {
    }

    /** Into a package as packaged element, into a class as nested classifier; else left. */
    static void addOwnedMember(EModelElement owner, NamedElement member) {
        // A package takes any packageable member and a class only classifiers. Every other pair is
        // left where it is.
        if (owner instanceof Package && member instanceof PackageableElement) {
            addPackagedElement((Package) owner, (PackageableElement) member);
        } else if (owner instanceof org.eclipse.uml2.uml.Class && member instanceof Classifier
                && member.eContainer() != owner) {
            ((org.eclipse.uml2.uml.Class) owner).getNestedClassifiers().add((Classifier) member);
        }
    }

    static void addPackagedElement(Package owner, PackageableElement element) {
        // A null owner leaves the element where it is. The container check keeps repeated calls
        // from adding it twice.
        if (owner != null && element.eContainer() != owner) {
            owner.getPackagedElements().add(element);
        }
    }
}
