package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import com.fenralia.jude.api.inf.model.IParametricDiagram;

/**
 * Parametric diagram view; all behaviour comes from DiagramAdapter.
 */
public class ParametricDiagramAdapter extends DiagramAdapter implements IParametricDiagram {
    /**
     * Adds only the IParametricDiagram marker to DiagramAdapter.
     */
    public ParametricDiagramAdapter(UDiagram diagram) {
        super(diagram);
    }
}
