/*
 * Shows the extension points of the use case held in the model as a one-column table of editable
 * names, with add and delete buttons underneath. applyModel rebuilds the rows and fills
 * extensionPoints in the same order, so a row index finds its element. getModelParameters relies
 * on that match to turn each row's current name into a parameter set, and getSelectedIterator
 * relies on it to map selected rows back to elements. The key listener is given that same list and
 * table.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.ValidationCommands;
import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtensionPoint;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class ExtensionPointTab extends ModelTab {
    protected DefaultTableModel tableModel = null;
    protected JTable table = null;
    /**
     * Filled by applyModel in row order, so index i is the element shown in table row i.
     */
    protected List extensionPoints = new ArrayList();
    /**
     * Attached to the name column's cell editor in initTab; it is built with the validation update
     * command's name.
     */
    private CellEditListener cellEditListener = new CellEditListener(ValidationCommands.getUpdateCommandName());

    @Override
    protected void initTab() {
        JPanel panel = new JPanel(new BorderLayout());
        tableModel = new ExtensionPointTableModel(this);
        tableModel.addColumn(ModelTab.localize("projectview.table.header.name.label"));
        table = new RowHeightTable(tableModel);
        TableKeyListener listener = new TableKeyListener();
        // The key listener gets the name column, the table and the shared extensionPoints list, so
        // it sees the rows that applyModel fills later.
        listener.setColumn(JomtUtilities.getColumnIndex(table, ModelTab.localize("projectview.table.header.name.label")));
        listener.setTableMode(6);
        listener.setTable(table);
        listener.setItems(extensionPoints);
        table.addKeyListener(listener);
        table.setShowGrid(false);
        table.getColumn(ModelTab.localize("projectview.table.header.name.label")).setCellRenderer(new ExtensionPointCellRenderer(this));
        int column = JomtUtilities.getColumnIndex(table, ModelTab.localize("projectview.table.header.name.label"));
        // Row 0 is only used to look up the column's editor. JTable resolves it from the column
        // class, so this works on the still-empty table, and the shared default editor covers
        // every row.
        table.getCellEditor(0, column).addCellEditorListener(this.cellEditListener);
        this.addTableMouseListeners(table);
        JScrollPane scrollPane = new JScrollPane(this.table);
        JPanel buttonPanel = new JPanel(new GridLayout(1, 0));
        JButton addButton = new JButton(ModelTab.localize("projectview.button.add.label"));
        JButton deleteButton = new JButton(ModelTab.localize("projectview.button.delete.label"));
        // The add button uses the subclass that afterwards opens the last row for editing; the
        // delete button uses a plain command action.
        addButton.addActionListener(new ExtensionPointAddAction(this, "CreateExtensionPointFromPropView"));
        deleteButton.addActionListener(new CommandAction("DeleteExtensionPointFromPropView"));
        buttonPanel.add(addButton);
        buttonPanel.add(deleteButton);
        panel.add("Center", scrollPane);
        panel.add("South", buttonPanel);
        this.add(panel);
    }

    @Override
    public void applyModel() {
        this.init();
        // Toolbars stay disabled while the rows are rebuilt and are re-enabled at the end.
        this.setToolbarsEnabled(false);
        // The model must be a UUseCase; any other type throws ClassCastException here.
        List extensionPointElements = ((UUseCase) model).getExtensionPoints();
        this.extensionPoints.clear();
        // setNumRows sets the row count to exactly the number of elements, dropping extra rows or
        // adding empty ones, before each row is filled below.
        this.tableModel.setNumRows(extensionPointElements.size());
        int column = JomtUtilities.getColumnIndex(this.table, ModelTab.localize("projectview.table.header.name.label"));

        for (int i = 0; i < extensionPointElements.size(); ++i) {
            UExtensionPoint extensionPoint = (UExtensionPoint) extensionPointElements.get(i);
            // The element object itself goes into the cell and is shown through its toString.
            // After an edit the cell holds the typed String instead.
            this.table.setValueAt(extensionPoint, i, column);
            this.extensionPoints.add(extensionPoint);
        }

        // Discards any open edit without saving it, so it cannot be applied to the rebuilt rows.
        this.table.removeEditor();
        this.table.clearSelection();
        this.table.repaint();
        this.setToolbarsEnabled(true);
    }

    /**
     * After the superclass's removal, detaches this tab's observer from each listed extension
     * point.
     */
    @Override
    public void remove() {
        super.remove();

        for (int i = 0; i < this.extensionPoints.size(); ++i) {
            ((UModelElement) this.extensionPoints.get(i)).deleteObserver(this.observer);
        }

    }

    @Override
    public String getTabName() {
        return ModelTab.localize("projectview.tab.extension_point.label");
    }

    @Override
    public List getModelParameters() {
        List list = new ArrayList();
        // Both values are -1 when no cell is being edited, so no editor is stopped in that case.
        int row = this.table.getEditingRow();
        int column = this.table.getEditingColumn();

        // Produces one parameter set per row, in row order, each holding the row's name under the
        // key n0.
        for (int i = 0; i < this.extensionPoints.size(); ++i) {
            UExtensionPoint extensionPoint = (UExtensionPoint) this.extensionPoints.get(i);
            ModelParameters mp = new ModelParameters(extensionPoint, 1, UExtensionPoint.class);
            int nameColumn = JomtUtilities.getColumnIndex(this.table, ModelTab.localize("projectview.table.header.name.label"));
            // Committing the open edit first means the cell read below holds the typed text, not
            // the old value.
            if (i == row && nameColumn == column) {
                DefaultCellEditor cellEditor = (DefaultCellEditor) this.table.getCellEditor(i, nameColumn);
                cellEditor.stopCellEditing();
            }

            // Example: while row 1 is being edited to "retry", stopCellEditing stores "retry" in
            // that cell, so the parameters for element 1 carry n0 = "retry".
            String name = this.table.getValueAt(i, nameColumn).toString();
            mp.put("n0", name);
            list.add(mp);
        }

        return list;
    }

    /**
     * Selected view rows are used directly as indices into extensionPoints. For example, selected
     * rows {0, 2} yield elements 0 and 2; no selection gives an empty iterator.
     */
    public Iterator getSelectedIterator() {
        int[] selectedRows = this.table.getSelectedRows();
        List selectedList = new ArrayList();

        for (int i = 0; i < selectedRows.length; ++i) {
            selectedList.add(this.extensionPoints.get(selectedRows[i]));
        }

        return selectedList.iterator();
    }
}
