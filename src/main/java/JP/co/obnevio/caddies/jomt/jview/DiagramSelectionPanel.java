/*
 * Table panel that lists every matrix diagram in the model beside its parent's qualified name, for
 * choosing and ordering diagrams to export. Rows come from ModelQueries.getMatrixDiagrams at
 * construction and on each refresh, and go into a SortableTableModel that is first sorted by name.
 * With a check column, the first column holds a Boolean per row, and every row starts checked.
 * getSelectedObjects reads rows in their current view order, so moving rows up or down directly
 * changes the order that callers receive.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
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

public class DiagramSelectionPanel extends AbstractTableView {
    /**
     * Header texts also serve as lookup keys for getColumnIndex, so the name, parent and
     * single-space check headers must stay distinct.
     */
    private static final String NAME_LABEL = localize("projectview.table.header.name.label");
    private static final String PARENT_LABEL = localize("projectview.table.header.parent.label");
    /**
     * Fixed at construction; it decides the column layout in createRows and whether
     * getSelectedObjects filters on the check column.
     */
    private boolean withCheckColumn = false;

    public DiagramSelectionPanel(boolean needCheckBox) {
        this.withCheckColumn = needCheckBox;
        setLayout(new BorderLayout());
        initComponents();
        // initComponents must run first because it creates the table that the scroll pane wraps.
        scrollPane = new JScrollPane(table);
        add(scrollPane);
    }

    private void initComponents() {
        if (withCheckColumn) {
            columnNames = new String[] { " ", NAME_LABEL, PARENT_LABEL };
        } else {
            columnNames = new String[] { NAME_LABEL, PARENT_LABEL };
        }
        // Two or three columns, e.g. the check, name and parent headers give a row width of 3.
        Object[][] rows = createRows(columnNames.length);
        tableModel = new SortableTableModel(rows, columnNames);
        table = new RowHeightTable(tableModel);
        // Single selection, because the move operations act on exactly one row.
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setShowGrid(true);
        table.setRowSelectionAllowed(true);
        tableModel.sortByColumn(findColumnIndex(table, NAME_LABEL));
        table.getTableHeader().addMouseListener(this);
    }

    public void refresh() {
        // Does nothing until headers exist; otherwise it replaces all rows with a fresh query of
        // the matrix diagrams.
        if (columnNames == null) {
            return;
        }
        Object[][] rows = createRows(columnNames.length);
        tableModel.setDataVector(rows, columnNames);
        applyColumnWidths();
    }

    private void applyColumnWidths() {
        // Preferred widths are applied only when the check column is present, and they are
        // reapplied after every data reset.
        if (withCheckColumn) {
            int i0 = table.getColumnModel().getColumnIndex(" ");
            int i1 = table.getColumnModel().getColumnIndex(NAME_LABEL);
            int i2 = table.getColumnModel().getColumnIndex(PARENT_LABEL);

            table.getColumnModel().getColumn(i0).setPreferredWidth(120);
            table.getColumnModel().getColumn(i1).setPreferredWidth(300);
            table.getColumnModel().getColumn(i2).setPreferredWidth(600);
        }
    }

    /**
     * Returns null when there are no matrix diagrams, so the table model receives a null row
     * array.
     */
    private Object[][] createRows(int colCount) {
        List matrixDiagrams = ModelQueries.getMatrixDiagrams();
        if (matrixDiagrams == null || matrixDiagrams.size() == 0) {
            return (Object[][]) null;
        }

        Object[][] rows = new Object[matrixDiagrams.size()][colCount];

        Iterator iter = matrixDiagrams.iterator();

        int row = 0;
        while (iter.hasNext()) {
            UMatrixDiagram diagram = (UMatrixDiagram) iter.next();

            if (withCheckColumn) {
                // With a check column every diagram starts checked, so an untouched table selects
                // all of them.
                rows[row][0] = true;
                rows[row][1] = diagram;

                //parent
                SimpleDiagram sd = (SimpleDiagram) SimpleUmlUtil.getSimpleUml(diagram);
                // The parent column shows the qualified name of the diagram's parent in the simple
                // model, e.g. M::P.
                rows[row][2] = getQualifiedName(sd.getParent());
            } else {
                rows[row][0] = diagram;

                //parent
                SimpleDiagram sd = (SimpleDiagram) SimpleUmlUtil.getSimpleUml(diagram);
                rows[row][1] = getQualifiedName(sd.getParent());
            }

            ++row;
        }

        return rows;
    }

    @Override
    public void checkAll() {
        if (!withCheckColumn)
            return;

        for (int i = 0; i < table.getRowCount(); i++) {
            // The check column is looked up by header name, as getSelectedObjects does.
            table.setValueAt(new Boolean(true), i, table.getColumnModel().getColumnIndex(" "));
        }
    }

    public void uncheckAll() {
        if (!withCheckColumn)
            return;

        for (int i = 0; i < table.getRowCount(); i++) {
            table.setValueAt(new Boolean(false), i, table.getColumnModel().getColumnIndex(" "));
        }
    }

    public void moveSelectedUp() {
        int targetRow = table.getSelectedRow();
        // No selection (-1) or the top row (0) cannot move up.
        if (targetRow < 1) {
            return;
        }
        // The row is copied column by column in view order before the model moves it; the moved
        // row is then reselected at its new index so repeated clicks keep moving it.
        Object[] targetData = new Object[columnNames.length];
        for (int i = 0; i < targetData.length; i++) {
            targetData[i] = table.getValueAt(targetRow, i);
        }
        tableModel.moveUp(targetRow, targetData);
        selectCell(targetRow - 1, 0);
        table.repaint();
    }

    private void selectCell(int row, int col) {
        // Out-of-range rows or columns are ignored, so a move at an edge simply leaves the
        // selection as it is.
        if (row < 0 || row >= table.getRowCount()) {
            return;
        }
        if (col < 0 || col >= table.getColumnCount()) {
            return;
        }
        table.setColumnSelectionInterval(col, col);
        table.setRowSelectionInterval(row, row);
        table.scrollRectToVisible(table.getCellRect(row, col, false));
    }

    public void moveSelectedDown() {
        DefaultListSelectionModel selModel = (DefaultListSelectionModel) table.getSelectionModel();
        int targetRow = table.getSelectedRow();
        // No selection or the last row cannot move down.
        if (targetRow < 0 || targetRow == table.getRowCount() - 1) {
            return;
        }
        Object[] targetData = new Object[table.getRowCount()];
        tableModel.moveDown(targetRow, targetData);
        selectCell(targetRow + 1, 0);
        table.repaint();
    }

    public List getSelectedObjects() {
        List selList = new ArrayList();
        // Column indexes are found by header in the view, matching the view-indexed getValueAt in
        // getRowValues, so the lookup holds even if columns are dragged.
        int index0 = table.getColumnModel().getColumnIndex(NAME_LABEL);
        if (withCheckColumn) {
            int index1 = table.getColumnModel().getColumnIndex(" ");
            for (int i = 0; i < table.getRowCount(); i++) {
                Object[] row = getRowValues(i);
                // The check cell holds a Boolean; only checked rows contribute their diagram.
                if (((Boolean) row[index1]).booleanValue()) {
                    selList.add(row[index0]);
                }
            }
        } else {
            for (int i = 0; i < table.getRowCount(); i++) {
                Object[] row = getRowValues(i);
                selList.add(row[index0]);
            }
        }
        return selList;
    }

    private Object[] getRowValues(int row) {
        Object[] rowValues = new Object[table.getColumnCount()];
        for (int col = 0; col < table.getColumnCount(); col++) {
            rowValues[col] = table.getValueAt(row, col);
        }
        return rowValues;
    }

    /**
     * Builds the name by recursing up the namespaces and joining with ::; a package whose simple
     * form is the default schema contributes nothing. E.g. P inside default schema S inside model
     * M gives M::P, and null gives an empty string.
     */
    protected String getQualifiedName(UModelElement me) {
        String string = "";
        if (me != null) {
            string = me.getNameString();
            if (me instanceof UPackage) {
                SimplePackage sp = (SimplePackage) SimpleUmlUtil.getSimpleUml(me);
                if (sp.isDefaultSchema()) {
                    return getQualifiedName(me.getNamespace());
                }
            }
            if (me.getNamespace() != null) {
                string = getQualifiedName(me.getNamespace()) + "::" + string;
            }
        }
        return string;
    }

}
