/*
 * Static helpers for operation display. Indexer and extension-method flags are read through the
 * SimpleOperation wrapper, UML visibilities are mapped to symbols, and the return-type expression
 * is built from the operation's return parameter.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleOperation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.java.JUParameter;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import java.util.List;

public class OperationUtil {

    /**
     * Both flag checks wrap the operation in its simple-UML view and delegate to it; the cast
     * expects that view to be a SimpleOperation.
     */
    public static boolean isIndexer(UOperation operation) {
        SimpleOperation op = (SimpleOperation) SimpleUmlUtil.getSimpleUml(operation);
        return op.isIndexer();
    }
    
    public static boolean isExtensionMethod(UOperation operation) {
        SimpleOperation op = (SimpleOperation) SimpleUmlUtil.getSimpleUml(operation);
        return op.isExtensionMethod();
    }
        
    /**
     * Maps PACKAGE, PRIVATE, PROTECTED and PUBLIC to "~", "-", "#" and "+"; null or any other kind
     * yields the empty string.
     */
    public static String getVisibilitySymbol(UVisibilityKind visKind) {
        String key = "";
        if (visKind != null) {
            if (visKind.equals(UVisibilityKind.PACKAGE)) {
                key = "~";
            } else if (visKind.equals(UVisibilityKind.PRIVATE)) {
                key = "-";
            } else if (visKind.equals(UVisibilityKind.PROTECTED)) {
                key = "#";
            } else if (visKind.equals(UVisibilityKind.PUBLIC)) {
                key = "+";
            }
        }
        return key;
    }
    
    /**
     * Scans parameters in order and uses the first one with RETURN direction, combining its type
     * and multiplicity with the operation's type modifier. Each parameter visited is cast to
     * JUParameter, and with no return parameter the result is the empty string.
     */
    public static String getReturnTypeExpression(UOperation operation) {
        List parameters = operation.getParameters();
        for (int i = 0; i < parameters.size(); i++) {
            JUParameter parameter = (JUParameter) parameters.get(i);
            if (parameter.getKind().equals(UParameterDirectionKind.RETURN)) {
                return TypeExpression.getExpression(parameter.getType(), operation.getTypeModifier(), parameter.getMultiplicity());
                
            }
        }
        return "";
    }
}
