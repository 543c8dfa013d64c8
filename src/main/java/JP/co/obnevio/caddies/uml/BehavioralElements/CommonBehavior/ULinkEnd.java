package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.List;

/**
 * End of a link that attaches an instance to it.
 */
public interface ULinkEnd extends UModelElement {

    boolean isNavigable();

    void setNavigable(boolean navigable);

    UAssociationEnd getAssociationEnd();

    void setAssociationEnd(UAssociationEnd associationEnd);

    ULink getLink();

    void setLink(ULink link);

    UInstance getInstance();

    void setInstance(UInstance instance);

    List getQualifierValues();

    void addQualifierValue(UAttributeLink value);

    void removeQualifierValue(UAttributeLink value);

    void removeAllQualifierValues();
}
