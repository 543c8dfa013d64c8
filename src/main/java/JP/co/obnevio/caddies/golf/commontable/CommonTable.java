package JP.co.obnevio.caddies.golf.commontable;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

/**
 * CommonTableModel を表示するテーブルです。列定義の幅を列に反映します。
 */
public class CommonTable extends JTable {

    public CommonTable() {
        this(new CommonTableModel());
    }

    public CommonTable(TableModel model) {
        super(model);
        setSurrendersFocusOnKeystroke(true);
    }

    protected JTableHeader createDefaultTableHeader() {
        return new CommonTableHeader(columnModel);
    }

    /**
     * This runs after the superclass has rebuilt the columns, so the preferred widths are applied
     * again after every structure change of the model.
     */
    public void createDefaultColumnsFromModel() {
        super.createDefaultColumnsFromModel();
        if (!(getModel() instanceof CommonTableModel)) {
            return;
        }
        CommonTableModel model = (CommonTableModel) getModel();
        for (int i = 0; i < getColumnCount(); i++) {
            CommonTableColumn col = model.getColumn(convertColumnIndexToModel(i));
            // A view column with no definition (the row-number column) gets 40; a defined width of
            // 0 or less keeps the table's default.
            int width = col == null ? 40 : col.getWidth();
            if (width > 0) {
                getColumnModel().getColumn(i).setPreferredWidth(width);
            }
        }
    }
}
