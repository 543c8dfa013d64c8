package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.List;

/**
 * Link between instances: an instance of an association, joined through its link ends.
 */
public interface ULink extends UModelElement {

    UAssociation getAssociation();

    void setAssociation(UAssociation association);

    /**
     * The ends of this link; ULinkEnd.getLink is the reference from an end's side.
     */
    List getConnections();

    void addConnection(ULinkEnd value);

    void removeConnection(ULinkEnd value);

    void removeAllConnections();

    UInstance getOwner();

    void setOwner(UInstance owner);

    /**
     * Index into getConnections, from 0 to size minus 1.
     */
    ULinkEnd getConnection(int index);
}
