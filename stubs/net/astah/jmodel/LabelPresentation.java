// Stand-in for the host program's outside presentation model (net.astah.jmodel), which no registry
// serves: a label placed relative to its owner.
package net.astah.jmodel;

import net.astah.golf.geom2D.Point2D;

public interface LabelPresentation extends BasePresentation {

    Point2D getLocalMovement();

    void setLocalMovement(Point2D movement);
}
