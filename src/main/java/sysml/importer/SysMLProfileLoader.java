package sysml.importer;

import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.uml2.uml.Class;

/**
 * The unit and quantity kind classes of the SysML profile's libraries.
 */
final class SysMLProfileLoader {

    private SysMLProfileLoader() {
    }

    static Class getUnitClass(ResourceSet resourceSet) {
        return libraryClass(resourceSet, "Unit");
    }

    static Class getQuantityKindClass(ResourceSet resourceSet) {
        return libraryClass(resourceSet, "QuantityKind");
    }

    private static Class libraryClass(ResourceSet resourceSet, String name) {
        // Builds the profile in the set if missing. An unknown name gives null.
        return (Class) ProfileLoader.load(resourceSet).getNestedPackage("Libraries")
                .getNestedPackage("UnitAndQuantityKind").getOwnedType(name);
    }
}
