/*
 * Lists two kinds of include for the use case held in the model: those where it is the base and
 * those where it is the addition. They appear in a three-column table of include, other use case
 * and role. applyModel rebuilds the rows and fills rowIncludes in the same row order.
 * getModelParameters, getSelectedIterator and selectInclude all use that order to map row indices
 * to includes. Name edits reach a listener on the name column's editor. The buttons issue a delete
 * command, plus up and down commands when a setting enables them.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.ValidationCommands;
import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.IncludeSelectionView;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;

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

public class UseCaseIncludeTab extends ModelTab implements IncludeSelectionView {
    protected JTable table = null;
    protected DefaultTableModel tableModel = null;
    private List includes = new ArrayList();
    /**
     * The include shown in each table row, indexed by row. getModelParameters, getSelectedIterator
     * and selectInclude read it.
     */
    private List rowIncludes = new ArrayList();
    /**
     * Attached to the name column's cell editor in initTab; it is built with the validation update
     * command's name.
     */
    private CellEditListener editorListener = new CellEditListener(ValidationCommands.getUpdateCommandName());

    @Override
    protected void initTab() {
        JPanel includePanel = new JPanel(new BorderLayout());
        this.tableModel = new IncludeTableModel(this);
        this.tableModel.addColumn(ModelTab.localize("projectview.table.header.name.label"));
        this.tableModel.addColumn(ModelTab.localize("projectview.table.header.to_end_class.label"));
        // Columns are name, other use case and type. Later code looks columns up by their
        // localized header text, not by position.
        this.tableModel.addColumn(ModelTab.localize("projectview.table.header.include_type.label"));
        this.table = new RowHeightTable(this.tableModel);
        this.table.setShowGrid(false);
        int column = JomtUtilities.getColumnIndex(this.table, ModelTab.localize("projectview.table.header.name.label"));
        // Row 0 is only used to look up the column's editor. JTable resolves it from the column
        // class, so this works on the empty table and covers every row.
        this.table.getCellEditor(0, column).addCellEditorListener(this.editorListener);
        // When this setting is true, the button row holds delete, up and down in a grid. Otherwise
        // it holds only a delete button in a default flow panel.
        boolean isSupported = AppState.settings.getBoolean("uml.model_element.include.change_order.support");
        JPanel buttonPanel = null;
        if (isSupported) {
            JButton deleteButton = new JButton(ModelTab.localize("projectview.button.delete.label"));
            deleteButton.addActionListener(new CommandAction("DeleteIncludeFromPropView"));
            JButton upButton = new JButton(ModelTab.localize("projectview.button.up.label"));
            JButton downButton = new JButton(ModelTab.localize("projectview.button.down.label"));
            upButton.addActionListener(new CommandAction("UpIncludeFromPropView"));
            downButton.addActionListener(new CommandAction("DownIncludeFromPropView"));
            buttonPanel = new JPanel(new GridLayout(1, 0));
            buttonPanel.add(deleteButton);
            buttonPanel.add(upButton);
            buttonPanel.add(downButton);
        } else {
            buttonPanel = new JPanel();
            JButton deleteButton = new JButton(ModelTab.localize("projectview.button.delete.label"));
            deleteButton.addActionListener(new CommandAction("DeleteIncludeFromPropView"));
            buttonPanel.add(deleteButton);
        }

        this.addTableMouseListeners(this.table);
        includePanel.add("Center", new JScrollPane(this.table));
        includePanel.add("South", buttonPanel);
        this.add(includePanel);
    }

    @Override
    public void applyModel() {
        this.init();
        // For a model that is not a use case, this method leaves the table and both lists
        // untouched.
        if (model instanceof UUseCase) {
            this.setToolbarsEnabled(false);
            UUseCase selectedElement = (UUseCase) model;
            this.includes.clear();
            this.rowIncludes.clear();
            List addInvList = selectedElement.getAdditionInvs();
            int numAdditions = addInvList.size();
            List includeList = selectedElement.getInclude();
            int numInclude = includeList.size();
            int baseColIdx = JomtUtilities.getColumnIndex(this.table, ModelTab.localize("projectview.table.header.name.label"));
            int addColIdx = JomtUtilities.getColumnIndex(this.table, ModelTab.localize("projectview.table.header.to_end_class.label"));
            int typeColIdx = JomtUtilities.getColumnIndex(this.table, ModelTab.localize("projectview.table.header.include_type.label"));
            // One row per include in each direction: the use case's own includes first, then the
            // includes that target it. Example: 2 includes and 1 targeting include give 3 rows;
            // rows 0 and 1 are typed Base and row 2 is typed Addition.
            this.tableModel.setNumRows(numInclude + numAdditions);

            int i;
            UInclude include;
            UUseCase addition;

            for (i = 0; i < numInclude; ++i) {
                include = (UInclude) includeList.get(i);
                addition = include.getAddition();
                // The include object goes in the name column and the included use case in the
                // second column. "Base" marks rows where this use case is the base.
                this.tableModel.setValueAt(include, i, baseColIdx);
                this.tableModel.setValueAt(addition, i, addColIdx);
                this.tableModel.setValueAt("Base", i, typeColIdx);
                this.includes.add(include);
                // Registers this tab's observer on each include shown.
                include.addObserver(this.observer);
                this.rowIncludes.add(include);
            }

            for (i = numInclude; i < numInclude + numAdditions; ++i) {
                // i - numInclude turns the table row back into a zero-based index into addInvList.
                // With numInclude 2, row 2 reads element 0.
                include = (UInclude) addInvList.get(i - numInclude);
                // For these rows the second column shows the base use case, since this use case is
                // the addition.
                UUseCase base = include.getBase();
                this.tableModel.setValueAt(include, i, baseColIdx);
                this.tableModel.setValueAt(base, i, addColIdx);
                this.tableModel.setValueAt("Addition", i, typeColIdx);
                this.includes.add(include);
                include.addObserver(this.observer);
                this.rowIncludes.add(include);
            }

            // Discards any open edit without saving it, so it cannot be applied to the rebuilt
            // rows.
            this.table.removeEditor();
            this.table.clearSelection();
            this.table.repaint();
            this.setToolbarsEnabled(true);
        }

    }

    @Override
    public List getModelParameters() {
        List list = new ArrayList();
        // Both values are -1 when nothing is being edited, so no editor is stopped in that case.
        int row = this.table.getEditingRow();
        int column = this.table.getEditingColumn();

        // Produces one parameter set per row, in row order, keyed n0 with the name cell's text.
        for (int i = 0; i < this.rowIncludes.size(); ++i) {
            UInclude include = (UInclude) this.rowIncludes.get(i);
            ModelParameters mp = new ModelParameters(include, 1, UInclude.class);
            int baseColIdx = JomtUtilities.getColumnIndex(this.table, ModelTab.localize("projectview.table.header.name.label"));
            // Committing the open edit first puts the typed text into the cell read below.
            // Example: editing row 0 to "login" gives row 0's include n0 = "login".
            if (i == row && baseColIdx == column) {
                DefaultCellEditor cellEditor = (DefaultCellEditor) this.table.getCellEditor(i, baseColIdx);
                cellEditor.stopCellEditing();
            }

            Object elementNameObj = this.table.getValueAt(i, baseColIdx);
            if (elementNameObj == null) {
                // A null name cell stops the whole call with null rather than a partial list, so
                // callers have to handle a null result.
                return null;
            }

            mp.put("n0", elementNameObj.toString());
            list.add(mp);
        }

        return list;
    }

    @Override
    public String getTabName() {
        return ModelTab.localize("projectview.tab.include.label");
    }

    @Override
    public Iterator getSelectedIterator() {
        // Selected view rows are used directly as indices into rowIncludes. For example, rows {0,
        // 3} yield the includes at positions 0 and 3.
        int[] selectedRows = this.table.getSelectedRows();
        List selectedList = new ArrayList();

        for (int i = 0; i < selectedRows.length; ++i) {
            selectedList.add(this.rowIncludes.get(selectedRows[i]));
        }

        return selectedList.iterator();
    }

    @Override
    public void selectInclude(UInclude include) {
        // Matches by identity, not equals. Only the first matching row is selected, replacing any
        // previous selection. An include that is not listed leaves the selection unchanged.
        for (int i = 0; i < this.rowIncludes.size(); ++i) {
            if (this.rowIncludes.get(i) == include) {
                this.table.clearSelection();
                this.table.getSelectionModel().addSelectionInterval(i, i);
                break;
            }
        }

    }
}
