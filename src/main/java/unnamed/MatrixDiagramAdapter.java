package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import com.fenralia.jude.api.inf.model.IMatrixDiagram;

/**
 * The plug-in API's view of a matrix diagram.
 */
public class MatrixDiagramAdapter extends DiagramAdapter implements IMatrixDiagram {
    /**
     * Any UDiagram is accepted; this constructor does not check its kind.
     */
    public MatrixDiagramAdapter(UDiagram diagram) {
        super(diagram);
    }
}
