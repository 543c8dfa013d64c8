/*
 * Writes a diagram as its figure at the given heading depth, followed by the diagram's
 * documentation and tagged values one level deeper.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.util.CancelException;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

public class DiagramRtfWriter extends RtfElementWriter {

    private UDiagram diagram;

    public DiagramRtfWriter(UDiagram diagram) {
        super(diagram);
        this.diagram = diagram;
    }

    @Override
    protected void writeSections(int depth) throws CancelException {
        // The figure is added before the other sections so that it comes first under the diagram.
        new DiagramLinkWriter().exportDiagramWithFigure(document, diagram, depth);
        writeDocumentation(depth + 1);
        writeTaggedValues(depth + 1);
    }

}
