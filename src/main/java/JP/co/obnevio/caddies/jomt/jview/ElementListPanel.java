/*
 * Shows a sortable two-column table listing the classifiers, other than use cases, that have
 * presentations on the matrix diagrams from ModelQueries. The second column gives each element's
 * qualified namespace. The constructor builds the table once, and refresh rebuilds the row data
 * from the model using the same column names. Rows can be moved up or down in the model, and the
 * selection moves with them. collectNames reads the name column back in the table's current order.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import unnamed.RowHeightTable;
import unnamed.SortableTableModel;

/**
 * 表形式で要素一覧を表示するクラスです。
 *
 */
public class ElementListPanel extends AbstractTableView {

    /**
     * Header labels are resolved once, when the class loads, and also serve as column identifiers
     * for lookups by name.
     */
    private static final String nameHeader = localize("projectview.table.header.name.label");

    private static final String parentHeader = localize("projectview.table.header.parent.label");

    /**
     * コンストラクタです。
     *
     */
    public ElementListPanel() {
        setLayout(new BorderLayout());
        initTable();
        scrollPane = new JScrollPane(table);
        add(scrollPane);
    }

    /**
     * テーブルを初期化します。<br>
     * 
     */
    private void initTable() {
        // The array order fixes column 0 as the element and column 1 as its parent namespace,
        // matching createRowData.
        columnNames = new String[] { nameHeader, parentHeader };

        Object[][] rowData = createRowData(columnNames.length);
        tableModel = new SortableTableModel(rowData, columnNames);
        table = new RowHeightTable(tableModel);

        table.getSelectionModel().setSelectionMode(
            ListSelectionModel.SINGLE_SELECTION);
        table.setShowGrid(true);
        table.setRowSelectionAllowed(true);
        // The table starts sorted by the name column, which is found by its header text.
        tableModel.sortByColumn(findColumnIndex(table, nameHeader));
        table.getTableHeader().addMouseListener(this);
    }

    /** (非 Javadoc)
     * @see AbstractTableView#refresh()
     */
    public void refresh() {
        // Guards against refresh being called before initTable has set the columns.
        if (columnNames == null) {
            return;
        }
        Object[][] rowData = createRowData(columnNames.length);
        tableModel.setDataVector(rowData, columnNames);
    }

    private Object[][] createRowData(int columnCount) {
        List elements = collectPresentedElements();
        // When no matching elements exist, the result is null rather than an empty array.
        if (elements == null || elements.size() == 0) {
            return null;
        }
        int row = 0;
        Object[][] result = new Object[elements.size()][columnCount];
        for (Iterator it = elements.iterator(); it.hasNext(); row++) {
            UModelElement element = (UModelElement) it.next();
            // Column 0 holds the element object itself, so the table shows its toString. Column 1
            // holds the qualified name of its namespace.
            result[row][0] = element;
            result[row][1] = getQualifiedName(element.getNamespace());
        }
        return result;
    }

    /**
     * プロジェクト内の、クラス/インタフェース/データタイプを取得します。<br>
     *
     */
    private List collectPresentedElements() {
        // Scans every presentation on each matrix diagram. An element shown several times, or on
        // several diagrams, is kept once, at the position where it first appears.
        List diagrams = ModelQueries.getMatrixDiagrams();
        List result = new ArrayList();

        for (Iterator it = diagrams.iterator(); it.hasNext();) {
            UModelElement diagram = (UModelElement) it.next();
            List presentations = diagram.getPresentations();
            for (Iterator itr = presentations.iterator(); itr.hasNext();) {
                UPresentation presentation = (UPresentation) itr.next();
                UModelElement element = presentation.getModel();
                if (element != null && isClassifierNotUseCase(element)) {
                    addIfAbsent(result, element);
                }
            }
        }
        return result;
    }

    /**
     * リストに同じ要素が無ければ、リストに追加します。<br>
     * 
     * @param list 追加するリスト
     * @param element 要素
     */
    private void addIfAbsent(List list, UModelElement element) {
        // List.contains judges duplicates by equals and scans the whole list on each call.
        if (!list.contains(element)) {
            list.add(element);
        }
    }

    /**
     * 要素がクラス/インタフェース/データタイプかどうかを返します。<br>
     * 
     * @param element 要素
     * @return クラス/インタフェース/データタイプかどうか
     */
    private boolean isClassifierNotUseCase(UModelElement element) {
        return element instanceof UClassifier
            && !(element instanceof UUseCase);
    }

    /**
     * 選択された行を一つ前に移動します。<br>
     */
    public void moveRowUp() {
        int fromRow = this.table.getSelectedRow();
        // Row 0, and no selection (-1), are ignored because there is no row above to move into.
        if (fromRow < 1) {
            return;
        }
        // Copies the selected row's current values so the model can reinsert them one position
        // higher.
        Object[] values = new Object[columnNames.length];
        for (int column = 0; column < values.length; column++) {
            values[column] = this.table.getValueAt(fromRow, column);
        }
        tableModel.moveUp(fromRow, values);

        // 選択位置を1つずらす
        selectCell(fromRow - 1, 0);

        this.table.repaint();
    }

    private void selectCell(int row, int column) {
        // Out-of-range targets are ignored, leaving the selection where it is.
        if (row < 0 || row >= this.table.getRowCount()) {
            return;
        }
        if (column < 0 || column >= this.table.getColumnCount()) {
            return;
        }
        this.table.setColumnSelectionInterval(column, column);
        this.table.setRowSelectionInterval(row, row);
        this.table.scrollRectToVisible(this.table.getCellRect(row, column,
            false));
    }

    /**
     * 選択された行を一つ下に移動します。<br>
     * 
     */
    public void moveRowDown() {
        DefaultListSelectionModel rowModel
            = (DefaultListSelectionModel) this.table.getSelectionModel();
        int fromRow = this.table.getSelectedRow();
        // Does nothing when no row is selected or the last row is selected.
        if (fromRow < 0 || fromRow == this.table.getRowCount() - 1) {
            return;
        }

        Object[] values = new Object[this.table.getRowCount()];
        tableModel.moveDown(fromRow, values);

        // 選択位置を1つずらす
        selectCell(fromRow + 1, 0);

        this.table.repaint();
    }

    /** (非 Javadoc)
     * @see AbstractTableView#collectNames()
     */
    public List collectNames() {
        // The column is looked up by its header through the column model. This finds the name
        // column even after the user drags columns into another order.
        int nameIndex =
            this.table.getColumnModel().getColumnIndex(nameHeader);
        List nameList = new ArrayList();
        for (int row = 0; row < this.table.getRowCount(); row++) {
            Object[] vs = getRowValues(row);
            nameList.add(vs[nameIndex]);
        }
        return nameList;
    }

    private Object[] getRowValues(int row) {
        Object[] result = new Object[this.table.getColumnCount()];
        for (int column = 0; column < this.table.getColumnCount(); column++) {
            result[column] = this.table.getValueAt(row, column);
        }

        return result;
    }

    /**
     * 要素のネームスペースをつなげた名前を返します。<br>
     * 
     * @param element 要素
     * @return ネームスペースをつなげた文字列
     */
    protected String getQualifiedName(UModelElement element) {
        // Builds the path from the outermost namespace down, joined by "::", and skips any package
        // whose simple form is a default schema. Example: package p inside default-schema package
        // d inside model m gives "m::p". A null element gives "".
        String result = "";
        if (element != null) {
            String name = element.getNameString();
            result = name;

            // パッケージでデフォルト扱いはスキップ
            if (element instanceof UPackage) {
                SimplePackage simple = (SimplePackage) SimpleUmlUtil.getSimpleUml(element);
                if (simple.isDefaultSchema()) {
                    return getQualifiedName(element.getNamespace());
                }
            }
            if (element.getNamespace() != null) {
                result = getQualifiedName(element.getNamespace())
                    + "::" + name;
            }
        }
        return result;
    }
}
