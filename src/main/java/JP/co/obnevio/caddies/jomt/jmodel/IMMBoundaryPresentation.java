/*
 * Declares a mind-map boundary: a rectangle presentation bound to one topic, with a visibility
 * flag and a set of outline points.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

public interface IMMBoundaryPresentation extends IMindMapElementPresentation, IRectPresentation {

    void setTopic(IMMTopicPresentation topic);

    IMMTopicPresentation getTopic();

    void setVisible(boolean visible);

    boolean isVisible();

    Pnt2d[] getPoints();
}
