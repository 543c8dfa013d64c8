package unnamed;

import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * ツリーのアダプタ
 */
public class TreeAdapter
    extends ButtonBase
    implements TreeControl
{

    /**
     * コンストラクタ
     * JTreeへの結合
     * @param comp JTree
     */
    public TreeAdapter(JTree comp)
    {
        super(comp);
    }

    /**
     * 結合しているJTreeを返す。
     */
    public JTree getTreeComponent()
    {
        return (JTree) component;
    }

    /**
     * {@link TreeControl#getEditor()} の実装。
     * {@inheritDoc}
     */
    @Override
    public TreeCellEditor getEditor()
    {
        return ((JTree) component).getCellEditor();
    }

    /**
     * {@link TreeControl#getSelectionValues()} の実装。
     * {@inheritDoc}
     */
    @Override
    public Object[] getSelectionValues()
    {
        // Returns the selected TreePath array, or null when nothing is selected.
        return ((JTree) component).getSelectionPaths();
    }

    /**
     * {@link TreeControl#setItems(List)} の実装。
     * {@inheritDoc}
     */
    @Override
    public void setItems(List items)
    {
        // A null list leaves the current selection untouched.
        if (items == null)
        {
            return;
        }
        // Every element must be a TreePath or the cast throws ClassCastException; an empty list
        // clears the selection.
        TreePath[] paths = new TreePath[items.size()];
        for (int i = 0; i < items.size(); i++)
        {
            paths[i] = (TreePath) items.get(i);
        }
        ((JTree) component).setSelectionPaths(paths);
    }

    /**
     * {@link TreeControl#isEditing()} の実装。
     * {@inheritDoc}
     */
    @Override
    public boolean isEditing()
    {
        return ((JTree) component).isEditing();
    }

    /**
     * {@link TreeControl#setEditable(boolean)} の実装。
     * {@inheritDoc}
     */
    @Override
    public void setEditable(boolean value)
    {
        ((JTree) component).setEditable(value);
    }

    /**
     * {@link TreeControl#getValueAt(int, int)} の実装。
     * {@inheritDoc}
     */
    @Override
    public Object getValueAt(int x, int y)
    {
        // Returns null when no row lies under the point.
        return ((JTree) component).getPathForLocation(x, y);
    }

    /**
     * {@link TreeControl#startEditing()} の実装。
     * 選択を解除する。
     * {@inheritDoc}
     */
    @Override
    public void startEditing()
    {
        ((JTree) component).clearSelection();
    }

    /**
     * {@link TreeControl#stopEditing()} の実装。
     * 再描画する。
     * {@inheritDoc}
     */
    @Override
    public void stopEditing()
    {
        component.repaint();
    }

    /**
     * {@link TreeControl#setValue(Object)} の実装。
     * {@inheritDoc}
     */
    @Override
    public void setValue(Object value)
    {
        ((JTree) component).addSelectionPath((TreePath) value);
    }

    /**
     * {@link TreeControl#getRenderer()} の実装。
     * {@inheritDoc}
     */
    @Override
    public TreeCellRenderer getRenderer()
    {
        return ((JTree) component).getCellRenderer();
    }

    /**
     * {@link TreeControl#getSelection()} の実装。
     * {@inheritDoc}
     */
    @Override
    public Object getSelection()
    {
        // Returns the first selected path, or null when nothing is selected.
        return ((JTree) component).getSelectionPath();
    }

    /**
     * {@link TreeControl#getRowForCell(int, int)} の実装。
     * {@inheritDoc}
     */
    @Override
    public int getRowForCell(int x, int y)
    {
        // A point outside every row still maps to the nearest row; -1 is returned only when the
        // tree has no rows.
        return ((JTree) component).getClosestRowForLocation(x, y);
    }

    /**
     * {@link TreeControl#getCount()} の実装。
     * {@inheritDoc}
     */
    @Override
    public int getCount()
    {
        // Counts visible rows only, so children of collapsed nodes are not included.
        return ((JTree) component).getRowCount();
    }

    /**
     * {@link TreeControl#setIndex(int)} の実装。
     * {@inheritDoc}
     */
    @Override
    public void setIndex(int index)
    {
        ((JTree) component).scrollRowToVisible(index);
    }

    /**
     * {@link TreeControl#findItem(Object)} の実装。
     * {@inheritDoc}
     */
    @Override
    public Object findItem(Object criteria)
    {
        // criteria must be a TreePath whose last component is a DefaultMutableTreeNode; the node's
        // user object is returned, not the node itself.
        return (
                     (DefaultMutableTreeNode) ((TreePath) criteria).
                 getLastPathComponent()).getUserObject();
    }

    /**
     * {@link TreeControl#clear()} の実装。
     * {@inheritDoc}
     */
    @Override
    public void clear()
    {
        ((JTree) component).updateUI();
    }

}
