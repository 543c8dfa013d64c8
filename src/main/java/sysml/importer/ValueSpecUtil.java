package sysml.importer;

import org.eclipse.uml2.uml.LiteralString;
import org.eclipse.uml2.uml.UMLFactory;
import org.eclipse.uml2.uml.ValueSpecification;

/**
 * Value specifications for plain values: a string literal, or a null literal for no value.
 */
final class ValueSpecUtil {

    private ValueSpecUtil() {
    }

    static ValueSpecification createValue(String value) {
        // A null value becomes a null literal, so no value stays distinct from an empty string
        // literal.
        if (value == null) {
            return UMLFactory.eINSTANCE.createLiteralNull();
        }
        LiteralString literal = UMLFactory.eINSTANCE.createLiteralString();
        literal.setValue(value);
        return literal;
    }
}
