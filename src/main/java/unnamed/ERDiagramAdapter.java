package unnamed;

import JP.co.obnevio.caddies.er.UERDiagram;

import com.fenralia.jude.api.inf.model.IERDiagram;

/**
 * API adapter of <code>UERDiagram</code>: an ER diagram.
 */
public class ERDiagramAdapter extends DiagramAdapter implements IERDiagram {

    /**
     * The constructor's parameter type limits this adapter to ER diagrams.
     */
    public ERDiagramAdapter(UERDiagram e) {
        super(e);
    }
}
