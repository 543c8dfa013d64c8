package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;

import com.fenralia.jude.api.inf.model.IConstraintProperty;

/**
 * The plug-in API's view of a SysML constraint property.
 */
public class ConstraintPropertyAdapter extends AttributeElement implements IConstraintProperty {
    /**
     * Wraps an association end, not an attribute, through the same AttributeElement base.
     */
    public ConstraintPropertyAdapter(UAssociationEnd end) {
        super(end);
    }
}
