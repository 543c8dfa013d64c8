/*
 * Computes adjusted start and end points for a mind-map edge from its two stored points, parent
 * first. Straight shapes keep both points. On curved shapes the start moves toward the end by the
 * first control ratio, or by a third of the vertical gap in spread layout. The end moves back
 * toward the parent by the second control ratio, limited by the parent's edge plus horizontal
 * spacing.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

public class MMEdgeGeometry {
    
    /**
     * Requires getPoints to return at least two points: index 0 is the start and index 1 the end.
     */
    public static Pnt2d getStartPoint(IMMEdgePresentation edge) {
        Pnt2d[] points = edge.getPoints();
        Pnt2d startPoint = new Pnt2d(points[0].x, points[0].y);
        double ctrl1Length = MindMapStyles.getControlPoint1Ratio(edge);
        
        if (isCurved(edge)) {
            // In spread layout the start moves a third of the vertical gap toward the end, e.g.
            // from y 0 toward y 30 it becomes 10.
            if (isSpreadLayout(edge)) {
                if (points[1].y > points[0].y) {
                    startPoint.y += (points[1].y - points[0].y) / 3.0;
                } else {
                    startPoint.y += (points[1].y - points[0].y) / 3.0;
                }
            } else {
                if (points[0].x < points[1].x) {
                    startPoint.x += ctrl1Length;
                } else {
                    startPoint.x -= ctrl1Length;
                }
            }
        }
        return startPoint;
    }
    
    public static Pnt2d getEndPoint(IMMEdgePresentation edge) {
        double ctrl2Length = MindMapStyles.getControlPoint2Ratio(edge);
        
        IMMTopicPresentation parent = edge.getParentTopic();
        double spaceX = MindMapStyles.getHorizontalSpace(parent);
        
        Pnt2d[] points = edge.getPoints();
        Pnt2d endPoint = new Pnt2d(points[1].x, points[1].y);
        
        // Straight shapes, and edges without a parent topic, keep the stored end point.
        if (!isCurved(edge) || edge.getParentTopic() == null) {
            return endPoint;
        }

        // Example on the right side, with parent maxX 100, spacing 20 and ratio 5: an end at 110
        // becomes 105, and an end at 150 is capped to 115.
        if (isOnRightSide(edge)) {
            if (points[1].x < parent.getMaxX() + spaceX) {
                endPoint.x -= ctrl2Length;
            } else {
                endPoint.x = parent.getMaxX() + spaceX - ctrl2Length;
            }
        } else {
            if (points[1].x > parent.getMinX() - spaceX) {
                endPoint.x += ctrl2Length;
            } else {
                endPoint.x = parent.getMinX() - spaceX + ctrl2Length; 
            }
        }

        return endPoint;
    }
    
    /**
     * Only the "bezier" and "sharpBezier" shapes count as curved. The cast requires the edge to
     * also be a StyleMapHolder.
     */
    private static boolean isCurved(IMMEdgePresentation edge) {
        if ("bezier".equals(MindMapStyles.getShape((StyleMapHolder) edge)) || "sharpBezier".equals(MindMapStyles.getShape((StyleMapHolder) edge))) {
            return true;
        }
        return false;
    }

    private static boolean isSpreadLayout(IMMEdgePresentation edge) {
        if ("spread".equals(MindMapStyles.getConnectionType(edge.getParentTopic()))) {
            return true;
        }
        return false;
    }
    
    /**
     * When the parent is the top topic, the child's "right" position decides the side; otherwise
     * the end being to the right of the start does.
     */
    private static boolean isOnRightSide(IMMEdgePresentation edge) {
        if (edge.getParentTopic().isTop()) {
            if (edge.getChildTopic().getPosition().equals("right")) {
                return true;
            }
            return false;
        }
        
        Pnt2d[] points = edge.getPoints();
        if (points[0].x < points[1].x) {
            return true;
        }
        return false;
    }
}
