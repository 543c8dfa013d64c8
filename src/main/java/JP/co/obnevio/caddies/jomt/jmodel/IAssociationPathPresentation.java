package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.List;

/**
 * Association path (n-ary association leg).
 */
public interface IAssociationPathPresentation extends IAssociationPresentation {

    /**
     * These are the anchor lines that join association classes to this path.
     */
    List getAssociationClassAnchorPresentations();
}
