/*
 * Labels a mind-map presentation as a topic, edge, link or boundary by its presentation interface,
 * checked in that order. Anything else goes to the inherited getShapePresentationKind.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IMMBoundaryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

public class MindMapType extends PresentationPropertyMapper {
    public static String getPresentationKind(final IUPresentation p) {
        if (p instanceof IMMTopicPresentation) {
            return "Topic";
        } else if (p instanceof IMMEdgePresentation) {
            return "Edge";
        } else if (p instanceof IMMLinkPresentation) {
            // The link and boundary labels carry an MM prefix, unlike Topic and Edge.
            return "MMLink";
        } else if (p instanceof IMMBoundaryPresentation) {
            return "MMBoundary";
        }
        return getShapePresentationKind(p);
    }

}
