/*
 * Lists every UMatrixDiagram in the current project in a sortable table, either as plain rows or
 * with a leading check column. The constructor picks the layout, and the chosen build method
 * creates the inherited table model and table from rows made by createRowData. The table is then
 * wrapped in a scroll pane. Rows come from scanning every entity in the project document, and each
 * row ends with the qualified name of the diagram's parent.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities2;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JScrollPane;

import unnamed.RowHeightTable;
import unnamed.SortableTableModel;

/**
 * MatrixDiagram一覧パネル.
 */
public class MatrixDiagramListPanel extends AbstractSelectionView {
    
    /**
     * 種類ヘッダーラベル.
     */
    protected static final String kindHeaderLabel
            = localize("projectview.table.header.kind.label");

    /**
     * 親要素ヘッダーラベル.
     */
    protected static final String parentHeaderLabel
            = localize("projectview.table.header.parent.label");

    /**
     * コンストラクタ.
     * @param isTable テーブルにするか否か
     */
    public MatrixDiagramListPanel(boolean isTable) {
        // The flag picks the layout: true gives name, kind and parent columns, and false adds a
        // leading check column "C".
        setLayout(new BorderLayout());
        if (isTable) {
            buildTable(isTable);
        } else {
            buildTableWithCheckColumn(isTable);
        }
        // The table is created by the build method, so the scroll pane must be made after it.
        scrollPane = new JScrollPane(table);
        add("Center", scrollPane);
    }
    
    /**
     * テーブルを作成します。
     * @param isTable テーブルにするか否か
     */
    private void buildTable(boolean isTable) {
        // In this layout the kind column holds the diagram's icon, which is why it has a narrow
        // fixed width of 40.
        columnNames = new String[]{nameColumnName, kindHeaderLabel, parentHeaderLabel};
        Object[][] data = createRowData(columnNames.length, isTable);
        tableModel = new SortableTableModel(data, columnNames);
        table = JomtUtilities.getTooltipedTable();
        table.setModel(tableModel);
        table.setShowGrid(true);
        table.getColumnModel().setColumnMargin(0);
        table.getColumn(kindHeaderLabel).setPreferredWidth(40);
        table.getColumn(kindHeaderLabel).setMaxWidth(40);
        table.setRowSelectionAllowed(true);
        // The table is first sorted by the name column, and header clicks are passed to this
        // panel.
        tableModel.sortByColumn(findColumnIndex(table, nameColumnName));
        table.getTableHeader().addMouseListener(this);
    }

    /**
     * チェック列付きのテーブルを作成します。
     * @param isTable テーブルにするか否か
     */
    private void buildTableWithCheckColumn(boolean isTable) {
        // The check column starts as false on every row, and the kind column holds a type name
        // string, so it gets a width of 130.
        columnNames = new String[]{"C", nameColumnName, kindHeaderLabel, parentHeaderLabel};
        Object[][] data = createRowData(columnNames.length, isTable);
        tableModel = new SortableTableModel(data, columnNames);
        table = new RowHeightTable(tableModel);
        table.setShowGrid(true);
        table.getColumnModel().setColumnMargin(0);
        table.getColumn("C").setMaxWidth(30);
        table.getColumn(kindHeaderLabel).setPreferredWidth(130);
        table.getColumn(kindHeaderLabel).setMaxWidth(130);
        table.setRowSelectionAllowed(true);
        tableModel.sortByColumn(findColumnIndex(table, nameColumnName));
        table.getTableHeader().addMouseListener(this);
        // Only this layout registers the panel for row selection changes.
        table.getSelectionModel().addListSelectionListener(this);
    }

    
    /**
     * 各行列に格納するデータを作成します。
     * @param columnLen 列数
     * @param isTable テーブルにするか否か
     * @return Object[][]
     */
    private Object[][] createRowData(int columnLen, boolean isTable) {
        // Returns null when the project has no matrix diagrams; otherwise gives one row per
        // diagram in the order they were found.
        List diagrams = getMatrixDiagrams();
        if (diagrams == null || diagrams.size() == 0) {
            return null;
        }
        Object[][] data = new Object[diagrams.size()][columnLen];

        int row = 0;
        for (Iterator i = diagrams.iterator(); i.hasNext();) {
            int col = 0;
            UDiagram diagram = (UDiagram) i.next();

            // col counts the filled cells, so after either branch it points at the last column,
            // which takes the parent name: index 2 for three columns, 3 for four.
            if (isTable) {
                data[row][col++] = diagram;
                data[row][col++] = JomtUtilities2.getIconFor(diagram);
            } else {
                data[row][col++] = false;
                data[row][col++] = diagram;
                data[row][col++] = ObjectTypeNameFactory
                    .getTypeOfElement(diagram, false);
            }
            
            // The parent is read from the simplified wrapper of the diagram.
            SimpleDiagram simpleDia = (SimpleDiagram) SimpleUmlUtil.getSimpleUml(diagram);
            data[row][col] = getQualifiedName(simpleDia.getParent());
            row++;
        }
        return data;
    }

    /**
     * MatrixDiagram の一覧を取得します.
     * @return MatrixDiagram の一覧
     */
    private List getMatrixDiagrams() {
        // Filters the project document's entities by type; the list is empty, not null, when
        // nothing matches.
        List diagrams = new ArrayList();
        for (Iterator it = AppState.projectContext.getProject().doc.getEntityIterator();
                it.hasNext();) {
            Object model = it.next();
            if (model instanceof UMatrixDiagram) {
                diagrams.add(model);
            }
        }
        return diagrams;
    }
}
