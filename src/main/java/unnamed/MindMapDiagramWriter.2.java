package unnamed;

import JP.co.obnevio.caddies.golf.util.CancelException;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.util.List;

public class MindMapDiagramWriter extends DiagramWriter2 {

    private UMindMapDiagram diagram;

    public MindMapDiagramWriter(UMindMapDiagram diagram) {
        super(diagram);
        this.diagram = diagram;
    }

    @Override
    protected void writeContent(int depth) throws CancelException {
        // The root is written first, then floating topics in list order, all at the same depth.
        writeTopic(diagram.getRoot(), depth);
        for (IMMTopicPresentation floating : (List<IMMTopicPresentation>) diagram
                .getFloatingTopics()) {
            writeTopic(floating, depth);
        }
    }
}
