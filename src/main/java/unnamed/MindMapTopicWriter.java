/*
 * Writes a mind-map topic as TopicWriter does, but puts a link to the topic's attached diagram
 * after the label when RtfHelper.shouldExport accepts that diagram, before the line is ended and
 * children are written one level deeper.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.util.CancelException;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;

public class MindMapTopicWriter extends TopicWriter {

    public MindMapTopicWriter(IMMTopicPresentation topic) {
        super(topic);
    }

    @Override
    public void write(int depth) throws CancelException {
        writeImage();
        writeTopicText(depth);
        writeDiagramLink();

        flushParagraph(-1);
        writeChildren(depth + 1);
    }

    private void writeDiagramLink() {
        if (RtfHelper.shouldExport(topic.getDiagram()) == false) {
            return;
        }

        new DiagramLinkWriter().exportDiagram(document, topic.getDiagram());
    }
}
