/*
 * Shows an ER entity's indexes in a two-column table of name and kind, with add, edit and delete
 * buttons. applyModel fills the table from the entity's shown indexes and rebuilds erIndexes in
 * the same order, so table row i and erIndexes element i always refer to the same index. Editing,
 * selection and parameter reading all depend on that row mapping. Editing opens a dialog and, on
 * confirmation, starts an EditERIndexCommand. getModelParameters turns the name cells back into
 * one parameter set per index.
 */
package unnamed;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERIndex;
import JP.co.obnevio.caddies.golf.util.DebugFlags;
import JP.co.obnevio.caddies.jomt.jcontrol.EditERIndexCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ValidationCommands;
import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.EditIndexDialog;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ERIndexPropertyTab extends ModelTab {
    private static final Logger logger = LoggerFactory.getLogger(ERIndexPropertyTab.class);
    protected DefaultTableModel tableModel = null;
    protected JTable indexTable = null;
    private JButton addButton;
    private JButton deleteButton;
    private JButton editButton;
    /**
     * Indexes in table row order, rebuilt by fillTable. editSelectedIndex, getModelParameters and
     * getSelectedIndexes read it by row number.
     */
    protected List erIndexes = new ArrayList();
    protected List unusedIndexes = new ArrayList();
    /**
     * Registered on the name column's cell editor in initTab. It is created with the name of the
     * validation update command.
     */
    private CellEditListener cellEditListener = new CellEditListener(ValidationCommands.getUpdateCommandName());

    public ERIndexPropertyTab() {
    }

    @Override
    protected void initTab() {
        JPanel panel = new JPanel(new BorderLayout());
        // The custom model keeps the kind column read-only. Columns are added under localized
        // header text, and every later column lookup finds them again through that same text with
        // getColumnIndex.
        tableModel = new ERIndexTableModel(this);
        tableModel.addColumn(localize("projectview.table.header.name.label"));
        tableModel.addColumn(localize("projectview.table.header.kind.label"));
        indexTable = new RowHeightTable(tableModel);
        indexTable.addMouseListener(new ERIndexDoubleClickListener(this));
        indexTable.setShowGrid(false);
        indexTable.setSurrendersFocusOnKeystroke(true);
        int nameColumn = JomtUtilities.getColumnIndex(indexTable, localize("projectview.table.header.name.label"));
        // JTable hands back the column's editor, or the shared default editor for the column
        // class. Registering on row 0's editor therefore covers the name cell of every row, and it
        // works before any rows exist.
        TableCellEditor tablecelleditor = indexTable.getCellEditor(0, nameColumn);
        tablecelleditor.addCellEditorListener(cellEditListener);
        addTableMouseListeners(indexTable);
        JScrollPane jscrollpane = new JScrollPane(indexTable);
        panel.add("Center", jscrollpane);
        addButton = new JButton(localize("projectview.button.add.label"));
        deleteButton = new JButton(localize("projectview.button.delete.label"));
        editButton = new JButton(localize("projectview.button.edit.label"));
        setMinimumHeight(addButton);
        setMinimumHeight(deleteButton);
        setMinimumHeight(editButton);
        // Add runs its command through ERIndexAddAction, which then starts editing the new row.
        // Delete runs its command directly with no follow-up.
        addButton.addActionListener(new ERIndexAddAction(this, "CreateERIndexFromPropertyView"));
        deleteButton.addActionListener(new CommandAction("DeleteERIndexFromPropertyView"));
        editButton.addActionListener(new ERIndexEditListener(this));
        JPanel southPanel = new JPanel(new GridLayout(0, 1));
        // A one-row GridLayout gives the three buttons equal widths side by side.
        JPanel buttonPanel = new JPanel(new GridLayout(1, 0));
        buttonPanel.add(addButton);
        buttonPanel.add(editButton);
        buttonPanel.add(deleteButton);
        southPanel.add(buttonPanel);
        panel.add("Center", jscrollpane);
        panel.add("South", southPanel);
        jscrollpane.addMouseListener(new TableClearMouseListener(this, indexTable));

        add(panel);
    }

    /**
     * Edits the lead selected row given by getSelectedRow. Nothing happens when no row is selected
     * or its name cell is null.
     */
    final void editSelectedIndex() {
        int nameColumn = JomtUtilities.getColumnIndex(indexTable, localize("projectview.table.header.name.label"));
        int selectedRow = indexTable.getSelectedRow();

        if (selectedRow < 0) {
            return;
        }

        Object value = indexTable.getValueAt(selectedRow, nameColumn);

        if (value == null) {
            return;
        }

        // The table row number indexes erIndexes directly, which relies on fillTable having filled
        // both in the same order.
        ERIndex eriindex = (ERIndex) erIndexes.get(selectedRow);
        // The dialog's parent frame is reached from the main view through the ComponentWrapper and
        // ComponentContainer casts.
        ComponentWrapper cw = (ComponentWrapper) AppState.uiState.getMainView().getComponent();
        JFrame jframe = (JFrame) ((ComponentContainer) cw).getFrame();
        EditIndexDialog dialog = new EditIndexDialog(jframe, eriindex);
        dialog.setVisible(true);

        // Only a dialog result of 1 leads to a command. Any other result leaves the index
        // unchanged.
        if (1 == dialog.getResult()) {
            String indexName = dialog.getEnteredName();
            boolean unique = dialog.isUnique();
            boolean primaryKey = dialog.isKeyAttributeSelected();
            List list = dialog.getIndexAttributes();
            // All values read from the dialog go into one EditERIndexCommand, which is then
            // started.
            EditERIndexCommand command = new EditERIndexCommand();
            command.setIndex(eriindex);
            command.setIndexName(indexName);
            command.setUnique(unique);
            command.setPrimaryKey(primaryKey);
            command.setIndexAttributes(list);
            command.start();
        }
    }


    /**
     * Builds one ModelParameters per index, in row order, with the name cell's text under "n0".
     * For example, rows named "IDX_A" and "IDX_B" give two parameter sets holding those strings.
     */
    @Override
    public List getModelParameters() {
        List list = new ArrayList();
        // The editing cell is captured before the loop because stopping the editor inside the loop
        // resets the table's editing row and column.
        int editingRow = indexTable.getEditingRow();
        int editingColumn = indexTable.getEditingColumn();

        for (int row = 0; row < erIndexes.size(); row++) {
            ERIndex eriindex = (ERIndex) erIndexes.get(row);
            ModelParameters modelparameters = (new ModelParameters(eriindex, 1,
                    ERIndex.class));
            int nameColumn = JomtUtilities.getColumnIndex(indexTable, localize("projectview.table.header.name.label"));
            TableCellEditor tablecelleditor = null;

            // Commit a pending edit so the table holds the typed name
            if (row == editingRow && nameColumn == editingColumn) {
                tablecelleditor = indexTable.getCellEditor(row, nameColumn);
                DefaultCellEditor defaultcelleditor = (DefaultCellEditor) tablecelleditor;
                defaultcelleditor.stopCellEditing();
            }

            // toString is used because the cell may hold the ERIndex object placed by fillTable or
            // the text the editor wrote back.
            String s = (indexTable.getValueAt(row, nameColumn)).toString();

            if (s == null) {
                DebugFlags.reportUnexpected();
            }

            modelparameters.put("n0", s);
            list.add(modelparameters);
        }

        return list;
    }

    @Override
    public String getTabName() {
        return localize("projectview.tab.Index.label");
    }

    /**
     * Reloads the table from the entity in model, with toolbar updates off while rows are written.
     * Removing the editor and clearing the selection afterwards ensures no edit or selected row
     * carries over from the previously shown element.
     */
    @Override
    protected void applyModel() {
        init();
        setToolbarsEnabled(false);
        // Only indexes whose isShown is true become rows, so row numbers count shown indexes only.
        List list = filterShownIndexes(((EREntity) model).getERIndexes());
        fillTable(list);
        indexTable.removeEditor();
        indexTable.clearSelection();
        indexTable.repaint();
        setToolbarsEnabled(true);
    }

    /**
     * Keeps the source order, so the table order follows the entity's index list.
     */
    private List filterShownIndexes(List list) {
        List shownIndexes = new ArrayList();

        for (int i = 0; i < list.size(); i++) {
            ERIndex eriindex = (ERIndex) list.get(i);

            if (eriindex.isShown()) {
                shownIndexes.add(eriindex);
            }
        }

        return shownIndexes;
    }

    /**
     * A null list leaves the table as it was. setNumRows resizes first, so going from 5 rows to 2
     * drops the three extra rows before values are written.
     */
    private void fillTable(List list) {
        if (list == null) {
            return;
        }

        tableModel.setNumRows(list.size());
        int nameColumn = JomtUtilities.getColumnIndex(indexTable, localize("projectview.table.header.name.label"));
        int kindColumn = JomtUtilities.getColumnIndex(indexTable, localize("projectview.table.header.kind.label"));
        erIndexes.clear();

        for (int row = 0; row < list.size(); row++) {
            ERIndex eriindex = (ERIndex) list.get(row);
            // The name cell holds the ERIndex object itself. The kind cell holds the entity's
            // getKind result for that index.
            indexTable.setValueAt(eriindex, row, nameColumn);
            indexTable.setValueAt(((EREntity) model).getKind(eriindex), row, kindColumn);
            erIndexes.add(eriindex);
        }
    }

    /**
     * Starts editing row i's name cell, focuses the editor and selects all its text so typing
     * replaces the name, then selects the row. The cast requires the editor component to be a
     * JTextField.
     */
    void editRow(int i) {
        int nameColumn = JomtUtilities.getColumnIndex(indexTable, localize("projectview.table.header.name.label"));
        indexTable.editCellAt(i, nameColumn);
        indexTable.getEditorComponent().requestFocus();
        ((JTextField) indexTable.getEditorComponent()).selectAll();
        indexTable.getSelectionModel().setSelectionInterval(i, i);
    }

    /**
     * Maps each selected row to its erIndexes entry in the order JTable reports the rows.
     */
    public Iterator getSelectedIndexes() {
        int selectedRows[] = indexTable.getSelectedRows();
        List list = new ArrayList();

        for (int i = 0; i < selectedRows.length; i++) {
            list.add(erIndexes.get(selectedRows[i]));
        }

        return list.iterator();
    }

    /**
     * Runs after the base update. When isLanguageTypeP is false, the table and all three buttons
     * are disabled. The null checks let this run before initTab has created the components.
     */
    @Override
    protected void updateEnabledState() {
        super.updateEnabledState();

        if (!isLanguageTypeP()) {
            if (indexTable != null) {
                indexTable.setEnabled(false);
            }

            if (addButton != null) {
                addButton.setEnabled(false);
            }

            if (deleteButton != null) {
                deleteButton.setEnabled(false);
            }

            if (editButton != null) {
                editButton.setEnabled(false);
            }
        }
    }



}
