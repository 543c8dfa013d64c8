/*
 * Declares the path-based edge that joins a parent topic to a child topic in a mind map, with an
 * inclination point settable at each end.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

public interface IMMEdgePresentation extends IMindMapElementPresentation, IPathPresentation {

    /**
     * 変更されていない場合は、-1を返す
     *
     * @return トピックの位置
     */
    int getTopicIndex();

    void setTargetInclination(Pnt2d point);

    Pnt2d getTargetInclination();

    void setSourceInclination(Pnt2d point);

    Pnt2d getSourceInclination();

    void setParentTopic(IMMTopicPresentation parent);

    IMMTopicPresentation getParentTopic();

    IMMTopicPresentation getChildTopic();

}
