package unnamed;

import JP.co.obnevio.caddies.jomt.jview.TreeTable;

import java.awt.Component;

import java.util.List;

import javax.swing.JTable;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * テーブルのアダプタ
 * Tableを保持するのみ。
 * The tree-control methods work on the tree of the wrapped TreeTable.
 */
public class TableAdapter
    extends ButtonBase
    implements Grid, TreeControl
{

    /**
     * コンストラクタ
     * JTableへの結合
     * @param comp JTable
     */
    public TableAdapter(JTable comp)
    {
        // The JTable is kept in the inherited component field.
        super(comp);
    }

    /**
     * Wraps the given component (the table after its grid settings changed) and repaints it.
     * @param comp the table to wrap
     */
    public void setWrappedComponent(Component comp)
    {
        component = comp;
        comp.repaint();
    }

    /**
     * {@link TreeControl#getEditor()} の実装。
     * {@inheritDoc}
     */
    @Override
    public TreeCellEditor getEditor()
    {
        return ((TreeTable) component).getTree().getCellEditor();
    }

    /**
     * {@link TreeControl#getSelectionValues()} の実装。
     * {@inheritDoc}
     */
    @Override
    public Object[] getSelectionValues()
    {
        return ((TreeTable) component).getTree().getSelectionPaths();
    }

    /**
     * {@link TreeControl#setItems(List)} の実装。
     * {@inheritDoc}
     */
    @Override
    public void setItems(List items)
    {
        // A null list returns before anything is touched.
        if (items == null)
        {
            return;
        }
        // Every element must be a TreePath or the cast throws ClassCastException.
        TreePath[] paths = new TreePath[items.size()];
        for (int i = 0; i < items.size(); i++)
        {
            paths[i] = (TreePath) items.get(i);
        }
        ((TreeTable) component).getTree().setSelectionPaths(paths);
    }

    /**
     * {@link TreeControl#isEditing()} の実装。
     * {@inheritDoc}
     */
    @Override
    public boolean isEditing()
    {
        return ((TreeTable) component).getTree().isEditing();
    }

    /**
     * {@link TreeControl#setEditable(boolean)} の実装。
     * {@inheritDoc}
     */
    @Override
    public void setEditable(boolean value)
    {
        ((TreeTable) component).getTree().setEditable(value);
    }

    /**
     * {@link TreeControl#getValueAt(int, int)} の実装。
     * {@inheritDoc}
     */
    @Override
    public Object getValueAt(int x, int y)
    {
        return ((TreeTable) component).getTree().getPathForLocation(x, y);
    }

    /**
     * {@link TreeControl#startEditing()} の実装。
     * {@inheritDoc}
     */
    @Override
    public void startEditing()
    {
        ((TreeTable) component).getTree().clearSelection();
    }

    /**
     * {@link TreeControl#stopEditing()} の実装。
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
        ((TreeTable) component).getTree().addSelectionPath((TreePath) value);
    }

    /**
     * {@link TreeControl#getRenderer()} の実装。
     * {@inheritDoc}
     */
    @Override
    public TreeCellRenderer getRenderer()
    {
        return ((TreeTable) component).getTree().getCellRenderer();
    }

    /**
     * {@link TreeControl#getSelection()} の実装。
     * {@inheritDoc}
     */
    @Override
    public Object getSelection()
    {
        return ((TreeTable) component).getTree().getSelectionPath();
    }

    /**
     * {@link TreeControl#getRowForCell(int, int)} の実装。
     * {@inheritDoc}
     */
    @Override
    public int getRowForCell(int x, int y)
    {
        return ((TreeTable) component).getTree().getClosestRowForLocation(x, y);
    }

    /**
     * {@link TreeControl#getCount()} の実装。
     * {@inheritDoc}
     */
    @Override
    public int getCount()
    {
        return ((TreeTable) component).getTree().getRowCount();
    }

    /**
     * {@link TreeControl#setIndex(int)} の実装。
     * {@inheritDoc}
     */
    @Override
    public void setIndex(int index)
    {
        ((TreeTable) component).getTree().scrollRowToVisible(index);
    }

    /**
     * {@link TreeControl#findItem(Object)} の実装。
     * {@inheritDoc}
     */
    @Override
    public Object findItem(Object criteria)
    {
        // criteria must be a TreePath ending in a DefaultMutableTreeNode; its user object is
        // returned.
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
        ((JTable) component).updateUI();
    }

    /**
     * {@link Grid#getRows()} の実装。
     * {@inheritDoc}
     */
    @Override
    public int getRows()
    {
        return 0;
    }

    /**
     * {@link Grid#getColumns()} の実装。
     * {@inheritDoc}
     */
    @Override
    public int getColumns()
    {
        return 0;
    }

    /**
     * {@link Grid#getCell(int, int)} の実装。
     * {@inheritDoc}
     */
    @Override
    public Object getCell(int column, int row)
    {
        return null;
    }

}
