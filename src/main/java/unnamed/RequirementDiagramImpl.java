/*
 * Wraps a UML diagram as a requirement diagram and keeps its own reference beside the adapter's.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import com.fenralia.jude.api.inf.model.IRequirementDiagram;

public class RequirementDiagramImpl extends DiagramAdapter implements IRequirementDiagram {
	UDiagram diagram;
	public RequirementDiagramImpl(UDiagram diagram) {
		super(diagram);
		this.diagram = diagram;
	}
}
