/*
 * Traceability map diagram built on the mind map diagram adapter, which also keeps the wrapped
 * diagram in a field.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import com.fenralia.jude.api.inf.model.ITraceabilityMap;

public class TraceabilityMapImpl extends MindMapDiagramAdapter implements ITraceabilityMap {

    UMindMapDiagram mindMapDiagram;

    public TraceabilityMapImpl(UMindMapDiagram uMindMapDiagram) {
        super(uMindMapDiagram);
        this.mindMapDiagram = uMindMapDiagram;
    }
}
