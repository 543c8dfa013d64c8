package unnamed;

import java.awt.Component;

import java.util.List;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * テーブルのアダプタ
 * Tableを保持するのみ。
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
        return ((JTree) component).getCellEditor();
    }

    /**
     * {@link TreeControl#getSelectionValues()} の実装。
     * {@inheritDoc}
     */
    @Override
    public Object[] getSelectionValues()
    {
        return ((JTree) component).getSelectionPaths();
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
        return ((JTree) component).getPathForLocation(x, y);
    }

    /**
     * {@link TreeControl#startEditing()} の実装。
     * {@inheritDoc}
     */
    @Override
    public void startEditing()
    {
        ((JTree) component).clearSelection();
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
        return ((JTree) component).getSelectionPath();
    }

    /**
     * {@link TreeControl#getRowForCell(int, int)} の実装。
     * {@inheritDoc}
     */
    @Override
    public int getRowForCell(int x, int y)
    {
        return ((JTree) component).getClosestRowForLocation(x, y);
    }

    /**
     * {@link TreeControl#getCount()} の実装。
     * {@inheritDoc}
     */
    @Override
    public int getCount()
    {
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
