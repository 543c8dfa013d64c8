package JP.co.obnevio.caddies.golf.commontable;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.table.AbstractTableModel;

/**
 * 列定義に従って行データを表示する共通テーブルのモデルです。<br>
 * 行は CommonDataObject か、その並びのリストで、列は定義の index 番目の要素の key の値を表示します。
 * 行番号列があるときは、列 0 に 1 から始まる行番号を表示します。
 */
public class CommonTableModel extends AbstractTableModel {

    protected CommonTableColumnModel columnModel;

    protected List rowData;

    public CommonTableModel() {
        this(null, null);
    }

    public CommonTableModel(ResourceBundle bundle, List rows) {
        columnModel = new CommonTableColumnModel(bundle);
        // Without rows, the list comes from createRowData, which a subclass may override. rowData
        // is never null.
        rowData = rows != null ? rows : createRowData();
    }

    /** @return 初期の行データ */
    public List createRowData() {
        return new ArrayList();
    }

    public CommonTableColumnModel getColumnModel() {
        return columnModel;
    }

    public void setColumnModel(ResourceBundle bundle) {
        columnModel = new CommonTableColumnModel(bundle);
        // A structure change makes the table rebuild its columns, and CommonTable then applies the
        // widths again.
        fireTableStructureChanged();
    }

    public List getRows() {
        return rowData;
    }

    public void setRows(List rows) {
        // Unlike the constructor, null here gives a plain ArrayList, not createRowData. No event
        // is fired, so call refresh afterwards.
        rowData = rows != null ? rows : new ArrayList();
    }

    public void setDataList(List rows) {
        setRows(rows);
    }

    /** 行データの変更を表示に知らせます。 */
    public void refresh() {
        fireTableDataChanged();
    }

    public void fireDataChanged() {
        refresh();
    }

    public int getRowCount() {
        return rowData.size();
    }

    public int getColumnCount() {
        return columnModel.getColumnCount() + (columnModel.hasRowNumberColumn() ? 1 : 0);
    }

    /** @return 列定義。行番号列なら null */
    public CommonTableColumn getColumn(int column) {
        // View column 0 is the row-number column, so definitions shift by one; for example, view
        // column 3 reads definition 2.
        if (columnModel.hasRowNumberColumn()) {
            column--;
        }
        return column < 0 ? null : columnModel.getColumn(column);
    }

    public String getColumnName(int column) {
        CommonTableColumn col = getColumn(column);
        return col == null ? "" : col.getLabel();
    }

    public Class getColumnClass(int column) {
        CommonTableColumn col = getColumn(column);
        // The row-number column (null) is Integer, matching the values getValueAt returns for it.
        if (col == null || col.getType().equals("int")) {
            return Integer.class;
        } else if (col.getType().equals("boolean")) {
            return Boolean.class;
        } else if (col.getType().equals("icon")) {
            return Icon.class;
        } else if (col.getType().equals("string")) {
            return String.class;
        }
        return Object.class;
    }

    public boolean isCellEditable(int row, int column) {
        CommonTableColumn col = getColumn(column);
        return col != null && col.isEditable();
    }

    /** @return 行データのうち、列の読む CommonDataObject。無ければ null */
    protected CommonDataObject getDataObject(int row, CommonTableColumn col) {
        Object o = rowData.get(row);
        if (o instanceof List) {
            List list = (List) o;
            // A list row shorter than the column's index leaves the cell empty instead of
            // throwing.
            o = col.getIndex() < list.size() ? list.get(col.getIndex()) : null;
        }
        return o instanceof CommonDataObject ? (CommonDataObject) o : null;
    }

    public Object getValueAt(int row, int column) {
        CommonTableColumn col = getColumn(column);
        if (col == null) {
            // Row numbers start at 1, so row 0 shows 1.
            return Integer.valueOf(row + 1);
        }
        CommonDataObject data = getDataObject(row, col);
        return data == null ? null : data.getObject(col.getKey());
    }

    public void setValueAt(Object value, int row, int column) {
        CommonTableColumn col = getColumn(column);
        // Writes to the row-number column, or to a row without an object for this column, are
        // dropped and fire no event.
        CommonDataObject data = col == null ? null : getDataObject(row, col);
        if (data != null) {
            data.setObject(col.getKey(), value);
            fireTableCellUpdated(row, column);
        }
    }
}
