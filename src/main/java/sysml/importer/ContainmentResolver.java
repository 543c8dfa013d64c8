package sysml.importer;

import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Property;

/**
 * The element that contains a converted property, or null for a property not placed in any.
 */
final class ContainmentResolver {

    private ContainmentResolver() {
    }

    static Element findContainment(Property property) {
        // The UML owner. A property not yet added to a classifier or association gives null.
        return property.getOwner();
    }
}
