/*
 * Adapts a TreeTable to the TableRowView interface. The setters forward to the tree table's row
 * selection or to its tree's row expansion, while the getters return fixed values and read nothing
 * from the table.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.jomt.jview.TableRowView;
import JP.co.obnevio.caddies.jomt.jview.TreeTable;

import unnamed.TableAdapter;

/**
 * 表形式のビューを操作するアダプタです。
 *
 */
public class TableViewController extends TableAdapter implements TableRowView {
    /**
     * component must be a TreeTable.
     */
    public TableViewController(TreeTable th) {
        super(th);
    }
    /**
     * The tree table this controller works on.
     */
    public TreeTable getTreeHost() {
        return (TreeTable) component;
    }
    @Override
    public int getFirstRow() {
        return 1;
    }
    /**
     * setFirstRow and setLastRow both select a row, through setSelectedRow and setRowSelected
     * respectively.
     */
    @Override
    public void setFirstRow(int row){
        ((TreeTable)component).setSelectedRow(row);
    }
    @Override
    public int getLastRow() {
        return 0;
    }
    @Override
    public void setLastRow(int row) {
        ((TreeTable)component).setRowSelected(row);
    }
    /**
     * The offset is used as a row index of the embedded tree, and that row is expanded.
     */
    @Override
    public void setRowOffset(int row) {
        ((TreeTable)component).getTree().expandRow(row);
    }
    @Override
    public int getRows() {return 0;}
    @Override
    public int getColumns() {return 0;}
    @Override
    public Object getCell(int row, int column) {return null;}
}
