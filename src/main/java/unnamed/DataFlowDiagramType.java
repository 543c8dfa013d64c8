/*
 * Maps a data-flow diagram presentation to a kind label. It tests the presentation interface first
 * and, for some interfaces, also checks the model element through ERModelUtils. Anything that gets
 * no label here goes to the inherited getShapePresentationKind.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IFinalStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubmachineStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITransitionPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

public class DataFlowDiagramType extends PresentationPropertyMapper {
    public static String getPresentationKind(final IUPresentation p) {
        UModelElement me = p.getModel();
        // An object-flow-state presentation gets a label only when ERModelUtils marks its model as
        // an external entity or a data store. Otherwise control leaves the chain and reaches the
        // shape fallback.
        if (p instanceof IObjectFlowStatePresentation) {
            if (ERModelUtils.isExternalEntityObjectFlowState(me)) {
                return "ExternalEntity";
            } else if (ERModelUtils.isDataStoreObjectFlowState(me)) {
                return "DataStore";
            }
        } else if (p instanceof ITransitionPresentation) {
            // Every transition presentation is labelled DataFlow here, without any check on its
            // model.
            return "DataFlow";
        } else if (p instanceof ISubmachineStatePresentation) {
            if (ERModelUtils.isProcessBox(me)) {
                return "ProcessBox";
            }
        } else if (p instanceof IFinalStatePresentation) {
            if (ERModelUtils.isAnchor(me)) {
                return "Anchor";
            }
        } else if (p instanceof ITransitionPresentation) {
            if (ERModelUtils.isDataFlow(me)) {
                return "DataFlow";
            }
        }
        // Reached when no branch returned, including a process-box or final-state presentation
        // whose model fails its ERModelUtils check.
        return getShapePresentationKind(p);
    }

}
