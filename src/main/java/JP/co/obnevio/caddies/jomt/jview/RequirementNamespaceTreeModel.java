/*
 * Builds a tree of packages and requirement classifiers by walking each namespace's owned elements
 * recursively. The current ER model gets no node but is still walked. Any other owned element,
 * including a classifier that is not a requirement, is skipped together with its contents.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.util.List;

import javax.swing.tree.TreeNode;

public class RequirementNamespaceTreeModel extends StructureTreeModel {


    public RequirementNamespaceTreeModel(TreeNode root) {
        super(root);
    }

    @Override
    public void createTreeNodes(UModelElement obj) {
        // Create package or requirement node.
        if ((obj instanceof UPackage && obj != ModelQueries.getCurrentERModel())
         || (obj instanceof UClassifier && ERModelUtils.isRequirement((UClassifier) obj))) {
            addTreeNode(obj);
        }

        if (obj instanceof UNamespace) {
            List elems = ((UNamespace) obj).getAllOwnedElements();
            for (int i = 0; i < elems.size(); i++) {
                Object child = elems.get(i);
                // A requirement classifier is passed back into this method, so when it is also a
                // namespace any requirements nested inside it appear as well.
                if (child instanceof UPackage) {
                    createTreeNodes((UPackage) child);
                }
                else if (child instanceof UClassifier && ERModelUtils.isRequirement((UClassifier) child)) {
                        createTreeNodes((UClassifier) child);
                }
            }
        }
    }
}
