/*
 * Adds the diagram's topics after the base diagram sections: the root topic and then each floating
 * topic, in the order getFloatingTopics returns them, are exported one level below the depth the
 * sections were written at.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.util.CancelException;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.util.List;

/**
 * Writes a mind-map diagram to RTF: the diagram section, then its topic trees.
 */
public class MindMapDiagramRtfWriter extends DiagramRtfWriter {

    private UMindMapDiagram diagram;

    public MindMapDiagramRtfWriter(UMindMapDiagram diagram) {
        super(diagram);
        this.diagram = diagram;
    }

    @Override
    protected void writeSections(int depth) throws CancelException {
        super.writeSections(depth);
        // Incremented only after the super call, so the base sections keep the caller's depth and
        // the topics sit one level under them.
        depth++;
        writeTopic(diagram.getRoot(), depth);
        for (IMMTopicPresentation floating : (List<IMMTopicPresentation>) diagram
                .getFloatingTopics()) {
            writeTopic(floating, depth);
        }
    }

    private void writeTopic(IMMTopicPresentation topic, int depth) throws CancelException {
        exportObject(topic, depth);
    }
}
