/*
 * Builds a class diagram model object from a Rose XMI diagram object: createDiagram makes an empty
 * diagram, tags its type, then loadDiagram copies name, id, version and owner.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.rose.reader.XMIRoseDiagramObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagramImp;

import java.io.IOException;
import java.util.Map;

public class ClassDiagramReader extends DiagramReader {

	public ClassDiagramReader(XMIRoseDiagramObject diag) {
		super(diag);
	}

	@Override
	public UDiagram createDiagram(Map presentationMap) throws IOException {
		// Stored first because loadDiagram passes it to attachToOwner, which looks up the owner
		// there.
		this.presentationMap = presentationMap;
		UDiagram diagram = new UDiagramImp();
		diagram.setDiagramType("Class Diagram");
		loadDiagram(diagram);
		return diagram;
	}

}
