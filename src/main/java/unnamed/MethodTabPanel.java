/*
 * Shows a classifier's operations in an editable four-column table (name, return type, type
 * modifier and visibility) and turns edited rows back into ModelParameters change entries.
 * applyModel rebuilds the rows from the model's behavioral features, and fillTable adds each
 * operation to operations in row order, so row i pairs with operations.get(i). getModelParameters,
 * getSelectedOperations and selectOperation rely on that pairing. checkInputData rewrites typed
 * return-type text as TypeExpression cells. createReturnParameterParameters and
 * createTypeModifierParameters choose whether to create, update or blank the return parameter and
 * the jude.type_modifier tagged value. Every column is found by its localized header text, not by
 * a fixed index.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.util.DebugFlags;
import JP.co.obnevio.caddies.jomt.jcontrol.ValidationCommands;
import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.CharSetComboBox;
import JP.co.obnevio.caddies.jomt.jview.SelectionSource;
import JP.co.obnevio.caddies.jomt.jview.ReferenceComboBox;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleOperation;
import JP.co.obnevio.caddies.uml.java.JUParameter;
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

/**
 * Method table panel
 */
public class MethodTabPanel extends ModelTab implements SelectionSource {

	private static final Logger logger = LoggerFactory.getLogger(MethodTabPanel.class);

	/** table tablemodel */
	protected DefaultTableModel tableModel = null;

	/** table */
	protected JTable table = null;

	/** operation one to one corresponds row of table. */
	protected List operations = new ArrayList();

	/**
	 * Editable combo used as the return-type cell editor; refreshTypeList reloads its items, and
	 * checkInputData uses it to resolve cells holding the reference label.
	 */
	private CharSetComboBox returnTypeCombo;

	/**
	 * Non-editable combo filled by addVisibilities and used as the visibility column editor, so
	 * the cell can only take one of its listed values.
	 */
	private CharSetComboBox visibilityCombo;

	/**
	 * Listener created with the update command name from ValidationCommands and attached to the
	 * name column editor in initNameColumn.
	 */
	private CellEditListener editListener =
		new CellEditListener(ValidationCommands.getUpdateCommandName());

	/** The button panel */
	protected JPanel buttonPanel = new JPanel(new GridLayout(0, 1));

	/**
	 * Creates table and tableModel, which applyModel and the other methods use, then sets up the
	 * name-key handling, column editors, buttons and mouse listeners, and places the scrolled
	 * table above the button panel.
	 */
	@Override
	protected void initTab() {
		JPanel contentPanel = new JPanel(new BorderLayout());

		// Table initializing.
		tableModel = new DefaultTableModel();

		// This column order fixes the model indexes, but later code looks columns up through
		// getColumnIndex with the same localized labels, so the four labels need to differ from
		// each other.
		tableModel.addColumn(
			localize("projectview.table.header.name.label")); //$NON-NLS-1$

		tableModel.addColumn(
			localize("projectview.table.header.return_value.label")); //$NON-NLS-1$

		tableModel.addColumn(
			localize("projectview.item.type_modifier.label")); //$NON-NLS-1$

		tableModel.addColumn(
			localize("projectview.table.header.visibility.label")); //$NON-NLS-1$

		table = new RowHeightTable(tableModel);
		TableKeyListener tableKeyListener = new TableKeyListener();
		tableKeyListener.setColumn(
			JomtUtilities.getColumnIndex(
				this.table,
				localize("projectview.table.header.name.label")));
		tableKeyListener.setTableMode(2);
		tableKeyListener.setTable(table);
		// The key listener receives the operations list itself; operations is only cleared and
		// refilled, never replaced, so the listener keeps seeing the current rows.
		tableKeyListener.setItems(operations);
		table.addKeyListener(tableKeyListener);
		table.setShowGrid(false);
		table.setSurrendersFocusOnKeystroke(true);
		// The name column is set up while the table still has no rows; its editor lookup depends
		// only on the column, not on row data.
		initNameColumn();
		initReturnTypeColumn();
		initVisibilityColumn();

		initButtons();
		addTableMouseListeners(table);
		JScrollPane scroll = new JScrollPane(table);
		scroll.addMouseListener(new TableClearMouseListener(this, table));
		contentPanel.add("Center", scroll); //$NON-NLS-1$
		contentPanel.add("South", buttonPanel); //$NON-NLS-1$

		add(contentPanel);
	}

	/**
	 * Lays out add, delete and edit above up and down. Add uses AddOperationListener so the new
	 * row's name opens for editing; the other buttons each run a named CommandAction command.
	 */
	protected void initButtons() {
		JButton btnAdd =
			new JButton(localize("projectview.button.add.label")); //$NON-NLS-1$

		JButton btnDelete =
			new JButton(localize("projectview.button.delete.label")); //$NON-NLS-1$

		JButton btnUp = new JButton(localize("projectview.button.up.label")); //$NON-NLS-1$

		JButton btnDown =
			new JButton(localize("projectview.button.down.label")); //$NON-NLS-1$

		JButton btnEdit =
			new JButton(localize("projectview.button.edit.label")); //$NON-NLS-1$

		// Component names are built from getNamePrefix, so a subclass that overrides it gives its
		// buttons distinct names.
		btnAdd.setName(getNamePrefix() + ".button.add"); //$NON-NLS-1$

		btnDelete.setName(getNamePrefix() + ".button.delete"); //$NON-NLS-1$

		btnUp.setName(getNamePrefix() + ".button.up"); //$NON-NLS-1$

		btnDown.setName(getNamePrefix() + ".button.down"); //$NON-NLS-1$

		btnEdit.setName(getNamePrefix() + ".button.edit"); //$NON-NLS-1$

		setMinimumHeight(btnAdd);
		setMinimumHeight(btnDelete);
		setMinimumHeight(btnUp);
		setMinimumHeight(btnDown);
		setMinimumHeight(btnEdit);

		// registered listeners.
		btnAdd.addActionListener(
			new AddOperationListener(
				this,
				localize("projectview.button.action.add_operation"))); //$NON-NLS-1$

		btnDelete.addActionListener(
			new CommandAction("DeleteMethodFromPropView")); //$NON-NLS-1$

		btnUp.addActionListener(new CommandAction("UpMethodFromPropView")); //$NON-NLS-1$

		btnDown.addActionListener(new CommandAction("DownMethodFromPropView")); //$NON-NLS-1$

		btnEdit.addActionListener(new CommandAction("OpenMethodPropertyView")); //$NON-NLS-1$

		JPanel pageUp = new JPanel(new GridLayout(1, 0));
		JPanel pageDown = new JPanel(new GridLayout(1, 0));
		pageUp.add(btnAdd);
		pageUp.add(btnDelete);
		pageUp.add(btnEdit);
		pageDown.add(btnUp);
		pageDown.add(btnDown);

		buttonPanel.add(pageUp);
		buttonPanel.add(pageDown);
	}

	/**
	 * Prefix for the button component names set in initButtons; subclasses can override it.
	 */
	protected String getNamePrefix() {
		return "projectview.classmethodtab";
	}

	private void initVisibilityColumn() {
		visibilityCombo = new CharSetComboBox();
		visibilityCombo.setEditable(false);
		addVisibilities(visibilityCombo);
		int column =
			JomtUtilities.getColumnIndex(
				table,
				localize("projectview.table.header.visibility.label")); //$NON-NLS-1$
		table.getColumnModel().getColumn(column).setCellEditor(
			new DefaultCellEditor(visibilityCombo));
	}

	/**
	 * The return-type column gets an editable ReferenceComboBox showing up to 20 rows, plus
	 * TypeCellRenderer and TypeCellEditor. A cell can therefore hold a TypeExpression from
	 * fillTable or free text typed by the user.
	 */
	protected void initReturnTypeColumn() {
		returnTypeCombo = new ReferenceComboBox();
		returnTypeCombo.setEditable(true);
		returnTypeCombo.setMaximumRowCount(20);
		fillTypeList(returnTypeCombo, 1);

		int column =
			JomtUtilities.getColumnIndex(
				table,
				localize("projectview.table.header.return_value.label")); //$NON-NLS-1$
		TableColumn tableColumn = table.getColumnModel().getColumn(column);
		tableColumn.setCellRenderer(new TypeCellRenderer());
		tableColumn.setCellEditor(new TypeCellEditor(returnTypeCombo));
	}

	protected void initNameColumn() {
		int column =
			JomtUtilities.getColumnIndex(
				this.table,
				localize("projectview.table.header.name.label")); //$NON-NLS-1$
		// Row 0 is passed even though the table may be empty. JTable returns the column's editor
		// or the default editor for the column class, so the listener lands on the editor used by
		// every name cell.
		TableCellEditor nameEditor = table.getCellEditor(0, column);
		nameEditor.addCellEditorListener(editListener);
	}

	/**
	 * Reloads the return-type items but keeps the current selection. If the old selection was the
	 * reference label, the item at index 1 is selected instead, so the label itself is not left
	 * selected.
	 */
	protected void refreshTypeList() {
		Object oldValue = returnTypeCombo.getSelectedItem();
		updateTypeList(returnTypeCombo, 1);
		if (oldValue != null) {
			if (ReferenceComboBox.REFER_LABEL.equals(oldValue)) {
				oldValue = returnTypeCombo.getItemAt(1);
			}
			returnTypeCombo.setSelectedItem(oldValue);
		}
		returnTypeCombo.doLayout();
	}

	/**
	 * Returns the table.
	 * 
	 * @return Returns the table.
	 */
	public JTable getTable() {
		return table;
	}

	@Override
	public String getTabName() {
		return localize("projectview.tab.method.label"); //$NON-NLS-1$
	}

	/**
	 * Rebuilds every row with the toolbars disabled. operations is cleared before fillTable
	 * appends to it, which keeps rows and list entries aligned, and removeEditor drops any editor
	 * left open from the previous model. The model must be a UClassifier whose behavioral features
	 * are all UOperations, because fillTable casts each one.
	 */
	@Override
	public void applyModel() {
		init();
		setToolbarsEnabled(false);
		refreshTypeList();
		List bf = ((UClassifier) model).getBehavioralFeatures();
		operations.clear();
		tableModel.setNumRows(bf.size());
		fillTable(bf);
		table.removeEditor();
		table.clearSelection();
		table.repaint();
		setToolbarsEnabled(true);
	}

	/**
	 * @param list      The list.
	 */
	protected void fillTable(List list) {
		// Writes row i from list element i; the table must already have list.size() rows. The name
		// cell holds the UOperation itself, so its toString is what the default renderer shows and
		// what getModelParameters reads back.
		int nameCol =
			JomtUtilities.getColumnIndex(
				table,
				localize("projectview.table.header.name.label")); //$NON-NLS-1$

		int returnTypeCol =
			JomtUtilities.getColumnIndex(
				table,
				localize("projectview.table.header.return_value.label")); //$NON-NLS-1$

		int typeModifierCol =
			JomtUtilities.getColumnIndex(
				table,
				localize("projectview.item.type_modifier.label")); //$NON-NLS-1$

		int visibilityCol =
			JomtUtilities.getColumnIndex(
				table,
				localize("projectview.table.header.visibility.label")); //$NON-NLS-1$

		for (int i = 0; i < list.size(); i++) {
			UOperation element = (UOperation) list.get(i);
			SimpleOperation feat = new SimpleOperation(null, element);

			// Name.
			table.setValueAt(element, i, nameCol);

			// Return value.
			Object typeExpression = null;
			// Only the first return parameter is shown, as a TypeExpression of its type and
			// multiplicity; an operation without one gets an empty string.
			if (feat.getReturnParameters().size() > 0) {
				JUParameter param =
					(JUParameter) feat.getReturnParameters().get(0);
				typeExpression =
					new TypeExpression(
						param.getType(),
						param.getMultiplicity());
				table.setValueAt(typeExpression, i, returnTypeCol);
			} else {
				table.setValueAt("", i, returnTypeCol); //$NON-NLS-1$
			}

			// type modifier.
			SimpleOperation simpleOperation =
				new SimpleOperation(null, element);
			// A missing tag, or a tag with no value, leaves the type-modifier cell as the empty
			// string.
			UTaggedValue tagValue =
				simpleOperation.getTaggedValue("jude.type_modifier");
			String type = "";
			if (tagValue != null && tagValue.getValue() != null) {
				type = tagValue.getValue().getBody();
			}
			table.setValueAt(type, i, typeModifierCol);

			// Visibility.
			table.setValueAt(feat.getVisibility(), i, visibilityCol);

			operations.add(element);
		}
	} // fillTable

	/**
	 * After the superclass removal, detaches the inherited observer from each operation still
	 * listed.
	 */
	@Override
	public void remove() {
		super.remove();
		for (int i = 0; i < operations.size(); ++i) {
			UModelElement elem = (UModelElement) operations.get(i);
			elem.deleteObserver(observer);
		}
	} // remove

	/**
	 * Returns a list of ModelParameters that should be evaluated. <p>
	 * @return A list of ModelParameters that should be evaluated.
	 */
	@Override
	public List getModelParameters() {
		// Walks the rows in order and adds per row an optional return-parameter entry, the
		// operation's own entry with its name and, when set, its visibility, and a type-modifier
		// entry. Example: two rows whose return cells hold TypeExpressions give six entries.
		List params = new ArrayList();
		String name = null;
		ModelParameters target = null;
		// The editing position is read before the loop so that a cell still being edited can be
		// committed before its row is read.
		int selectedRow = table.getEditingRow();
		int selectedColumn = table.getEditingColumn();
		int nameCol =
			JomtUtilities.getColumnIndex(
				table,
				localize("projectview.table.header.name.label")); //$NON-NLS-1$

		int returnCommand =
			JomtUtilities.getColumnIndex(
				table,
				localize("projectview.table.header.return_value.label")); //$NON-NLS-1$

		int typeModifierCol =
			JomtUtilities.getColumnIndex(
				table,
				localize("projectview.item.type_modifier.label")); //$NON-NLS-1$

		int visibilityCol =
			JomtUtilities.getColumnIndex(
				table,
				localize("projectview.table.header.visibility.label")); //$NON-NLS-1$

		for (int i = 0; i < operations.size(); i++) {
			UOperation ope = (UOperation) operations.get(i);
			target = new ModelParameters(ope, 1, UOperation.class); // change model.

			Object value = null;

			// stopCellEditing writes the editor's current text into the model, so the name read
			// below includes an edit still in progress; this cast expects a DefaultCellEditor.
			if ((i == selectedRow) && (nameCol == selectedColumn)) {
				((DefaultCellEditor) table.getCellEditor(i, nameCol))
					.stopCellEditing();
			}

			name = table.getValueAt(i, nameCol).toString();
			if (name == null) {
				DebugFlags.fail();
			}
			// name.
			target.put("n0", name);
			// return parameter.
			value = typeOf(ope.getOwner().getNamespace(), table.getValueAt(i, returnCommand));
			ModelParameters param = createReturnParameterParameters(ope, value, i);
			if (param != null) {
				params.add(param);
			}
			// visibility
			value = table.getValueAt(i, visibilityCol);
			UVisibilityKind visibility = (UVisibilityKind) value;
			// A null visibility cell leaves the visibility key out of the entry.
			if(visibility != null) {
				target.put("v1", visibility);
			}

			params.add(target);

			// Type modifier.
			value = table.getValueAt(i, typeModifierCol);
			// tagged value.
			params.add(createTypeModifierParameters(ope, value));
		} // for

		return params;
	} // getModelParameters

	/**
	 * A non-empty value either creates a new tag for ope (second argument 0, no element) or
	 * rewrites the existing tag (argument 1). An empty or null value blanks an existing tag
	 * (argument 2) or, when there is no tag, gives an entry for ope with no keys. The result is
	 * never null.
	 */
	protected ModelParameters createTypeModifierParameters(
		UOperation ope,
		Object value) {
		ModelParameters target = null;

		UTaggedValue tag = null;
		SimpleOperation feat = new SimpleOperation(null, ope);
		tag = feat.getTaggedValue("jude.type_modifier");

		if (value != null && !value.equals("")) {
			if (tag == null) {
				target = new ModelParameters(null, 0, UTaggedValue.class);
				target.put("i2", ope);
				target.put("t3", "jude.type_modifier");
				target.put("v0", value);
			} else {
				target = new ModelParameters(tag, 1, UTaggedValue.class);
				target.put("t3", "jude.type_modifier");
				target.put("v0", value);
			}
		} else {
			if (tag == null) {
				target = new ModelParameters(ope, 1, UOperation.class); // changed model.
			} else {
				target = new ModelParameters(tag, 2, UTaggedValue.class);
				target.put("t3", "jude.type_modifier");
				target.put("v0", "");
			}
		}
		return target;
	}

	/** 
	 * Return an iterator that contains selected operations. 
	 */
	public Iterator getSelectedOperations() {
		// Selected row indexes are used directly as positions in operations, matching the row
		// order in which fillTable added them.
		int[] rows = table.getSelectedRows();
		List list = new ArrayList();
		for (int i = 0; i < rows.length; i++) {
			list.add(operations.get(rows[i]));
		}
		return list.iterator();
	}

	/**
	 * With no return parameter, a TypeExpression, or a String when the inherited newClassCreated
	 * flag is set, creates a RETURN-direction parameter owned by ope. With one return parameter
	 * the same values retype it, and an empty or null value gives an argument-2 entry with an
	 * empty type. A String without the flag is not applied: setReturnTypeCell restores the cell
	 * from the model and null is returned. More than one return parameter also yields null.
	 */
	protected ModelParameters createReturnParameterParameters(
		UOperation ope,
		Object value,
		int row) {
		ModelParameters params = null;
		SimpleOperation feat = new SimpleOperation(null, ope);
		List list = feat.getReturnParameters();
		if (list.size() == 0) {
			// With no existing parameter, an empty or null value yields null, so nothing is added
			// for this row.
			if (value != null && !value.equals("")) {
				if (value instanceof TypeExpression) {
					params = new ModelParameters(null, 0, UParameter.class);
					params.put("t2", value);
					params.put("b0", ope);
					params.put("d4", UParameterDirectionKind.RETURN);
				} else if (value instanceof String) {
					if (newClassCreated) {
						params = new ModelParameters(null, 0, UParameter.class);
						params.put("t2", value);
						params.put("b0", ope);
						params.put("d4", UParameterDirectionKind.RETURN);
						// The flag is cleared here, so later rows in the same getModelParameters
						// pass treat their String cells as unapplied.
						newClassCreated = false;
					} else {
						setReturnTypeCell(ope, row);
					}
				} else {
					DebugFlags.fail();
				}
			}

		} else if (list.size() == 1) {

			UParameter param = (UParameter) list.get(0);
			if (value != null && !value.equals("")) {
				if (value instanceof TypeExpression) {
					params = new ModelParameters(param, 1, UParameter.class);
					params.put("t2", value);
				} else if (value instanceof String) {
					if (newClassCreated) {
						params = new ModelParameters(param, 1, UParameter.class);
						params.put("t2", value);
						params.put("b0", ope);
						params.put("d4", UParameterDirectionKind.RETURN);
						newClassCreated = false;
					} else {
						setReturnTypeCell(ope, row);
					}
				} else {
					DebugFlags.fail();
				}
			} else {
				params = new ModelParameters(param, 2, UParameter.class);
				params.put("t2", "");
			}
		} else {
			DebugFlags.fail();
		}
		return params;
	}

	/**
	 * Checks the input data.
	 * 
	 * @return is valid data or not.
	 */
	@Override
	public boolean checkInputData() {
		// Normalizes each return-type cell and always reports success. A cell equal to the
		// reference label is replaced by the combo's selection after that label is selected in it.
		// A non-empty String is replaced by its parsed TypeExpression when parsing succeeds.
		// TypeExpression cells and empty text are left alone.
		Object value = null;
		int returnTypeCol =
            JomtUtilities.getColumnIndex(
                table,
                localize("projectview.table.header.return_value.label")); //$NON-NLS-1$
		for (int i = 0; i < table.getRowCount(); i++) {
			value = table.getValueAt(i, returnTypeCol);
			if (ReferenceComboBox.REFER_LABEL.equals(value)) {
				returnTypeCombo.setSelectedItem(ReferenceComboBox.REFER_LABEL);
				value = returnTypeCombo.getSelectedItem();
				table.setValueAt(value, i, returnTypeCol);
			}

			if (value instanceof String) {
				String text = (String) value;
				if (text == null || text.equals("")) { //$NON-NLS-1$
					continue;
				}
				applyTypeExpression(returnTypeCol, i, text);
			} else if (value instanceof TypeExpression) {
				continue;
			} else {
				// impossible.
				DebugFlags.fail();
			}
		}
		return true;
	}

	/**
	 * When parseTypeExpression returns null, the cell keeps its text, so
	 * createReturnParameterParameters later sees a String.
	 */
	protected void applyTypeExpression(int col, int row, String text) {
		TypeExpression exp = parseTypeExpression(text);
		if (exp != null) {
			table.setValueAt(exp, row, col);
		}
	}

	/**
	 * Resets one return-type cell from the model the same way fillTable fills it, discarding
	 * whatever the row held.
	 */
	public void setReturnTypeCell(UOperation element, int row) {
		SimpleOperation feat = new SimpleOperation(null, element);
		int col =
			JomtUtilities.getColumnIndex(
				table,
				localize("projectview.table.header.return_value.label")); //$NON-NLS-1$
		if (feat.getReturnParameters().size() > 0) {
			JUParameter param =
				(JUParameter) feat.getReturnParameters().get(0);
			if (param != null) {
				TypeExpression exp =
					new TypeExpression(
						param.getType(),
						param.getMultiplicity());
				table.setValueAt(exp, row, col);
			}
		} else {
			table.setValueAt("", row, col); //$NON-NLS-1$
		}
	}

	/**
	 * Matches by identity and replaces any existing selection with that single row; nothing
	 * changes when the operation is not listed.
	 */
	public void selectOperation(UOperation operation) {
		for (int i = 0; i < operations.size(); ++i) {
			if ((UOperation) operations.get(i) == operation) {
				table.clearSelection();
				table.getSelectionModel().addSelectionInterval(i, i);
				return;
			}
		}
	} // selectOperation

	@Override
	public List getItems() {
		return null;
	}

	@Override
	public Map getItemMap() {
		return null;
	}

}
