/*
 * Presents a UDiagram as an IDeploymentDiagram, adding nothing beyond a constructor to the
 * inherited DiagramAdapter behavior.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import com.fenralia.jude.api.inf.model.IDeploymentDiagram;

public class DeploymentDiagram extends DiagramAdapter implements IDeploymentDiagram {
    public DeploymentDiagram(UDiagram diagram) {
        super(diagram);
    }
}
