package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;

import java.util.List;

/**
 * End of a link that attaches an instance to it.
 */
public interface ULinkEnd extends UModelElement {

    boolean isNavigable();

    void setNavigable(boolean navigable);

    UAssociationEnd getAssociationEnd();

    void setAssociationEnd(UAssociationEnd associationEnd);

    /** The visibility of the association end this link end instantiates; null without one. */
    UVisibilityKind getVisibility();

    /**
     * The owning link; ULink.getConnections lists the same relation from the link's side.
     */
    ULink getLink();

    void setLink(ULink link);

    UInstance getInstance();

    void setInstance(UInstance instance);

    List getQualifierValues();

    /**
     * Qualifier values are attribute links, the same type UInstance uses for slots.
     */
    void addQualifierValue(UAttributeLink value);

    void removeQualifierValue(UAttributeLink value);

    void removeAllQualifierValues();
}
