package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;

import com.fenralia.jude.api.inf.model.IConstraintParameter;

/**
 * The plug-in API's view of a SysML constraint parameter.
 */
public class ConstraintParameterAdapter extends AttributeElement implements IConstraintParameter {
    /**
     * A constraint parameter is an attribute; a constraint property is an association end.
     */
    public ConstraintParameterAdapter(UAttribute attribute) {
        super(attribute);
    }
}
