package JP.co.obnevio.caddies.jomt.jview;

import static org.junit.jupiter.api.Assertions.assertEquals;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import org.junit.jupiter.api.Test;

/**
 * The Structure tree shows a SysML diagram: its node gets a kind, so a project node takes it in
 * (a node of no kind is left out of the tree).
 */
class SysMLDiagramTreeNodeTest {

    @Test
    void eachSysMLDiagramKindGoesIntoTheTree() {
        JomtTreeNode project = new JomtTreeNode();
        String[] kinds = {UDiagram.BLOCK_DEFINITION_DIAGRAM, UDiagram.INTERNAL_BLOCK_DIAGRAM,
                UDiagram.PARAMETRIC_DIAGRAM};
        for (String kind : kinds) {
            JomtTreeNode node = new JomtTreeNode();
            new TreeUtil().setDiagramNodeType(node, kind);
            project.insert(node, project.getAddIndex(null, node.getModelType()));
        }
        assertEquals(3, project.getChildCount());
    }

    @Test
    void aRemovedFrameLeavesNoGapBeforeTheNextNode() {
        JomtTreeNode parent = new JomtTreeNode();
        JomtTreeNode frame = new JomtTreeNode();
        frame.setModelType(JomtTreeNode.FRAME);
        parent.insert(frame, parent.getAddIndex(null, JomtTreeNode.FRAME));
        parent.remove(0);
        // an attribute now goes first, where the frame was
        assertEquals(0, parent.getAddIndex(null, JomtTreeNode.ATTRIBUTE));
    }
}
