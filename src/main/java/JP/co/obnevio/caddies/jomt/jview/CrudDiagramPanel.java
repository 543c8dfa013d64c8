/*
 * Lets the user tick diagrams in a sortable single-selection table. Each diagram gets one row: a
 * check box ticked by default, the diagram itself, a localized kind label and the owning package
 * name. The rows are built once from the list given to the constructor and are sorted by name.
 * getSelectedDiagrams then reads column 0 to return the ticked diagrams in the table's current row
 * order, and selectAll and deselectAll rewrite that column.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.DataFlowDiagramChecker;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import com.fenralia.judebiz.model.FlowChartChecker;

import unnamed.RowHeightTable;
import unnamed.SortableTableModel;

/**
 *
 * CRUD図選択パネル。
 *
 */
public class CrudDiagramPanel extends AbstractTableView {
    /**
     * The four labels are localized once, when the class loads, and also serve to find columns by
     * name.
     */
    private static final String checkLabel = localize("ui.table.crud.model.check.label");
    private static final String nameLabel = localize("ui.table.crud.model.name.label");
    private static final String kindLabel = localize("ui.table.crud.model.kind.label");
    private static final String parentLabel = localize("ui.table.crud.model.parent.label");

    private List diagrams = new ArrayList();

    /**
     * CRUD図選択パネルを構築します。
     *
     * @param diagrams
     *            CRUD図リスト
     */
    public CrudDiagramPanel(List diagrams) {
        setLayout(new BorderLayout());
        // Must run before initTable, because createRows reads the diagrams field.
        setDiagrams(diagrams);
        initTable();
        scrollPane = new JScrollPane(table);
        add(scrollPane);
    }

    private void initTable() {
        // Column order matters: createRows fills, and getSelectedDiagrams reads, index 0 as the
        // check box and index 1 as the diagram.
        columnNames = new String[] { checkLabel, nameLabel, kindLabel,
                parentLabel };

        // table & data & sort
        Object[][] data = createRows(columnNames.length);
        tableModel = new SortableTableModel(data, columnNames);
        table = new RowHeightTable(tableModel);
        table
                .getSelectionModel()
                .setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Grid lines and row selection are switched on explicitly for this table.
        table.setShowGrid(true);
        table.setRowSelectionAllowed(true);

        // sort by Name
        tableModel.sortByColumn(findColumnIndex(table, nameLabel));

        // Header clicks go to this panel's mouse handling, which is inherited.
        table.getTableHeader().addMouseListener(this);
    }

    private Object[][] createRows(int columnNum) {
        // An empty list yields null rather than an empty array, and that null is passed on to the
        // table model.
        if (diagrams.isEmpty()) {
            return null;
        }
        Object[][] rows = new Object[diagrams.size()][columnNum];
        int i = 0;
        for (Iterator iter = diagrams.iterator(); iter.hasNext();) {
            UDiagram diagram = (UDiagram) iter.next();
            // Every diagram starts ticked, so an unchanged panel returns the whole list.
            rows[i][0] = Boolean.TRUE;
            // The diagram object itself is stored, so the table shows its string form and
            // getSelectedDiagrams can return it directly.
            rows[i][1] = diagram;
            rows[i][2] = getKindLabel(diagram);
            rows[i][3] = getOwnerName(diagram);
            i++;
        }
        return rows;
    }

    /*
     * (非 Javadoc)
     *
     * @see
     * JP.co.obnevio.caddies.jomt.jview.AbstractTableView#selectAll()
     */
    @Override
    public void selectAll() {
        for (int i = 0; i < table.getRowCount(); i++) {
            // Row indexes follow the table's current, sorted view; every row is set regardless of
            // its previous state.
            table.setValueAt(new Boolean(true), i, 0);
        }
    }

    /**
     * すべての選択を解除します。
     */
    public void deselectAll() {
        for (int i = 0; i < table.getRowCount(); i++) {
            table.setValueAt(new Boolean(false), i, 0);
        }
    }

    /**
     * 選択された図リストを取得します。
     * <p>
     *
     * @return 選択された図リスト
     */
    public List getSelectedDiagrams() {
        List list = new ArrayList();
        for (int i = 0; i < table.getRowCount(); i++) {
            Object[] objs = getRowValues(i);
            // Column 0 must hold a Boolean; it is true for ticked rows, which add their column-1
            // diagram.
            if (((Boolean) objs[0]).booleanValue()) {
                list.add(objs[1]);
            }
        }
        return list;
    }

    private Object[] getRowValues(int row) {
        Object[] objs = new Object[table.getColumnCount()];
        for (int i = 0; i < table.getColumnCount(); i++) {
            objs[i] = table.getValueAt(row, i);
        }
        return objs;
    }

    private String getOwnerName(UDiagram diagram) {
        String type = diagram.getDiagramType();
        // Statechart, sequence and collaboration diagrams get an empty owner name; the type check
        // ignores case.
        if (type.equalsIgnoreCase("StateChart Diagram")
                || type.equalsIgnoreCase("Sequence Diagram")
                || type.equalsIgnoreCase("Collaboration Diagram")) {
            return "";
        }

        // Looks up the diagram's owning package starting from the current project's model root.
        UPackage model = ModelQueries.findOwningPackage(
                AppState.projectContext.getCurrentProject().doc.getRoot(),
                diagram);
        SimplePackage suPkgModel = (SimplePackage) SimpleUmlUtil
                .getSimpleUml(model);
        // For a default-schema package the name of its enclosing namespace is shown instead of its
        // own, e.g. a default schema inside package P shows P's full name.
        if (suPkgModel.isDefaultSchema()) {
            return model.getNamespace().getFullName();
        } else {
            return model.getFullName();
        }
    }

    private String getKindLabel(UDiagram diagram) {
        if ("UseCase Diagram".equals(diagram.getDiagramType())) {
            return localize("crud.diagram.type.usecase_diagram.label");
        } else if ("Activity Diagram"
                .equals(diagram.getDiagramType())) {
            // For activity diagrams the flow-chart check wins over the DFD check; a diagram that
            // is neither is labelled as a plain activity diagram.
            if (FlowChartChecker.isFlowChart(diagram)) {
                return localize("crud.diagram.type.flow_chart_diagram.label");
            } else if (DataFlowDiagramChecker.isDfdDiagram(diagram)) {
                return localize("crud.diagram.type.data_flow_diagram.label");
            } else {
                return localize("crud.diagram.type.activity_diagram.label");
            }
        } else if ("ER Diagram".equals(diagram
                .getDiagramType())) {
            return localize("crud.diagram.type.er_diagram.label");
        } else if ("Class Diagram".equals(diagram.getDiagramType())) {
            return localize("crud.diagram.type.class_diagram.label");
        } else {
            // Any other diagram type, including a case mismatch such as "class diagram", gets an
            // empty kind label.
            return "";
        }
    }

    public void setDiagrams(List diagrams) {
        this.diagrams = diagrams;
    }
}
