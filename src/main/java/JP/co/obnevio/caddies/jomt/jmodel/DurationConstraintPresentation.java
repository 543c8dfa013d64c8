/*
 * Draws a duration constraint as a two-point line between two message presentations, labelled with
 * the constraint body in braces. updatePoints snaps each end's y to the top of the source and
 * target rectangles, keeps their x, and mirrors the points into allPoints and outerPoints. move
 * shifts every point and then reruns updatePoints, so a drag can change x while y stays pinned to
 * the ends. validate requires exactly two message servers that match the constrained elements in
 * order.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UDurationConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;

import java.util.Arrays;
import java.util.List;

public class DurationConstraintPresentation extends BinaryRelationPresentation
        implements IDurationConstraintPresentation {

    private static final long serialVersionUID = 3873033629197428262L;

    @Override
    protected String getIndicatoryName() {
        // A model other than UDurationConstraint yields the label "{}"; a body of "3s" yields
        // "{3s}".
        String name = ""; //$NON-NLS-1$
        if (model instanceof UDurationConstraint) {
            UDurationConstraint constraint = (UDurationConstraint) model;
            name = constraint.getBody().getBody().getBody();
        }
        return String.format("{%s}", name);
    }

    @Override
    public Pnt2d getDefaultNamePnt() {
        Pnt2d middle = getMiddlePnt();
        if (middle == null) {
            return null;
        }
        // The label sits 9 units right of the line's midpoint; a null midpoint propagates as null.
        middle.x += 9.0;
        return middle;
    }

    @Override
    public void move(Vec2d pV) {
        // The change flag is set even when there are no points to move.
        setChanged();
        if (points != null) {
            for (int i = 0; i < points.length; i++) {
                points[i].add(pV);
            }
            updatePoints();
        }
    }

    @Override
    public void updatePoints() {
        Rectangle2d source = getSourceRect();
        Rectangle2d target = getTargetRect();
        if (source != null && target != null) {
            if (points != null) {
                if (points.length == 2) {
                    // For example, a point at (40,120) with the source top at y 100 becomes
                    // (40,100).
                    if (points[0].y != source.y) {
                        points[0].set(points[0].x, source.y);
                    }
                    if (points[1].y != target.y) {
                        points[1].set(points[1].x, target.y);
                    }
                    // Only a line of exactly two points is synchronised; the copies are new arrays
                    // holding the same point objects.
                    allPoints = Arrays.copyOf(points, 2);
                    outerPoints = Arrays.copyOf(points, 2);
                }
            }
        }
        // The label is repositioned only while suppressResize is off.
        if (!suppressResize) {
            updateNamePresentation();
        }
    }
    
    @Override
    public boolean isSupportedStyleKey(String key) {
        // The line.shape style key is reported as unsupported; every other key defers to super. A
        // null key throws.
        if (key.equals("line.shape")) {
            return false;
        }
        return super.isSupportedStyleKey(key);
    }

    @Override
    public void validate(JomtEntityStore store) {
        // Only the first failing check is reported, and super.validate runs in every case.
        if (getServerNum() != 2) {
            sizeErrorMsg(getServers(), "servers should be two"); //$NON-NLS-1$
        } else if (!(getServer(0) instanceof IMessagePresentation) ||
                   !(getServer(1) instanceof IMessagePresentation)) {
            errorMsg(this, "servers should be Messages"); //$NON-NLS-1$
        } else {
            IMessagePresentation p1 = (IMessagePresentation) getServer(0);
            IMessagePresentation p2 = (IMessagePresentation) getServer(1);
            UConstraint constraint = (UConstraint) getModel();
            List elements = constraint.getConstrainedElements();
            // Order matters: server 0 must carry the first constrained element and server 1 the
            // second.
            if (elements.size() != 2 || p1.getMessage() != elements.get(0)
                    || p2.getMessage() != elements.get(1)) {
                errorMsg(this, "server presentation's model is NG"); //$NON-NLS-1$
            }
        }
        super.validate(store);
    }

}
