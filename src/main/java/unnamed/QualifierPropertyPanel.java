/*
 * Lists the qualifiers of a UAssociationEnd in a name/type table, with add, delete, up and down
 * buttons that each fire a named command. Row i of the table and index i of qualifierList always
 * refer to the same qualifier. applyModel rebuilds both together, getModelParameters emits one
 * ModelParameters per row, and getAttributeIterator maps selected rows back to qualifiers.
 * checkInputData replaces typed type text with parsed TypeExpressions before the parameters are
 * collected. One shared editable combo edits every type cell.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import JP.co.obnevio.caddies.golf.util.DebugFlags;
import JP.co.obnevio.caddies.jomt.jcontrol.ValidationCommands;
import JP.co.obnevio.caddies.jomt.jview.AttributeContainer;
import JP.co.obnevio.caddies.jomt.jview.CharSetComboBox;
import JP.co.obnevio.caddies.jomt.jview.MessageView;
import JP.co.obnevio.caddies.jomt.jview.PropertyTab;

public class QualifierPropertyPanel extends AbstractPropertyPanel
        implements PropertyTab, AttributeContainer {

    private static final Logger logger = LoggerFactory.getLogger(QualifierPropertyPanel.class);
    protected DefaultTableModel tableModel = null;
    protected JTable table = null;
    /**
     * Same order and length as the table rows; every row-index lookup depends on this.
     */
    protected List qualifierList = new ArrayList();
    /**
     * One instance is shared by all type cells through the column's cell editor.
     */
    private CharSetComboBox typeCombo;
    /**
     * Attached to the name column's editor so that finished name edits fire the update command.
     */
    private CellEditListener cellListener = new CellEditListener(ValidationCommands.getUpdateCommandName());

    @Override
    protected void initTab() {
        JPanel panel = new JPanel(new BorderLayout());

        // Columns are found everywhere by their localized header text, so the two headers must
        // stay distinct.
        tableModel = new DefaultTableModel();
        tableModel.addColumn(localize("projectview.table.header.name.label"));
        tableModel.addColumn(localize("projectview.table.header.type.label"));
        table = new RowHeightTable(tableModel);
        table.setShowGrid(false);
        table.setSurrendersFocusOnKeystroke(true);
        
        int column =
                JomtUtilities.getColumnIndex(table,
                localize("projectview.table.header.name.label"));
        // With no rows yet, this returns the default editor for the column's class rather than a
        // row-specific one, so the listener covers every row.
        TableCellEditor editor = table.getCellEditor(0, column);
        editor.addCellEditorListener(cellListener);
        
        typeCombo = new CharSetComboBox();
        typeCombo.setEditable(true);
        fillTypeList(typeCombo, 0);

        column = JomtUtilities.getColumnIndex(table,
                localize("projectview.table.header.type.label"));

        TableColumn comboColumn = table.getColumnModel().getColumn(column);
        // Only the type column gets a custom renderer and the combo-based editor.
        comboColumn.setCellRenderer(new TypeCellRenderer());
        comboColumn.setCellEditor(new TypeCellEditor(typeCombo));

        JScrollPane scrollPane = new JScrollPane(table);
        JButton addButton = new JButton(
                localize("projectview.button.add.label"));
        JButton deleteButton = new JButton(
                localize("projectview.button.delete.label"));
        JButton upButton = new JButton(
                localize("projectview.button.up.label"));
        JButton downButton = new JButton(
                localize("projectview.button.down.label"));

        // Add uses a qualifier-specific command; delete, up and down reuse the attribute commands.
        addButton.addActionListener(new CommandAction("AddQualifierFromPropView"));
        deleteButton.addActionListener(new CommandAction("DeleteAttributeFromPropView"));
        upButton.addActionListener(new CommandAction("UpAttributeFromPropView"));
        downButton.addActionListener(new CommandAction("DownAttributeFromPropView"));

        // One column holding two rows: add and delete above, up and down below.
        JPanel buttonPanel0 = new JPanel(new GridLayout(0, 1));
        JPanel buttonPanel1 = new JPanel(new GridLayout(1, 0));
        JPanel buttonPanel2 = new JPanel(new GridLayout(1, 0));

        buttonPanel1.add(addButton);
        buttonPanel1.add(deleteButton);
        buttonPanel2.add(upButton);
        buttonPanel2.add(downButton);
        buttonPanel0.add(buttonPanel1);
        buttonPanel0.add(buttonPanel2);

        panel.add("Center", scrollPane);
        panel.add("South", buttonPanel0);

        scrollPane.addMouseListener(new TableClearMouseListener(this, table));
        add(panel);
    }

    /**
     * Unlike a plain reset, this puts the previous selection back after refilling the list; the
     * editable combo accepts it even if it is no longer in the list.
     */
    private void refreshTypeCombo() {
        Object selection = typeCombo.getSelectedItem();
        typeCombo.removeAllItems();
        fillTypeList(typeCombo, 0);
        if (selection != null) {
            typeCombo.setSelectedItem(selection);
        }
        typeCombo.doLayout();
    }

    @Override
    public String getTabName() {
        return localize("projectview.tab.attribute.label");
    }

    @Override
    public void applyModel() {
        init();
        setToolbarsEnabled(false);

        refreshTypeCombo();

        // restoring current attributes
        List qList = ((UAssociationEnd) model).getQualifiers();
        qualifierList.clear();
        // Resizes the table to one row per qualifier before the cells are written, dropping or
        // adding rows as needed.
        tableModel.setNumRows(qList.size());

        // index column of type field
        int typeColumn =
                JomtUtilities.getColumnIndex(table,
                localize("projectview.table.header.type.label"));

        // index column of name field
        int nameColumn =
                JomtUtilities.getColumnIndex(table,
                localize("projectview.table.header.name.label"));

        // putting up table
        for (int i = 0; i < qList.size(); i++) {
            UAttribute qualifier = (UAttribute) qList.get(i);
            UClassifier type = qualifier.getType();
            TypeExpression expression =
                    new TypeExpression(type, qualifier.getMultiplicity());
            // The name cell holds the UAttribute itself and shows its toString; an edit replaces
            // it with a String.
            table.setValueAt(qualifier, i, nameColumn);
            table.setValueAt(expression, i, typeColumn);
            qualifierList.add(qualifier);
        }
        // Discards any edit in progress so a stale editor value is not written into the rebuilt
        // rows.
        table.removeEditor();
        table.clearSelection();
        table.repaint();

        setToolbarsEnabled(true);
    }

    @Override
    public void remove() {
        super.remove();
        // Detaches the inherited observer from every qualifier still listed.
        for (int i = 0; i < qualifierList.size(); i++) {
            ((UModelElement) qualifierList.get(i)).deleteObserver(observer);
        }
    }

    @Override
    public List getModelParameters() {
        List list = new ArrayList();
        // Captured once before the loop; at most one row can have its name editor stopped.
        int editingRow = table.getEditingRow();
        int editingColumn = table.getEditingColumn();

        // collecting qualifier properties in table
        for (int i = 0; i < qualifierList.size(); i++) {
            UAttribute qualifier = ((UAttribute) qualifierList.get(i));
            ModelParameters parameters =
                    new ModelParameters(qualifier, 1, UAttribute.class);

            // index for name field
            int nameColumn =
                    JomtUtilities.getColumnIndex(table,
                    localize("projectview.table.header.name.label"));

            TableCellEditor editor = null;
            // Stopping the edit commits the typed text into the table; without it the read below
            // would return the old name.
            if (i == editingRow && nameColumn == editingColumn) {
                editor = table.getCellEditor(i, nameColumn);
                ((DefaultCellEditor) editor).stopCellEditing();
            }

            // collecting name
            String name = table.getValueAt(i, nameColumn).toString();
            if (name == null) {
                DebugFlags.notReached();
            }
            parameters.put("n0", name);

            // The empty name is still sent, but the cell is refilled with the qualifier's current
            // name.
            if (name != null && name.equals("")) {
                table.setValueAt(qualifier.getNameString(),
                        i, nameColumn);
            }

            // index for type field
            int typeColumn =
                    JomtUtilities.getColumnIndex(table,
                    localize("projectview.table.header.type.label"));

            // restoring the last value from the combo box editor
            Object typeValue = typeCombo.getEditor().getItem();
            typeCombo.setSelectedItem(typeValue);

            // collecting type
            Object cellValue = table.getValueAt(i, typeColumn);
            // newClassCreated is cleared by the first String cell; in the same pass, later String
            // cells fall back to updateTypeCell and send no t2.
            if (cellValue instanceof String) {
                if (newClassCreated) {
                    parameters.put("t2", cellValue);
                    newClassCreated = false;
                } else {
                    updateTypeCell(qualifier, i);
                }
            } else if (cellValue instanceof TypeExpression) {
                parameters.put("t2", cellValue);
            } else {
                DebugFlags.notReached();
            }

            list.add(parameters);
        }
        return list;
    }

    @Override
    public Iterator getAttributeIterator() {
        // Selected row numbers are used directly as qualifierList indices.
        int[] rows = table.getSelectedRows();

        List selectedList = new ArrayList();
        for (int i = 0; i < rows.length; i++) {
            selectedList.add(qualifierList.get(rows[i]));
        }

        return selectedList.iterator();
    }

    @Override
    public boolean checkInputData() {
        int typeColumn =
                JomtUtilities.getColumnIndex(table,
                localize("projectview.table.header.type.label"));

        // Stops at the first empty type cell with an error; non-empty text that fails to parse
        // stays a String, passes, and is reverted later unless a new class was created.
        for (int i = 0; i < qualifierList.size(); i++) {
            Object cellValue = table.getValueAt(i, typeColumn);
            if (cellValue instanceof String) {
                String text = (String) cellValue;
                if (text == null || text.equals("")) {
                    MessageView.showErrorDialog("uml", "attribute_requires_type.message");
                    return false;
                }

                TypeExpression expression = parseTypeExpression(text);
                if (expression != null) {
                    table.setValueAt(expression, i, typeColumn);
                }
            } else if (!(cellValue instanceof TypeExpression)) {
                DebugFlags.notReached();
            }
        }
        return true;
    }

    /**
     * Rebuilds the cell from the qualifier's model type and multiplicity, discarding typed text.
     */
    protected void updateTypeCell(UAttribute qualifier,
            int row) {
        int typeColumn =
                JomtUtilities.getColumnIndex(table,
                localize("projectview.table.header.type.label"));
        UClassifier type = qualifier.getType();
        TypeExpression expression =
                new TypeExpression(type, qualifier.getMultiplicity());
        table.setValueAt(expression, row, typeColumn);
    }

    @Override
    public void addAttribute(UAttribute anAttribute) {
        // Matches by identity and only selects that qualifier's row; nothing is added, and an
        // unlisted attribute leaves the selection unchanged.
        for (int i = 0; i < qualifierList.size(); i++) {
            UAttribute attribute = (UAttribute) qualifierList.get(i);
            if (attribute == anAttribute) {
                table.clearSelection();
                table.getSelectionModel().addSelectionInterval(i, i);
                return;
            }
        }
    }

    @Override
    public List getExtraList() {
        // No extra list or map is supplied by this tab.
        return null;
    }

    @Override
    public Map getExtraMap() {
        return null;
    }
}
