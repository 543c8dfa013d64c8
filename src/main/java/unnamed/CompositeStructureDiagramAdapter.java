package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import com.fenralia.jude.api.inf.model.ICompositeStructureDiagram;

/**
 * The plug-in API's view of a composite structure diagram.
 */
public class CompositeStructureDiagramAdapter extends DiagramAdapter implements ICompositeStructureDiagram {
    /**
     * Adds nothing to DiagramAdapter but the ICompositeStructureDiagram type.
     */
    public CompositeStructureDiagramAdapter(UDiagram diagram) {
        super(diagram);
    }
}
