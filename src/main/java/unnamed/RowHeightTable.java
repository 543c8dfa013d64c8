/*
 * Makes a JTable that, on each layout, sets a single shared row height large enough for its
 * tallest cell. Each cell's renderer component is measured, and editor components from
 * DefaultCellEditor or ComboBoxCellEditor are also measured, with extra padding added. The result
 * is never lower than one line of the table font. Turning the auto-adjust flag off stops the
 * recalculation inside doLayout, but adjustRowHeight can still be called directly.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities2;
import JP.co.obnevio.caddies.jomt.jview.ComboBoxCellEditor;

import java.awt.Component;
import java.awt.FontMetrics;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * セルの内容に応じた高さを持つテーブル.<br>
 * レイアウト時に,すべてのセルの大きさに合うよう行の高さを再計算する。<br>
 */
public class RowHeightTable extends JTable {
    /** 自動的に行高さを調整する. */
    private boolean autoAdjustRowHeight = true;

    /** Constructor. */
    public RowHeightTable() {
        super();
    }

    /**
     * Constructor.
     *
     * @param dm    テーブルでTableModelを使う
     */
    public RowHeightTable(TableModel dm) {
        super(dm);
    }

    /**
     * Constructor.
     *
     * @param dm    テーブルでTableModelを使う
     * @param cm    テーブルでTableColumnModelを使う
     */
    public RowHeightTable(TableModel dm, TableColumnModel cm) {
        super(dm, cm, null);
    }

    /**
     * Constructor.
     *
     * @param dm    テーブルでTableModelを使う
     * @param cm    テーブルでTableColumnModelを使う
     * @param sm    選択モデル
     */
    public RowHeightTable(TableModel dm, TableColumnModel cm,
            ListSelectionModel sm) {
        super(dm, cm, sm);
    }

    /**
     * Constructor.
     *
     * @param numRows   行数
     * @param numColumns    列数
     */
    public RowHeightTable(int numRows, int numColumns) {
        super(numRows, numColumns);
    }

    /**
     * Constructor.
     *
     * @param rowData   行データ
     * @param columnNames   カラム名
     */
    public RowHeightTable(Vector rowData, Vector columnNames) {
        super(rowData, columnNames);
    }

    /**
     * Constructor.
     *
     * @param rowData   行データ
     * @param columnNames   カラム名
     */
    public RowHeightTable(Object[][] rowData, Object[] columnNames) {
        super(rowData, columnNames);
    }

    public boolean isAutoAdjustRowHeight() {
        return autoAdjustRowHeight;
    }

    public void setAutoAdjustRowHeight(boolean on) {
        autoAdjustRowHeight = on;
    }

    /**
     * Row heights are recalculated before super.doLayout, so the layout uses the new height.
     */
    public void doLayout() {
        if (autoAdjustRowHeight) {
            adjustRowHeight();
        }
        super.doLayout();
    }

    /**
     * すべてのセルの大きさに合うような行の高さに再設定する。<br>
     */
    public void adjustRowHeight() {
        // Starting from the font height keeps rows at least one text line tall, even in an empty
        // table.
        int frh = getFontMetrics(getFont()).getHeight();
        int maxHeight = frh;
        int rowCount = getRowCount();
        for (int row = 0; row < rowCount; row++) {
            maxHeight = Math.max(maxHeight, computeRowHeight(row));
        }
        // When the height is already correct, setRowHeight is skipped, which avoids a needless
        // resize and repaint.
        if (maxHeight == getRowHeight()) {
            return;
        }
        // setRowHeight(int) gives every row the same height.
        setRowHeight(maxHeight);
    }

    private int computeRowHeight(int row) {
        // The row's current height is the starting point, so a height already set here acts as a
        // floor and this path never makes a row shorter.
        int tableRowHeight = getRowHeight(row);
        for (int column = 0; column < getColumnCount();
                column++) {
            TableCellRenderer trender = getCellRenderer(row, column);
            // Each cell is measured as it renders when unselected and without focus.
            Component edit = trender.getTableCellRendererComponent(this,
                    getValueAt(row, column), false, false, row, column);
            if (edit == null) {
                continue;
            }
            double height = edit.getPreferredSize().getHeight();
            // When an editor component exists, the taller of renderer and editor is padded by
            // twice getIconDefaultScale(). If that returns 2, a 16-pixel renderer with a 20-pixel
            // editor needs 20 + 4 = 24.
            TableCellEditor tedit = getCellEditor(row, column);
            Component editor = getEditorComponent(tedit);
            if (editor != null) {
                double editorHeight = editor.getPreferredSize().getHeight();
                height = Math.max(height, editorHeight)
                        + JomtUtilities2.getIconDefaultScale() * 2;
            }
            // Fractional heights round up, so 22.5 becomes 23.
            int cellHeight = (int) Math.ceil(height);
            tableRowHeight = Math.max(tableRowHeight, cellHeight);
        }
        // A non-positive result falls back to the font height.
        if (tableRowHeight <= 0) {
            FontMetrics fm = getFontMetrics(getFont());
            int frh = fm.getHeight();
            tableRowHeight = frh;
        }
        return tableRowHeight;
    }

    /**
     * Only these two editor types give a component; any other editor adds no height.
     */
    private Component getEditorComponent(TableCellEditor tedit) {
        Component editor = null;

        if (tedit instanceof DefaultCellEditor) {
            DefaultCellEditor ted = (DefaultCellEditor) tedit;
            editor = ted.getComponent();
        } else if (tedit instanceof ComboBoxCellEditor) {
            ComboBoxCellEditor ted = (ComboBoxCellEditor) tedit;
            editor = ted.getEditorComponent();
        }
        return editor;
    }
}
