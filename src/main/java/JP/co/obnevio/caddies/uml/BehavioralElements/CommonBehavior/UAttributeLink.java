package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * Model interface of UAttributeLink; implemented by UAttributeLinkImp.
 */
public interface UAttributeLink extends UModelElement {

    /**
     * Serves both as an instance slot through UInstance.addSlot and as a link-end qualifier value
     * through ULinkEnd.addQualifierValue.
     */
    UAttribute getAttribute();

    UInstance getInstance();

    ULinkEnd getLinkEnd();

    UInstance getValue();

    void setAttribute(UAttribute newAttribute);

    void setInstance(UInstance newInstance);

    void setLinkEnd(ULinkEnd newLinkEnd);

    void setValue(UInstance newValue);

    Object clone();
}
