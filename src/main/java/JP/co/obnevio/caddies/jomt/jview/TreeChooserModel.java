/*
 * Builds a chooser tree that holds every model element below the given one, the diagrams of each
 * element and, under each diagram, certain of its presentations. For each element the walk adds a
 * node, recurses into all owned model elements, and then recurses into the element's diagrams. A
 * mind map diagram gets its topics through addMindMapTopics, and any other diagram gets its
 * presentations through addDiagramPresentations. Each presentation becomes a node of its own,
 * placed under its diagram's node and recorded in the shared table under the presentation object.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IImagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISimpleStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jutil.ResourceManager;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.util.Iterator;
import java.util.List;

import javax.swing.tree.TreeNode;

public class TreeChooserModel extends StructureTreeModel {


    public TreeChooserModel(TreeNode root) {
        super(root);
    }

    @Override
    public void createTreeNodes(UModelElement obj) {

        // The current project model is the only element skipped here; its contents are still
        // walked below.
        if (obj != ModelQueries.getCurrentProjectModel()) {
            addTreeNode(obj);
        }

        if (obj instanceof UNamespace) {
            List elems = ((UNamespace) obj).getAllOwnedElements();
            for (int i = 0; i < elems.size(); i++) {
                Object child = elems.get(i);
                if (child instanceof UModelElement) {
                    createTreeNodes((UModelElement) child);
                }
            }
        }

        // Diagrams are visited after owned elements, so each diagram's node is added after its
        // owner's child nodes, and each diagram then brings in its own presentations or topics.
        List diagrams = getDiagrams(obj);
        for (Iterator i = diagrams.iterator(); i.hasNext(); ) {
            createTreeNodes((UDiagram) i.next());
        }
        if(obj instanceof UDiagram) {
            // isMindMapDiagram decides whether the cast to UMindMapDiagram is made, so the two
            // must agree.
            if(ResourceManager.isMindMapDiagram((UDiagram) obj)) {
                addMindMapTopics((UMindMapDiagram) obj);
            } else {
                addDiagramPresentations((UDiagram) obj);
            }
        }
    }

    private void addDiagramPresentations(UDiagram diagram) {
        List list = diagram.getPresentations();

        for(int i = 0; i < list.size(); i++) {
            IUPresentation pre = (IUPresentation) list.get(i);
            // Only presentations of these eleven kinds become nodes; all others on the diagram are
            // skipped.
            if (pre instanceof IClassifierPresentation
                    || pre instanceof IObjectPresentation
                    || pre instanceof IObjectClassPresentation
                    || pre instanceof IClassifierRolePresentation
                    || pre instanceof ISimpleStatePresentation
                    || pre instanceof ICompositeStatePresentation
                    || pre instanceof IPackagePresentation
                    || pre instanceof IMMTopicPresentation
                    || pre instanceof INotePresentation
                    || pre instanceof IImagePresentation
                    || pre instanceof ITextPresentation) {
                addPresentationNode(pre);
            }
        }
    }

    /**
     * ツリーにノードを追加します。
     * このときプレゼンテーションのインスタンスをモデル要素として扱います。
     * @param model ノードに割り当てるプレゼンテーションのインスタンス
     */
    public void addPresentationNode(IUPresentation model) {
        JomtTreeNode node = createTreeNode(model);

        // A null node from createTreeNode means nothing is added for this presentation.
        if(node == null) {
            return;
        }

        String folderName = node.getModelType();
        JomtTreeNode parentNode = getParentNode(model);

        // The node is inserted only when it has a model type and its diagram already has a node;
        // otherwise it is dropped without notice. The parent chooses the insert position from the
        // presentation's model and type, and the table then maps the presentation to its node for
        // later lookups.
        if ((folderName != null) && (parentNode != null)) {
            parentNode.insert(node,
                    parentNode.getAddIndex(model.getModel(), folderName));
            table.put(model, node);
        }
    }

    public JomtTreeNode getParentNode(IUPresentation model) {
        // The parent is the node recorded for the presentation's diagram, so the diagram must be
        // added before its presentations, which is the order createTreeNodes follows.
        return getTreeNode(model.getDiagram());
    }
}
