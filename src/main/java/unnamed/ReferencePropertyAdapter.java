package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;

/**
 * The plug-in API's view of a SysML reference property; it is an attribute.
 */
public class ReferencePropertyAdapter extends AttributeElement {
    /**
     * All behaviour comes from AttributeElement; nothing is added here.
     */
    public ReferencePropertyAdapter(UAttribute attribute) {
        super(attribute);
    }
}
