/*
 * Lists the operands of a combined fragment in a two-column name and guard table and turns edits
 * back into one change record per operand. applyModel fills the rows and the operands list in the
 * same order, so row i stands for operands.get(i); getModelParameters and getSelectedOperands both
 * rely on that pairing. Columns are looked up by their localized header text rather than by a
 * fixed index. The add and delete buttons fire commands by name.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.util.AssertionFailError;
import JP.co.obnevio.caddies.golf.util.DebugFlags;
import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionConstraint;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperand;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import JP.co.obnevio.caddies.jomt.jview.FileNameField;

public class InteractionOperandTab extends ModelTab {

    private static final Logger logger = LoggerFactory.getLogger(InteractionOperandTab.class);

    protected void initTab() {
	JPanel p = new JPanel(new BorderLayout());
	tableModel = new DefaultTableModel();
	tableModel.addColumn(localize("projectview.table.header.name.label"));
	tableModel.addColumn(localize("projectview.table.header.guard.label"));

	table = new RowHeightTable(tableModel);
	table.setShowGrid(false);  
	table.setSurrendersFocusOnKeystroke(true);

	// one editor field is shared by the name and guard columns
	editor = new FileNameField();
	editor.setEditable(true);
	// Both columns are found by header text, so the same localize keys have to be used here, in
	// applyModel and in getCellValue.
	int col = JomtUtilities.getColumnIndex(table, localize("projectview.table.header.name.label"));
	table.getColumnModel().getColumn(col).setCellEditor(new DefaultCellEditor(editor));

	col = JomtUtilities.getColumnIndex(table, localize("projectview.table.header.guard.label"));
	table.getColumnModel().getColumn(col).setCellEditor(new DefaultCellEditor(editor));

	JScrollPane scroll = new JScrollPane(table);

	JButton addBtn = new JButton(localize("projectview.button.add.label"));
	JButton deleteBtn = new JButton(localize("projectview.button.delete.label"));

	addBtn.addActionListener(new CommandAction("CreateInteractionOperandFromPropView"));
	deleteBtn.addActionListener(new CommandAction("DeleteInteractionOperandFromPropView"));

	JPanel btnsPanel = new JPanel(new GridLayout(0, 1));
	JPanel btns = new JPanel(new GridLayout(1, 0));
	btns.add(addBtn);
	btns.add(deleteBtn);
	btnsPanel.add(btns);

	p.add(BorderLayout.CENTER, scroll);
	p.add(BorderLayout.SOUTH, btnsPanel);

	scroll.addMouseListener(new TableClearMouseListener(this, table));

	add(p);
    }

    /**
     * The editing cell is read once, before the loop; getCellValue may then stop that edit so the
     * table holds the typed text. Names go under n0 and guards under g1, and with no operands the
     * list is empty.
     */
    public List getModelParameters() {
	List list = new ArrayList();
	int editRow = table.getEditingRow();
	int editCol = table.getEditingColumn();
	for (int row = 0; row < operands.size(); row++) {
	    UInteractionOperand operand = (UInteractionOperand)operands.get(row);
	    ModelParameters mp = new ModelParameters(operand, 1, UInteractionOperand.class);
	    String name = getCellValue(editRow, editCol, row, "projectview.table.header.name.label");
	    mp.put("n0", name);
	    String guard = getCellValue(editRow, editCol, row, "projectview.table.header.guard.label");
	    mp.put("g1", guard);
	    list.add(mp);
	}
	return list;
    }

    /**
     * Example: while the guard cell of row 2 is being typed in, editRow is 2 and editCol is the
     * guard column, so reading row 2's guard first commits the editor's text; every other cell is
     * read as stored.
     */
    private String getCellValue(int editRow, int editCol, int row, String columnKey)
	    throws AssertionFailError {
	int col = JomtUtilities.getColumnIndex(table, localize(columnKey));
	// commit a pending edit of this cell before reading it
	if (row == editRow && col == editCol)
	    ((DefaultCellEditor)table.getCellEditor(row, col)).stopCellEditing();
	String value = table.getValueAt(row, col).toString();
	if (value == null)
	    DebugFlags.fail();
	return value;
    }

    public String getTabName() {
	return localize("projectview.tab.operand.label");
    }

    protected void applyModel() {
	init();
	setToolbarsEnabled(false);
	// operands is emptied first; when the model is not a combined fragment the method returns here
	// with it still empty, so getModelParameters yields no records.
	operands.clear();
	if (!(model instanceof UCombinedFragment)) {
	    return;
	}
	List opns = ((UCombinedFragment)model).getOperands();
	// setNumRows resizes the table to one row per operand, dropping rows left over from a
	// previously shown model.
	tableModel.setNumRows(opns.size());
	for (int i = 0; i < opns.size(); i++) {
	    UInteractionOperand o = (UInteractionOperand)opns.get(i);
	    int nameCol = JomtUtilities.getColumnIndex(table, localize("projectview.table.header.name.label"));
	    table.setValueAt(o.getNameString(), i, nameCol);
	    UInteractionConstraint guard = o.getGuard();
	    // An operand without a guard shows an empty guard cell.
	    String str = (guard == null) ? "" : guard.getNameString();
	    int guardCol = JomtUtilities.getColumnIndex(table, localize("projectview.table.header.guard.label"));
	    table.setValueAt(str, i, guardCol);
	    operands.add(o);
	    o.addObserver(observer);
	}
	// removeEditor drops any edit in progress without committing it, so half-typed text is not
	// written into the refreshed rows.
	table.removeEditor();
	table.clearSelection();
	table.repaint();
	setToolbarsEnabled(true);
    }

    /**
     * Maps each selected row index to the operand at the same index in operands, in selection
     * order; with nothing selected the list is empty.
     */
    public List getSelectedOperands() {
	int[] rows = table.getSelectedRows();
	List selected = new ArrayList();
	for (int i = 0; i < rows.length; i++) {
	    selected.add((UInteractionOperand)operands.get(rows[i]));
	}
	return selected;
    }

    protected DefaultTableModel tableModel;
    protected JTable table;
    /**
     * Operands in table-row order, rebuilt by each applyModel.
     */
    protected List operands = new ArrayList();
    protected FileNameField editor;

}
