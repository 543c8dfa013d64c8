/*
 * Builds a tree of packages, requirement classifiers and UModelElementTable elements by walking
 * each namespace's owned elements recursively. The current ER model is walked without getting a
 * node of its own. Owned elements of any other kind are skipped together with their contents.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.util.List;

import javax.swing.tree.TreeNode;

public class RequirementTableTreeModel extends StructureTreeModel {


    public RequirementTableTreeModel(TreeNode root) {
        super(root);
    }

    @Override
    public void createTreeNodes(UModelElement obj) {
        // Create package, requirement or table node.
        if ((obj instanceof UPackage && obj != ModelQueries.getCurrentERModel())
            || (obj instanceof UClassifier && ERModelUtils.isRequirement((UClassifier) obj))
            || (obj instanceof UModelElementTable)
            ) {
            // Each accepted element is added when it is visited, before its children are visited,
            // so a parent's node already exists when its children are added.
            addTreeNode(obj);
        }

        if (obj instanceof UNamespace) {
            List elems = ((UNamespace) obj).getAllOwnedElements();
            for (int i = 0; i < elems.size(); i++) {
                Object child = elems.get(i);
                if(child instanceof UPackage) {
                    createTreeNodes((UPackage) child);
                } else if(child instanceof UClassifier && ERModelUtils.isRequirement((UClassifier) child)) {
                        createTreeNodes((UClassifier) child);
                } else if (child instanceof UModelElementTable) {
                    // A table child is visited even when it is not a requirement, and when it is
                    // also a namespace its own owned elements are walked too.
                    createTreeNodes((UModelElementTable) child);
                }
            }
        }
    }
}
