/*
 * Labels a deployment presentation by testing its model element against node, component,
 * node-instance and component-instance types, in that order. The first match decides, and anything
 * else gets the inherited shape kind.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UNodeInstance;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;

public class DeploymentNodeType extends PresentationPropertyMapper {
    public static String getPresentationKind(final IUPresentation p) {
        UModelElement me = p.getModel();
        // If a model matched several of these types, the earliest test in the chain would decide
        // its label.
        if (me instanceof UNode) {
            return "Node";
        } else if (me instanceof UComponent) {
            return "Component";
        } else if (me instanceof UNodeInstance) {
            return "NodeInstance";
        } else if (me instanceof UComponentInstance) {
            return "ComponentInstance";
        }
        // Also reached when getModel returns null, because every instanceof test is false for
        // null.
        return getShapePresentationKind(p);
    }

}
