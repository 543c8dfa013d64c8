package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;

import com.fenralia.jude.api.inf.model.IParameter;

/**
 * The plug-in API's view of an operation parameter. OperationImpl reads element to add and remove
 * parameters.
 */
public class ParameterAdapter extends ElementAdapter implements IParameter {

    final UParameter element;

    public ParameterAdapter(UParameter parameter) {
        super(parameter);
        this.element = parameter;
    }

    public String getTypeExpression() {
        return buildTypeExpression(false);
    }

    public String getQualifiedTypeExpression() {
        return buildTypeExpression(true);
    }

    /** The type name, qualified if asked, followed by what the type string adds (such as "[]"). */
    private String buildTypeExpression(boolean qualified) {
        UClassifier type = element.getType();
        if (type == null) {
            return "";
        }
        String typeString = element.getTypeString();
        String name = type.getNameString();
        String suffix = typeString != null && name != null && typeString.startsWith(name)
                ? typeString.substring(name.length()) : "";
        return JomtUtilities.getNameString(type, qualified) + suffix;
    }
}
