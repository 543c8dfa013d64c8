/*
 * Labels a deployment presentation as Component or Artifact by the type of its model element.
 * Every other element is passed to the inherited getShapePresentationKind.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

public class DeploymentComponentType extends PresentationPropertyMapper {
    public static String getPresentationKind(final IUPresentation p) {
        UModelElement me = p.getModel();
        if (me instanceof UComponent) {
            return "Component";
        } else if (me instanceof UArtifact) {
            return "Artifact";
        }
        // Reached for any model that is neither a component nor an artifact, including a null
        // model, since instanceof is false for null.
        return getShapePresentationKind(p);
    }

}
