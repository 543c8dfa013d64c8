/*
 * Configures the Swing tree-table that shows alias entries, reports which entries are selected,
 * and tears the table down. setUp installs a StructureTreeRenderer and a TreeNodeCellEditor built
 * on that renderer, paints the tree and unselected cells in the default style's color, and allows
 * multi-selection. getSelectedObjects and editSelectedName read the tree through the inherited
 * component field. dispose unhooks the model from the delegate's model source, clears the model,
 * releases the editor, renderers and tree, and finally nulls component, so later reads see no
 * table.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.golf.util.DebugFlags;
import JP.co.obnevio.caddies.golf.view.swing.TreeSelectionValues;
import JP.co.obnevio.caddies.jomt.jview.AliasTreeTableModel;
import JP.co.obnevio.caddies.jomt.jview.AliasViewPeer;
import JP.co.obnevio.caddies.jomt.jview.CrudTree;
import JP.co.obnevio.caddies.jomt.jview.TreeTable;
import JP.co.obnevio.caddies.jomt.jview.AbstractView;
import JP.co.obnevio.caddies.jomt.jview.TreeNodeCellEditor;
import JP.co.obnevio.caddies.jomt.jview.StructureTreeRenderer;
import JP.co.obnevio.caddies.jomt.jviewElement.BaseViewElement;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.PlainMarker;
import unnamed.ColorValue;
import unnamed.TableAdapter;

public class AliasTreeViewPeer
    extends TreeSelectionValues
    implements AliasViewPeer{
    private static final Logger logger =
        LoggerFactory.getLogger(AliasTreeViewPeer.class);
    public void setUp(PlainMarker view) {
        // setUp expects view to be a TableAdapter whose Swing component is a TreeTable; any other
        // component makes these casts throw ClassCastException.
        TreeTable table = (TreeTable)
            ((TableAdapter)view).getSwingComponent();
        JTree tree = table.getTree();
        tree.setShowsRootHandles(true);
        StructureTreeRenderer rend =
            new StructureTreeRenderer();
        // The editor is built around the same renderer instance that is installed on the tree
        // below.
        TreeNodeCellEditor editor =
            new TreeNodeCellEditor(tree, rend);
        tree.setBackground(
            ((ColorValue)BaseViewElement.getDefaultStyle()).getColor());
        // The tree and the renderer's non-selected background take the same style color, so
        // unselected cells match the tree behind them.
        rend.setBackgroundNonSelectionColor(
            ((ColorValue)BaseViewElement.getDefaultStyle()).getColor());
        tree.setCellRenderer(rend);
        tree.setCellEditor(editor);
        // Discontiguous selection lets several unrelated nodes be selected at once, and
        // getSelectedObjects returns all of them.
        tree.getSelectionModel().setSelectionMode(
            TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
    }

    @Override
    public Object[] getSelectedObjects() {
        // When component is not a TreeTable, including after dispose has set it to null
        // (instanceof is false for null), the result is null rather than an empty array.
        if ( !(component instanceof TreeTable)) {
            return null;
        }
        List result = new ArrayList();
        TreePath[] paths =
            ((TreeTable)component).getTree().getSelectionPaths();
        // getSelectionPaths returns null when nothing is selected, so an empty selection also
        // yields null, never an empty array.
        if ( paths == null) {
            return null;
        }
        for (int i = 0; i < paths.length; i++) {
            // Each path's last component is cast to DefaultMutableTreeNode and its user object is
            // kept in selection-path order; for example, two selected nodes give a two-element
            // array of their user objects.
            result.add(
                ( (DefaultMutableTreeNode)paths[i].getLastPathComponent()).
                getUserObject());
        }
        return result.toArray();
    }

    @Override
    public void focusLost(FocusEvent event){
        ((AbstractView)delegate).focusLost(event);
    }

    /**
     * 終了時処理。
     */
    public void dispose(){
        // Cleanup uses delegate and component, so these must still be set; component is nulled
        // only at the very end.
        AbstractView handler = (AbstractView)delegate;
        TreeTable table = (TreeTable)component;
        CrudTree tree = table.getTree();
        AliasTreeTableModel treeTableModel = handler.getTreeTableModel();
        //ハンドラとviewとモデルリスナを削除
        handler.getModelSource().removeEntityStoreListener(treeTableModel);
        handler.getModelSource().removePropertyChangeListener("documentName", treeTableModel);
        //モデルをクリア
        treeTableModel.removeTreeModelListener(table);
        treeTableModel.clear();
        handler.setTreeTableModel((AliasTreeTableModel)null);
        //セルエディタを削除
        TreeNodeCellEditor nodeEditor = (TreeNodeCellEditor)tree.getCellEditor();
        // The editor is taken from the tree before tree.release runs, and the cast relies on setUp
        // having installed a TreeNodeCellEditor.
        nodeEditor.release();
        //テーブルに設定している表示・編集クラスを削除
        table.clearRenderers();
        //コンポーネントを削除
        table.removeAll();
        table.removeNotify();
        //ツリーのリスナを削除
        tree.release();
        //コンポーネントを削除
        tree.removeAll();
        tree.removeNotify();
        //親クラスの終了処理
        detach();
        // Cleared last. After this, getProxy returns null and getSelectedObjects returns
        // null.
        component = null;
    }

    public Component getProxy() {
        return component;
    }

    /**
     * 選択された行の名前部分を編集状態にする。
     */
    @Override
    public void editSelectedName(){
        TreeTable table = (TreeTable)component;
        JTree tree = table.getTree();
        TreeCellRenderer rend = tree.getCellRenderer();
        // The renderer's highlight is switched off before editing starts; other renderer types are
        // left as they are.
        if ( rend instanceof StructureTreeRenderer) {
            ( (StructureTreeRenderer)rend).setHighlighted(false);
        }
        // A row must be selected before this is called, because getSelectionPath returns null when
        // nothing is selected. With several rows selected, only the first selection path is
        // edited.
        TreePath path = tree.getSelectionPath();
        Object node = path.getLastPathComponent();
        if ( !(node instanceof DefaultMutableTreeNode)) {
            return;
        }
        // The root node is never edited; DebugFlags.impossibleAction is signalled and no edit
        // starts.
        if ( ( (DefaultMutableTreeNode)node).isRoot()) {
            DebugFlags.impossibleAction();
            return;
        }
        int row = tree.getRowForPath(path);
        // The path is converted to its visible row index, and editing starts in column 0 of that
        // row.
        table.editCellAt(row, 0);
    }
}
