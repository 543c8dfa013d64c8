/*
 * Builds a tree that holds only packages, walking each namespace's owned elements recursively from
 * the element given. The current project model gets no node of its own, but its contents are still
 * walked. A nested UModel is followed only when its simple form is not an ER model, so ER models
 * and everything below them stay out of the tree.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.List;

import javax.swing.tree.TreeNode;

/**
 * パッケージ参照用構造ツリーモデルです。
 */
public class PackageTreeModel extends StructureTreeModel {

    public PackageTreeModel(TreeNode root) {
        super(root);
    }

    @Override
    public void createTreeNodes(UModelElement me) {
        if (me instanceof UPackage) {
            // The current project model is left without a node, though its child packages are
            // still visited below.
            if (me != ModelQueries.getCurrentProjectModel()) {
                addTreeNode(me);
            }
        }
        if (me instanceof UNamespace) {
            List elems = ((UNamespace) me).getAllOwnedElements();
            for (int i = 0; i < elems.size(); i++) {
                Object obj = elems.get(i);
                // Children that are not packages are ignored, so classifiers and diagrams never
                // appear in this tree.
                if(obj instanceof UPackage) {
                    // ERモデルは対象外とします。
                    if(obj instanceof UModel) {
                        SimpleModel model = (SimpleModel) SimpleUmlUtil.getSimpleUml((UModel) obj);
                        if(!model.isERModel()) {
                            createTreeNodes((UPackage) obj);
                        }
                    } else {
                        createTreeNodes((UPackage) obj);
                    }
                }
            }
        }
    }
}
