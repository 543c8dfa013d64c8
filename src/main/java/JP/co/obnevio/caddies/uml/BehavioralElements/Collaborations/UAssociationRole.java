package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;

import java.util.List;

/**
 * Role of an association in a collaboration; carries the messages sent along it.
 */
public interface UAssociationRole extends UAssociation {

    UMultiplicity getMultiplicity();

    void setMultiplicity(UMultiplicity multiplicity);

    /**
     * Association this role is based on.
     */
    UAssociation getBase();

    void setBase(UAssociation base);

    /**
     * Links that conform to this association role.
     */
    List getConformingLinks();

    void addConformingLink(ULink value);

    void removeConformingLink(ULink value);

    void removeAllConformingLinks();

    /**
     * Messages sent along this association role.
     */
    List getMessages();

    void addMessage(UMessage value);

    void removeMessage(UMessage value);

    void removeAllMessages();
}
