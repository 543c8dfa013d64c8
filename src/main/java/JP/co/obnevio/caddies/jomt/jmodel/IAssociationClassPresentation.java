package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.ListIterator;

import java.util.List;

/**
 * Association class box.
 */
public interface IAssociationClassPresentation extends IClassifierPresentation {

    List getAssociationClassAnchorPresentations();

    void setPoints(List value);
    /**
     * Points are set as a List but read back through a ListIterator.
     */
    ListIterator getPoints();
}
