/*
 * Builds a use case diagram from a parsed diagram: createDiagram stores the presentation map,
 * makes a UDiagramImp typed "UseCase Diagram" and lets the inherited loadDiagram fill it.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.rose.reader.XMIRoseDiagramObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagramImp;

import java.io.IOException;
import java.util.Map;

public class UseCaseDiagram extends DiagramReader {
    public UseCaseDiagram(XMIRoseDiagramObject diagram) {
        super(diagram);
    }

    @Override
    public UDiagram createDiagram(Map presentationMap) throws IOException {
        this.presentationMap = presentationMap;
        UDiagram diagram1 = new UDiagramImp();
        diagram1.setDiagramType("UseCase Diagram");
        this.loadDiagram(diagram1);
        return diagram1;
    }
}
