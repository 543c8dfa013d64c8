/*
 * Builds a tree of packages and every classifier by walking each namespace's owned elements
 * recursively; unlike the requirement trees, classifiers here are not filtered. The current ER
 * domain model gets no node but is still walked. This tree also turns isShowUCDescription off.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.util.List;

import javax.swing.tree.TreeNode;

public class TraceabilityMapNamespaceTreeModel extends StructureTreeModel {


    public TraceabilityMapNamespaceTreeModel(TreeNode root) {
        super(root);
    }

    @Override
    public void createTreeNodes(UModelElement obj) {
        // Create package or classifier node.
        if ((obj instanceof UPackage && obj != ModelQueries.getCurrentERDomainModel()) || obj instanceof UClassifier) {
            // Any classifier is added whether or not it is a requirement, and any other element
            // kind gets no node.
            addTreeNode(obj);
        }

        if (obj instanceof UNamespace) {
            List elems = ((UNamespace) obj).getAllOwnedElements();
            for (int i = 0; i < elems.size(); i++) {
                Object child = elems.get(i);
                if(child instanceof UPackage) {
                    createTreeNodes((UPackage) child);
                } else if(child instanceof UClassifier) {
                        createTreeNodes((UClassifier) child);
                }
            }
        }

    }

    @Override
    protected boolean isShowUCDescription() {
        // Always false here, so the base model's isShowUCDescription behaviour is switched off for
        // this tree.
        return false;
    }
}
