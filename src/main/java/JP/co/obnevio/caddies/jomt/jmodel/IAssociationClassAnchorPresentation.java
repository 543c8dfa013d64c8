package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * Dashed anchor line between an association class and its association.
 */
public interface IAssociationClassAnchorPresentation extends IBinaryRelationPresentation {

    IUPresentation getAssociationClassPresentation();
    IUPresentation getAssociationPathPresentation();
    void setAssociationClassPresentation(IUPresentation value);
    /**
     * The setter takes an IAssociationPresentation while the getter returns a plain
     * IUPresentation.
     */
    void setAssociationPathPresentation(IAssociationPresentation value);
}
