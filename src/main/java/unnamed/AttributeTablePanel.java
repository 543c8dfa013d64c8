/*
 * Shows the UAttribute structural features of the current classifier as rows of an editable table,
 * with name, type, type modifier, visibility and initial value columns, and turns those rows back
 * into model parameters. applyModel fills the table and the attributes list together, so row i and
 * list index i name the same attribute, and the methods that read rows, selections or edits rely
 * on that match. Columns are found by their localized header text through
 * JomtUtilities.getColumnIndex, so each method looks the index up again instead of keeping it.
 * checkInputData turns typed type text into TypeExpression cells. getModelParameters emits, per
 * attribute, one parameter set for the attribute and a second one for its type-modifier tagged
 * value. Buttons dispatch named commands, and the add button then opens the last row for editing.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;
import JP.co.obnevio.caddies.uml.util.AttributeTypeExpression;
import JP.co.obnevio.caddies.uml.util.TypeExpression;
import JP.co.obnevio.caddies.golf.util.DebugFlags;
import JP.co.obnevio.caddies.jomt.jcontrol.ValidationCommands;
import JP.co.obnevio.caddies.jomt.jview.AttributeContainer;
import JP.co.obnevio.caddies.jomt.jview.CharSetComboBox;
import JP.co.obnevio.caddies.jomt.jview.MessageView;
import JP.co.obnevio.caddies.jomt.jview.ReferenceComboBox;
import JP.co.obnevio.caddies.jomt.jview.SelectionSource;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Property tab listing the attributes of a classifier in an editable table.
 */
public class AttributeTablePanel
	extends ModelTab
	implements SelectionSource, AttributeContainer {

	private static final Logger LOGGER = LoggerFactory.getLogger(AttributeTablePanel.class);
	/**
	 * Attribute table model
	 */
	protected DefaultTableModel attributeTableModel = null;

	protected JTable attributeTable = null;

	/**
	 * Attributes in table row order, rebuilt by applyModel; the key listener is given this same
	 * list, so it sees the rows as they are refilled.
	 */
	protected List attributes = new ArrayList();
	/**
	 * Editor of the type column, rebuilt from the model on every applyModel so the offered types
	 * stay current.
	 */
	protected CharSetComboBox typeCombo;
	/**
	 * Fixed, non-editable list of visibility kinds used as the visibility column's own cell
	 * editor.
	 */
	private CharSetComboBox visibilityCombo;
	
	/**
	 * Add button
	 */
	protected JButton addButton = null;
	
	/**
	 * delete button
	 */
	protected JButton deleteButton = null;

	/**
	 * up button
	 */
	protected JButton upButton = null;

	/**
	 * down
	 */
	protected JButton downButton = null;

	/**
	 * detailed configuration
	 */
	protected JButton editButton = null;
	
	/**
	 * A single listener shared by the name, type modifier and initial value editors, built with
	 * the validation update command name.
	 */
	private CellEditListener editListener =
		new CellEditListener(JP.co.obnevio.caddies.jomt.jcontrol.ValidationCommands.getUpdateCommandName());

	/**
	 * Builds the attribute tab.
	 */
	@Override
	protected void initTab() {

		JPanel subMainPanel = new JPanel(new BorderLayout());

		// The order of these columns sets their indexes, but every later lookup goes by header
		// text.
		attributeTableModel = new DefaultTableModel();
		attributeTableModel.addColumn(
			localize("projectview.table.header.name.label"));
		attributeTableModel.addColumn(
			localize("projectview.table.header.type.label"));
		attributeTableModel.addColumn(
			localize("projectview.item.type_modifier.label"));
		attributeTableModel.addColumn(
			localize("projectview.table.header.visibility.label"));
		attributeTableModel.addColumn(
			localize("projectview.table.header.initial_value.label"));

		attributeTable = new RowHeightTable(attributeTableModel);
		TableKeyListener tableOp1 = new TableKeyListener();
		// The key listener works on the name column and on the same attributes list that
		// applyModel fills.
		tableOp1.setColumn(
			JomtUtilities.getColumnIndex(attributeTable,
				localize("projectview.table.header.name.label")));
		tableOp1.setTableMode(1);
		tableOp1.setTable(attributeTable);
		tableOp1.setItems(attributes);
		attributeTable.addKeyListener(tableOp1);

		// no grid lines
		attributeTable.setShowGrid(
			false);
		// Typing into a selected cell moves keyboard focus into the editor component, so
		// keystrokes reach the editor.
		attributeTable.setSurrendersFocusOnKeystroke(true);
		// Name column
		int column =
			JomtUtilities.getColumnIndex(attributeTable,
				localize("projectview.table.header.name.label"));
		// getCellEditor(0, column) needs no row 0, and these columns have no editor of their own,
		// so it returns the table's default editor for Object, the class DefaultTableModel reports
		// for every column.
		attributeTable.getCellEditor(0, column).addCellEditorListener(
			editListener);

		// Type column
		initTypeColumn();
		column =
			JomtUtilities.getColumnIndex(attributeTable,
				localize("projectview.item.type_modifier.label"));
		// That default editor is the same object for the name, type modifier and initial value
		// columns, so removing before adding keeps editListener registered once instead of three
		// times.
		attributeTable.getCellEditor(0, column).removeCellEditorListener(
			editListener);
		attributeTable.getCellEditor(0, column).addCellEditorListener(
			editListener);

		// Visibility column
		visibilityCombo = new CharSetComboBox();
		visibilityCombo.setEditable(false);
		addVisibilities(visibilityCombo);

		column =
			JomtUtilities.getColumnIndex(attributeTable,
				localize("projectview.table.header.visibility.label"));
		// The visibility column gets its own editor, so it never uses the shared default editor or
		// editListener.
		attributeTable.getColumnModel().getColumn(column).setCellEditor(
			new DefaultCellEditor(visibilityCombo));

		// Initial value column
		column =
			JomtUtilities.getColumnIndex(attributeTable,
				localize("projectview.table.header.initial_value.label"));
		attributeTable.getCellEditor(0, column).removeCellEditorListener(
			editListener);
		attributeTable.getCellEditor(0, column).addCellEditorListener(
			editListener);

		addTableMouseListeners(attributeTable);

		JScrollPane scrollPane = new JScrollPane(attributeTable);

		// buttons
		addButton = new JButton(localize("projectview.button.add.label"));
		deleteButton = new JButton(localize("projectview.button.delete.label"));
		upButton = new JButton(localize("projectview.button.up.label"));
		downButton = new JButton(localize("projectview.button.down.label"));
		editButton = new JButton(localize("projectview.button.edit.label"));

		// The prefix comes from an overridable method, so a subclass can give its buttons distinct
		// component names.
		addButton.setName(getButtonNamePrefix() + ".button.add");
		deleteButton.setName(getButtonNamePrefix() + ".button.delete");
		upButton.setName(getButtonNamePrefix() + ".button.up");
		downButton.setName(getButtonNamePrefix() + ".button.down");
		editButton.setName(getButtonNamePrefix() + ".button.edit");

		setMinimumHeight(addButton);
		setMinimumHeight(deleteButton);
		setMinimumHeight(upButton);
		setMinimumHeight(downButton);
		setMinimumHeight(editButton);

		// Only the add button uses AttributeTableAddAction, which opens the new last row after the
		// command runs; the other buttons run plain named commands.
		addButton.addActionListener(new AttributeTableAddAction(this, localize("projectview.button.action.add_attribute")));
		deleteButton.addActionListener(
			new CommandAction("DeleteAttributeFromPropView"));
		upButton.addActionListener(
			new CommandAction("UpAttributeFromPropView"));
		downButton.addActionListener(
			new CommandAction("DownAttributeFromPropView"));
		editButton.addActionListener(
			new CommandAction("OpenAttributePropertyView"));

		// One column of two rows: add, delete and edit in the top row, up and down below.
		JPanel buttonPnl = new JPanel(new GridLayout(0, 1));
		JPanel topButtonPnl = new JPanel(new GridLayout(1, 0));
		JPanel bottomButtonPnl = new JPanel(new GridLayout(1, 0));
		topButtonPnl.add(addButton);
		topButtonPnl.add(deleteButton);
		topButtonPnl.add(editButton);
		bottomButtonPnl.add(upButton);
		bottomButtonPnl.add(downButton);
		buttonPnl.add(topButtonPnl);
		buttonPnl.add(bottomButtonPnl);

		subMainPanel.add(BorderLayout.CENTER, scrollPane);
		subMainPanel.add(BorderLayout.SOUTH, buttonPnl);

		// Registered on the scroll pane, not on the table itself.
		MouseListener ml =
			new TableClearMouseListener(this, attributeTable);
		scrollPane.addMouseListener(ml);

		add(subMainPanel);
	}

	protected String getButtonNamePrefix() {
		return "projectview.classmethodtab";
	}

	/**
	 * Sets up the type column with an editable type combo box.
	 */
	protected void initTypeColumn() {
		// Declared as CharSetComboBox but built as a ReferenceComboBox, and editable, so the cell
		// can hold typed text that checkInputData parses later.
		typeCombo = new ReferenceComboBox();
		typeCombo.setEditable(true);
		typeCombo.setMaximumRowCount(20);
		
		fillTypeList(typeCombo, 0);
		int column =
			JomtUtilities.getColumnIndex(attributeTable,
				localize("projectview.table.header.type.label"));
		TableColumn attrColumn =
			attributeTable.getColumnModel().getColumn(column);
		// Renderer and editor both work with the shared typeCombo and the type expressions that
		// applyModel puts in this column.
		attrColumn.setCellRenderer(new TypeCellRenderer());
		attrColumn.setCellEditor(new TypeCellEditor(typeCombo));
	}

	/**
	 * editRow must be an existing row, since the editor component is read right after editCellAt.
	 */
	protected void startEditingRow(int editRow) {
		int col =
			JomtUtilities.getColumnIndex(attributeTable,
				localize("projectview.table.header.name.label"));
		attributeTable.editCellAt(editRow, col);
		attributeTable.getEditorComponent().requestFocus();
		((JTextField) attributeTable.getEditorComponent()).selectAll();
		attributeTable.getSelectionModel().setSelectionInterval(
			editRow,
			editRow);
	}

	protected void refreshTypeCombo() {
		// The selection is saved before the list is rebuilt, because removeAllItems drops it.
		Object item = typeCombo.getSelectedItem();
		typeCombo.removeAllItems();
		typeCombo.setRenderer(null);
		fillTypeList(typeCombo, 0);

		if (item != null) {
			// the reference entry is replaced by the first real type
			if (ReferenceComboBox.REFER_LABEL.equals(item)) {
				item = typeCombo.getItemAt(1);
			}
			// An editable combo keeps the saved item even when the rebuilt list no longer contains
			// it.
			typeCombo.setSelectedItem(item);
		}
		typeCombo.doLayout();
	}

	@Override
	public String getTabName() {
		return localize("projectview.tab.attribute.label");
	}

	public JTable getTable() {
		return attributeTable;
	}

	/**
	 * Fills the table from the attributes of the current classifier.
	 */
	@Override
	public void applyModel() {
		init();

		// Toolbars stay disabled while the rows are rebuilt and are enabled again at the end.
		setToolbarsEnabled(false);

		refreshTypeCombo();

		// Only UAttribute features are kept; other structural features get no row.
		List contents = new ArrayList();
		for (Iterator it = ((UClassifier) this.model).getStructuralFeatures().iterator(); it.hasNext();) {
			Object feature = it.next();
			if (feature instanceof UAttribute) {
				contents.add(feature);
			}
		}

		attributes.clear();
		// One row per attribute.
		attributeTableModel.setNumRows(contents.size());
		int typeCol =
			JomtUtilities.getColumnIndex(attributeTable, localize("projectview.table.header.type.label"));
		int typeModifierCol =
			JomtUtilities.getColumnIndex(attributeTable, localize("projectview.item.type_modifier.label"));
		int nameCol =
			JomtUtilities.getColumnIndex(attributeTable, localize("projectview.table.header.name.label"));
		int visibilityCol =
			JomtUtilities.getColumnIndex(attributeTable, localize("projectview.table.header.visibility.label"));
		int initValueCol =
			JomtUtilities.getColumnIndex(attributeTable,
				localize("projectview.table.header.initial_value.label"));
		for (int i = 0; i < contents.size(); i++) {
			if (!(contents.get(i) instanceof UAttribute)) {
				continue;
			}
			UAttribute attr = (UAttribute) contents.get(i);
			UClassifier type = attr.getType();
			// The type cell holds type and multiplicity together, which the type renderer and
			// getModelParameters read back.
			AttributeTypeExpression te =
				new AttributeTypeExpression(type, attr.getMultiplicity());
			// The name cell holds the UAttribute object itself; after an edit it holds a String,
			// and getModelParameters uses toString for both.
			attributeTable.setValueAt(attr, i, nameCol);
			attributeTable.setValueAt(te, i, typeCol);
			UTaggedValue type_modifierTV =
				new SimpleAttribute(null, attr).getTaggedValue(
					"jude.type_modifier");
			String body;
			if (type_modifierTV != null
				&& type_modifierTV.getValue() != null) {
				body = type_modifierTV.getValue().getBody();
			} else {
				body = "";
			}

			attributeTable.setValueAt(body, i, typeModifierCol);
			attributeTable.setValueAt(attr.getVisibility(), i, visibilityCol);

			attributeTable.setValueAt(
				attr.getInitialValue().getBody().getBody(),
				i,
				initValueCol);
			// Added after its row is filled, keeping attributes index i equal to row i.
			attributes.add(attr);
		}
		// Drops any editor left open on the old contents without committing its value.
		attributeTable.removeEditor();

		attributeTable.clearSelection();
		attributeTable.repaint();

		setToolbarsEnabled(true);
	}

	/**
	 * Also stops observing the listed attributes.
	 */
	@Override
	public void remove() {
		super.remove();
		for (int i = 0; i < attributes.size(); i++) {
			((UModelElement) attributes.get(i)).deleteObserver(observer);
		}
	}

	/**
	 * Builds model parameters from the rows of the attribute table.
	 */
	@Override
	public List getModelParameters() {

		List parameters = new ArrayList();
		// Captured once before the loop; both are -1 when no cell is being edited, so the commit
		// checks below never match.
		int editRow = attributeTable.getEditingRow();
		int editCol = attributeTable.getEditingColumn();
		int col =
			JomtUtilities.getColumnIndex(attributeTable, localize("projectview.table.header.name.label"));
		int type =
			JomtUtilities.getColumnIndex(attributeTable, localize("projectview.table.header.type.label"));
		int visibility =
			JomtUtilities.getColumnIndex(attributeTable, localize("projectview.table.header.visibility.label"));
		int initialValue =
			JomtUtilities.getColumnIndex(attributeTable,
				localize("projectview.table.header.initial_value.label"));

		for (int i = 0; i < attributes.size(); i++) {
			UAttribute attr = (UAttribute) attributes.get(i);
			ModelParameters mp =
				new ModelParameters(attr, 1, UAttribute.class);

			Object newValue = null;
			// stopCellEditing writes the editor's text into the cell, so getValueAt reads the
			// edited name rather than the old value.
			if (i == editRow && col == editCol) {
				// commit the value still in the editor
				DefaultCellEditor e =
					(DefaultCellEditor) attributeTable.getCellEditor(i, col);
				e.stopCellEditing();
			}
			newValue = attributeTable.getValueAt(i, col).toString();
			if (newValue == null)
				DebugFlags.impossibleAction();
			mp.put("n0", newValue.toString());
			// typeOf resolves the cell value in the attribute owner's namespace; the result is
			// handled as text or as a TypeExpression.
			Object type_expression =
				typeOf(attr.getOwner().getNamespace(), attributeTable.getValueAt(i, type));
			if (type_expression instanceof String) {
				// The inherited newClassCreated flag lets text through as t2 once and is then
				// cleared; otherwise the cell is reset to the attribute's current type and no t2
				// is sent.
				if (newClassCreated) {
					mp.put("t2", type_expression);
					newClassCreated = false;
				} else
					setTypeExpression(attr, i);
			} else if (type_expression instanceof TypeExpression) {
				TypeExpression exp = (TypeExpression) type_expression;
				// a primitive type is refused for an attribute shown on a diagram
				if (exp.getClassifier() instanceof JUPrimitive
					&& !attr.getPresentations().isEmpty()) {
					String msg = "uml";
					String key = "associationend_forbid_pimitive_type.message";
					MessageView.showErrorDialog(msg, key);
					// The attribute keeps its current type but takes the multiplicity from the
					// typed expression.
					TypeExpression te =
						new TypeExpression(
							attr.getType(),
							exp.getMultiplicity());
					mp.put("t2", te);
				} else {
					mp.put("t2", type_expression);
				}
			} else {
				DebugFlags.impossibleAction();
			}

			// The multiplicity range comes from the model attribute, not from the table.
			String m =
				new SimpleAttribute(null, attr).getMultiplicityRangeString();

			if (m != null) {
				mp.put("m1", m);
			}

			// The visibility cell holds a UVisibilityKind from applyModel or from the visibility
			// combo; a null cell adds no v1.
			UVisibilityKind visibilityKind =
				(UVisibilityKind) attributeTable.getValueAt(
					i,
					visibility);
			if (visibilityKind != null) {
				mp.put("v1", visibilityKind);
			}
			// Same commit as for the name cell, so i4 reads an initial value still being typed.
			if (i == editRow && initialValue == editCol) {
				DefaultCellEditor e =
					(DefaultCellEditor) attributeTable.getCellEditor(
						i,
						initialValue);
				e.stopCellEditing();
			}
			
			mp.put(
				"i4",
				attributeTable.getValueAt(i, initialValue).toString());
				
			// Two entries per attribute, so with 3 attributes the list has 6 entries, the
			// attribute set then its tagged-value set.
			parameters.add(mp);
			parameters.add(buildAttributeParameters(attr, i));
		}

		return parameters;
	}

	/**
	 * Returns the type-modifier cell as text; applyModel puts "" there when the attribute has no
	 * such tagged value.
	 */
	private String getTypeModifierAt(int row) {
		int typeModifierCol =
			JomtUtilities.getColumnIndex(attributeTable,
				localize("projectview.item.type_modifier.label"));
		String typeModifier = null;
		return attributeTable.getValueAt(row, typeModifierCol).toString();
	}

	/**
	 * Chooses among four cases. Non-empty text with no tagged value builds a targetless set whose
	 * i2 is attr, with tag t3 and value v0; with a tagged value it updates that value's v0. Empty
	 * text on an existing tagged value sends it with v0 "", and with no tagged value a set for
	 * model with no entries is returned. For example, text "x" and no tagged value gives i2 =
	 * attr, t3 = "jude.type_modifier", v0 = "x".
	 */
	protected ModelParameters buildAttributeParameters(
		UAttribute attr,
		int row) {
		ModelParameters cmp;
		UTaggedValue tv =
			new SimpleAttribute(null, attr).getTaggedValue(
				"jude.type_modifier");

		String newTypeMostifier = getTypeModifierAt(row);
		if (newTypeMostifier != null && !newTypeMostifier.equals("")) {
			if (tv == null) {
				cmp = new ModelParameters(null, 0, UTaggedValue.class);
				cmp.put("i2", attr);
				cmp.put("t3", "jude.type_modifier");
				cmp.put("v0", newTypeMostifier);
			} else {
				cmp = new ModelParameters(tv, 1, UTaggedValue.class);
				cmp.put("t3", "jude.type_modifier");
				cmp.put("v0", newTypeMostifier);
			}
		} else {
			if (tv == null) {
				cmp = new ModelParameters(model, 1, UAttribute.class);
			} else {
				cmp = new ModelParameters(tv, 2, UTaggedValue.class);
				cmp.put("t3", "jude.type_modifier");
				cmp.put("v0", "");
			}
		}
		return cmp;
	}

	@Override
	public java.util.Iterator getAttributeIterator() {
		// Selected row indexes map straight into attributes through the shared row order; no
		// selection gives an empty iterator.
		int[] rows = attributeTable.getSelectedRows();
		List selectedAttrs = new ArrayList();
		for (int i = 0; i < rows.length; i++) {
			selectedAttrs.add(attributes.get(rows[i]));
		}
		return selectedAttrs.iterator();
	}

	/**
	 * Checks the type column and turns typed text into type expressions.
	 */
	@Override
	public boolean checkInputData() {
		int typeCol =
			JomtUtilities.getColumnIndex(attributeTable, localize("projectview.table.header.type.label"));
		for (int i = 0; i < attributes.size(); i++) {
			Object type = attributeTable.getValueAt(i, typeCol);
			// When the cell holds the reference label, the combo is set to that label and the cell
			// takes the item the combo reports afterwards.
			if (ReferenceComboBox.REFER_LABEL.equals(type)) {
				typeCombo.setSelectedItem(ReferenceComboBox.REFER_LABEL);
				type = typeCombo.getSelectedItem();
				attributeTable.setValueAt(type, i, typeCol);
			}
			// Empty text stops the check at the first such row with an error and false.
			if (type instanceof String) {
				if (type == null || ((String)type).equals("")) {
					MessageView.showErrorDialog("uml", "attribute_requires_type.message");
					return false;
				} else{
					try {
						// A parse failure shows its message and returns false; rows converted
						// before it keep their TypeExpression cells.
						setTypeFromText(typeCol,i,(String)type);
					} catch (UMLSemanticsException e1) {
						MessageView.showErrorDialog("uml", e1.getMessage());
						return false;
					}
				}
		
			} else if (type instanceof TypeExpression) {
			} else {
				DebugFlags.impossibleAction();
			}
		}
		// Reached only when every row holds a TypeExpression or text that parsed without error.
		return true;
	}

	/**
	 * Parses the typed text and stores the type expression in the cell.
	 */
	protected void setTypeFromText(int col,int row, String typeText) {
		// A null parse result leaves the typed text in the cell.
		TypeExpression te = parseTypeExpression(typeText);
		if(te !=null) 
			attributeTable.setValueAt(te,row,col);
	}

	/**
	 * Replaces the cell with the attribute's current type and multiplicity, discarding any typed
	 * text.
	 */
	protected void setTypeExpression(UAttribute attr, int row) {
		int type =
			JomtUtilities.getColumnIndex(attributeTable, localize("projectview.table.header.type.label"));
		UClassifier attrType = attr.getType();
		AttributeTypeExpression te =
			new AttributeTypeExpression(
				attrType,
				attr.getMultiplicity());
		attributeTable.setValueAt(te, row, type);
	}

	@Override
	public void addAttribute(UAttribute attribute) {
		// Matches by identity; when the attribute is not listed, the selection is left as it was.
		for (int i = 0; i < attributes.size(); i++) {
			UAttribute temp = (UAttribute) attributes.get(i);
			if (temp == attribute) {
				attributeTable.clearSelection();
				attributeTable.getSelectionModel().addSelectionInterval(
					i,
					i);
				return;
			}
		}
	}

@Override
public List getItems() {
	return null;
}

@Override
public Map getItemMap() {
	return null;
}

}
