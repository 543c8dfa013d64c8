package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;

/**
 * The plug-in API's view of a SysML part property; it is an attribute.
 */
public class PartPropertyAdapter extends AttributeElement {
    /**
     * All behaviour comes from AttributeElement; nothing is added here.
     */
    public PartPropertyAdapter(UAttribute attribute) {
        super(attribute);
    }
}
