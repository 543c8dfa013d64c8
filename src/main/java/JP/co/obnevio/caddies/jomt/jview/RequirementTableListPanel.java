/*
 * Lists the project's model element tables in a sortable table, in one of two modes. Plain mode
 * shows name, kind icon and parent; edit mode adds a leading check column and shows a type name as
 * the kind. The constructor fixes the column names first. buildTable then collects the tables from
 * the project's entity store, turns each into a row, and sends header clicks and row selection
 * events back to this panel.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities2;
import JP.co.obnevio.caddies.table.UModelElementTable;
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
 * ダイアグラム選択表示部分
 */
public class RequirementTableListPanel extends AbstractSelectionView {

    /**
     * Both headers are localized once, when the class loads, and also act as keys for looking
     * columns up by name.
     */
    private static final String kindHeader =
        localize("projectview.table.header.kind.label");

    private static final String parentHeader =
        localize("projectview.table.header.parent.label");

    /**
     * ダイアグラム選択表示部分を生成する。
     *
     * @param plain モデルの一覧を得る場合は true を指定
     */
    public RequirementTableListPanel(boolean plain) {
        setLayout(new BorderLayout());
        // In plain mode the headers are set here before buildTable creates the table.
        if(plain){
            setPlainHeaders(plain);//一覧を得る場合
            buildTable(plain);
        }else{
            buildTable(plain);//編集できる場合
        }
        scrollPane = new JScrollPane(table);
        add(BorderLayout.CENTER, scrollPane);
    }

    private void setPlainHeaders(boolean plain) {

        columnNames = new String[] {nameColumnName,kindHeader,parentHeader};
    }

    private void buildTable(boolean plain) {

        // Edit mode sets its column names here, starting with the narrow C column; plain mode
        // relies on setPlainHeaders having run first.
        if(!plain){
            columnNames = new String[] {"C",nameColumnName,kindHeader,parentHeader};
        }


        Object[][] rows = createRows(columnNames.length,plain);
        tableModel = new SortableTableModel(rows, columnNames);
        table = new RowHeightTable(tableModel);

        table.setShowGrid(true);
        table.getColumnModel().setColumnMargin(0);
        if(!plain){
            // getColumn finds columns by header text, so these calls need the same strings that
            // went into columnNames.
            table.getColumn("C").setMaxWidth(30);
        }
        table.getColumn(kindHeader).setPreferredWidth(130);
        table.getColumn(kindHeader).setMaxWidth(130);

        table.setRowSelectionAllowed(true);

        // Rows start sorted by the name column.
        tableModel.sortByColumn(findColumnIndex(table,
                        nameColumnName));

        table.getTableHeader().addMouseListener(this);
        table.getSelectionModel().addListSelectionListener(this);

    }

    /**
     * Returns null, not an empty array, when no table is found. Each row is filled left to right.
     * Plain mode writes the element, icon and parent at indexes 0 to 2. Edit mode writes false,
     * the element, the type name and the parent at indexes 0 to 3. So columns must be 3 or 4 to
     * match.
     */
    private Object[][] createRows(int columns,boolean plain) {


        List list = collectElements();
        if ((list == null) || (list.size() == 0)) {
            return null;
        }
        Object[][] rows = new Object[list.size()][columns];
        int i = 0;
        Iterator ite = list.iterator();
        while (ite.hasNext()) {
            int j = 0;
            // Every collected entity is cast to UDiagram, and its simple form to SimpleDiagram, so
            // each table found must be both or the cast throws.
            UDiagram diagram = (UDiagram)ite.next();
            if(plain){
                rows[i][j++] = diagram;
                rows[i][j++] = JomtUtilities2.getIconFor(diagram);
            } else {
                rows[i][j++] = false;
                rows[i][j++] = diagram;
                rows[i][j++] = ObjectTypeNameFactory.getTypeOfElement(
                    diagram, false);
            }
            SimpleDiagram sd = (SimpleDiagram)SimpleUmlUtil.getSimpleUml(diagram);
            rows[i][j] = getQualifiedName(sd.getParent());
            i++;
        }
        return rows;
    }


    /**
     * Walks all entities of the current project and keeps those that are UModelElementTable
     * instances, in iteration order.
     */
    private List collectElements() {
        List list = new ArrayList();
        Iterator ite = AppState.projectContext.getProject().doc.getEntityIterator();
        while (ite.hasNext()) {
            Object obj = ite.next();
            if (obj instanceof UModelElementTable) {
                list.add(obj);
            }

        }
        return list;
    }
}
