/*
 * Declares a mind-map link between a source topic and a target topic as a binary relation, with
 * inclination points at both ends and helpers for sizing multi-line text.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

public interface IMMLinkPresentation extends IBinaryRelationPresentation,  IMindMapElementPresentation {

    IMMTopicPresentation getSourceTopic();

    IMMTopicPresentation getTargetTopic();

    Pnt2d getStartInclination();

    Pnt2d getEndInclination();

    void setStartInclination(Pnt2d point);

    void setEndInclination(Pnt2d point);

    void changeInclination(String position, Pnt2d point);

    /**
     * Both end-point helpers take the target topic first and the source topic second.
     */
    Pnt2d getNewTargetEndPoint(IMMTopicPresentation target, IMMTopicPresentation source);

    Pnt2d getNewSourceEndPoint(IMMTopicPresentation target, IMMTopicPresentation source);

    double getMultiLineStringHeight(String name);

    int getLineCount(String name);
}
