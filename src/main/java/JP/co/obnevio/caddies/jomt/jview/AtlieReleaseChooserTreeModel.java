/*
 * Builds a chooser tree of packages by walking down from the given model element. It adds every
 * package it meets except the current project model, and it recurses only into packages.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

public class AtlieReleaseChooserTreeModel extends StructureTreeModel {

    public AtlieReleaseChooserTreeModel(javax.swing.tree.TreeNode root) {
        super(root);
    }

    /**
     * プロジェクトモデル以外のパッケージを取得して、
     * ツリーノードを生成します。
     *
     * @param value モデル要素
     */
    @Override
    public void createTreeNodes(UModelElement value) {

        // プロジェクトモデル以外のパッケージを選択可とする
        if( value != ModelQueries.getCurrentProjectModel() && value instanceof UPackage) {
            addTreeNode(value);
        }
        // UNamespaceでない場合は、以降の取得処理を中断する
        if( !(value instanceof UNamespace)) {
            return;
        }
        // Only package children are recursed into. The project model fails the first test by
        // identity, but its packages are still walked.
        java.util.List list = ((UNamespace) value).getAllOwnedElements();
        for (int i = 0; i < list.size(); i++) {
            Object obj = list.get(i);
            // パッケージ要素のみ取得する
            if (obj instanceof UPackage) {
                createTreeNodes( (UModelElement) obj);
            }
        }
    }
}
