/*
 * Computes vertical positions inside a subsystem box: its label's Y, and the bounds of one
 * behavioral feature row.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;

import java.util.Iterator;

public class SubsystemLayout {

    public static double getSubsystemLabelY(ISubsystemPresentation pr) {
        // E.g. a top at 100 with stereotypes 12 high gives 131.
        return pr.getLocation().y + 15.0 + 4.0 + pr.getStereotypesHeight();
    }

    public static Rectangle2d getBehavioralFeatureBounds(ISubsystemPresentation pr,
            UFeature bf) {
        double x = pr.getLocation().x + 10.0 - 2.0;
        double width = pr.getRealizationBlockLocation().x - x - 10.0 - 4.0;
        double height = pr.getLabelHeight();
        // Rows start 8 below the label and stack by label height; with label Y 131 and height 16,
        // the first feature is at 155 and the second at 171. A feature that is not found gives an
        // empty rectangle.
        double y = getSubsystemLabelY(pr) + height + 4 + 4;
        USubsystem us = (USubsystem) pr.getModel();
        for (Iterator i = us.getBehavioralFeatures().iterator(); i.hasNext();) {
            UFeature b = (UFeature) i.next();
            if (b == bf) {
                return new Rectangle2d(x, y, width, height);
            } else {
                y += height;
            }
        }
        return new Rectangle2d();
    }

}
