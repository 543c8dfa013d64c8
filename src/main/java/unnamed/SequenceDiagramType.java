/*
 * Labels a sequence-diagram presentation by its interface: object presentations become Lifeline,
 * link presentations LifelineLink, message presentations Message and frames Frame. Anything else
 * gets the inherited getShapePresentationKind.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessageCLPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

public class SequenceDiagramType extends PresentationPropertyMapper {
    public static String getPresentationKind(final IUPresentation p) {
        if (p instanceof IObjectPresentation) {
            // Lifelines are recognized as object presentations; no separate lifeline interface is
            // tested.
            return "Lifeline";
        } else if (p instanceof ILinkPresentation) {
            return "LifelineLink";
        } else if (p instanceof IMessageCLPresentation) {
            return "Message";
        } else if (p instanceof IFramePresentation) {
            return "Frame";
        }
        return getShapePresentationKind(p);
    }

}
