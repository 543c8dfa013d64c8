package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;

import java.util.List;

/**
 * End of an association role.
 */
public interface UAssociationEndRole extends UAssociationEnd {

    /**
     * Multiplicity of this end inside the collaboration, held apart from the multiplicity of the
     * base end.
     */
    UMultiplicity getCollaborationMultiplicity();

    void setCollaborationMultiplicity(UMultiplicity collaborationMultiplicity);

    /**
     * Association end that this end role is based on.
     */
    UAssociationEnd getBase();

    void setBase(UAssociationEnd base);

    List getAvailableQualifiers();

    void addAvailableQualifier(UAttribute value);

    void removeAvailableQualifier(UAttribute value);

    void removeAllAvailableQualifiers();
}
