/*
 * Shows a model element's ordinary constraints as a one-column name table above a text editor, and
 * turns the edits into one parameter map per constraint. applyModel collects the constraints,
 * records their names in a class-wide list, fills the name combo and writes one row per
 * constraint, so the constraints list stays aligned row for row with the table. Selecting a row
 * through ConstraintSelectionListener sets selectedConstraint and loads its name into the editor.
 * getModelParameters later reads the editor text for that constraint and the table cell for every
 * other row. The buttons dispatch named CommandActions, and subclasses can swap the add, up and
 * down commands, the editor title, name conversion and the collected set.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.util.DebugFlags;
import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.CharSetComboBox;
import JP.co.obnevio.caddies.jomt.jview.ComboBoxCellEditor;
import JP.co.obnevio.caddies.jomt.jview.ConstraintCollection;
import JP.co.obnevio.caddies.jomt.jview.MessageView;
import JP.co.obnevio.caddies.jomt.jview.SelectableItem;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UDurationConstraint;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UTimeConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Also acts as the ConstraintCollection that the commands work on: iterator yields the constraints
 * of the selected rows, and add(UConstraint) selects the row of one already shown.
 */
public class AbstractPropertyTab
		extends ModelTab
		implements ConstraintCollection {

	private static final Logger logger =
			LoggerFactory.getLogger(AbstractPropertyTab.class);
	/**
	 * Default names offered first in the combo for association ends, read once at class load from
	 * a comma-separated localized value.
	 */
	private static final List defaultAssociationEnds =
			loadDefaultNames("propertyview.constraint_tab.association_end.default");
	/**
	 * Trimmed names of every constraint shown so far, shared by all instances of this class and
	 * its subclasses; recordConstraintNames only adds to it and skips duplicates, so the combo
	 * also offers names seen on other elements.
	 */
	private static List uniqueConstraintNames = new ArrayList();
	protected SelectableItem constraintEditor;
	protected CharSetComboBox nameCombo;
	protected JPanel buttonPanel;
	private JButton addButton;
	private JButton deleteButton;
	private JButton upButton;
	private JButton downButton;
	protected JTable table;
	private DefaultTableModel tableModel;
	/**
	 * Constraints in table row order: index i holds the constraint shown in row i, which iterator,
	 * getSelectedConstraint, add and getModelParameters all rely on.
	 */
	private List constraints = new ArrayList();
	/**
	 * Constraint whose name is loaded into constraintEditor; it is set on a non-empty selection
	 * and cleared by EditorFocusListener when the editor loses focus.
	 */
	protected UConstraint selectedConstraint;

	private JPanel centerPanel;

	/**
	 * Returns an empty list when the key has no localized value or the split yields null;
	 * otherwise the parts are kept in order.
	 */
	private static List loadDefaultNames(String key) {
		List names = new ArrayList();
		String nameSet = localize(key);
		String[] nameArray = (nameSet != null) ? CollectionUtil.splitByDelimiters(
				nameSet, ",") : null;
		if (nameArray == null) {
			return names;
		}
		for (int i = 0; i < nameArray.length; i++) {
			names.add(nameArray[i]);
		}
		return names;
	}

	@Override
	protected void initTab() {
		// Both panels must exist before they are placed; the table built here is also needed by
		// every later method that looks up its name column.
		layoutCenterPanel();
		createButtons();
		JPanel panel = new JPanel(new BorderLayout());
		panel.add("Center", this.centerPanel);
		panel.add("South", this.buttonPanel);
		add(panel);
	}

	private void layoutCenterPanel() {
		// The table must exist first, because setupNameComboEditor finds the name column in it.
		createTable();
		setupNameComboEditor();
		JScrollPane tableScroll = new JScrollPane(table);
		// A press on the scroll pane ends any name edit and clears the selection through
		// stopEditing.
		tableScroll.addMouseListener(new TablePressListener(this));
		JScrollPane textPane = createConstraintTextPane();
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		// The table's weighty of 2 against the text pane's 1 gives it two thirds of any extra
		// height.
		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.weightx = 1.0D;
		constraints.weighty = 2.0D;
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		// setConstraints copies the object, so reusing it for the text pane below leaves the
		// table's settings unchanged.
		layout.setConstraints(tableScroll, constraints);
		constraints.weighty = 1.0D;
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.gridwidth = 1;
		constraints.gridheight = 6;
		layout.setConstraints(textPane, constraints);
		this.centerPanel = new JPanel(layout);
		this.centerPanel.add(tableScroll);
		this.centerPanel.add(textPane);
	}

	private void setupNameComboEditor() {
		this.nameCombo = new CharSetComboBox();
		
		ComboBoxCellEditor editor =
				new ComboBoxCellEditor(this.nameCombo);
		// A double click is needed to open the combo, so a single click only selects the row and
		// loads the text editor.
		editor.setClickCountToStart(2);
		// The column is found by its localized header text, so the header and every lookup must
		// use the same key.
		int nameColumn = JomtUtilities.getColumnIndex(table,
				localize("projectview.table.header.name.label"));
		this.table.getColumnModel().getColumn(nameColumn).setCellEditor(editor);
	}

	private void createTable() {
		this.tableModel = new DefaultTableModel();
		this.tableModel.addColumn(
				localize("projectview.table.header.name.label"));
		this.table = new RowHeightTable(this.tableModel);
		this.table.setShowGrid(false);
		
		ListSelectionModel sm = this.table.getSelectionModel();
		// Selection changes drive the text editor through selectedConstraint and
		// refreshConstraintEditor.
		sm.addListSelectionListener(new ConstraintSelectionListener(this));
		
		int index = JomtUtilities.getColumnIndex(this.table,
				localize("projectview.table.header.name.label"));
		// Registered for the name column's class, so multi-line names are cut to their first line
		// in the table.
		this.table.setDefaultRenderer(this.table.getColumnClass(index),
				new ElidedTextRenderer(this));
	}

	private void createButtons() {
		this.addButton = new JButton(localize("projectview.button.add.label"));
		this.deleteButton = new JButton(
				localize("projectview.button.delete.label"));
		this.upButton = new JButton(localize("projectview.button.up.label"));
		this.downButton = new JButton(localize("projectview.button.down.label"));
		
		this.addButton.addActionListener(createAddAction());
		// Delete uses a fixed command, while add, up and down come from overridable factory
		// methods.
		this.deleteButton.addActionListener(new CommandAction(
				"DeleteConstraintFromPropView"));
		this.upButton.addActionListener(createUpAction());
		this.downButton.addActionListener(createDownAction());
		JPanel addRemovePanel = new JPanel(new GridLayout(1, 0));
		JPanel movePanel = new JPanel(new GridLayout(1, 0));
		addRemovePanel.add(this.addButton);
		addRemovePanel.add(this.deleteButton);
		movePanel.add(this.upButton);
		movePanel.add(this.downButton);
		// Two rows: add and delete above, up and down below, each row splitting its width evenly.
		this.buttonPanel = new JPanel(new GridLayout(0, 1));
		this.buttonPanel.add(addRemovePanel);
		this.buttonPanel.add(movePanel);
	}

	@Override
	protected void updateEnabledState() {
		super.updateEnabledState();
		if (isModelReadOnly()) {
			return;
		}
		if ((!isLanguageTypeP()) && (isRequirementDependency())) {
			setComponentsEnabled(getComponents(), false);
		}
	}

	private boolean isRequirementDependency() {
		if ((this.model instanceof UDependency)
				&& (ClassifierUtil.isRequirementRelation((UDependency) this.model))) {
			return true;
		}
		return false;
	}

	protected CommandAction createUpAction() {
		return new CommandAction("UpConstraintFromPropView");
	}

	protected CommandAction createDownAction() {
		return new CommandAction("DownConstraintFromPropView");
	}

	protected CommandAction createAddAction() {
		return new CommandAction("CreateConstraintFromPropView");
	}

	/**
	 * The editor starts disabled and grey. refreshConstraintEditor enables it for a selected
	 * constraint, and focus loss, stopEditing or getModelParameters grey it again.
	 */
	private JScrollPane createConstraintTextPane() {
		
		this.constraintEditor = new SelectableItem();
		this.constraintEditor.setEnabled(false);
		this.constraintEditor.setBackground(Color.GRAY);
		this.constraintEditor.setRows(2);
		
		this.constraintEditor.addFocusListener(new EditorFocusListener(this));
		TitledBorder border = BorderFactory.createTitledBorder(
				new CompoundBorder(new LineBorder(Color.black),
				new LineBorder(Color.white)), getEditorTitle());
		this.constraintEditor.setBorder(border);
		return new JScrollPane(this.constraintEditor);
	}

	protected String getEditorTitle() {
		return localize("ui.dialog.edit_constraint.title");
	}

	@Override
	public List getModelParameters() {
		List list = new ArrayList();
		// Before initTab has built the table there are no rows to report.
		if (this.table == null) {
			return list;
		}
		int nameColumn = JomtUtilities.getColumnIndex(this.table,
				localize("projectview.table.header.name.label"));
		for (int i = 0; i < this.constraints.size(); i++) {
			UConstraint constraint = (UConstraint) this.constraints.get(i);
			ModelParameters p = new ModelParameters(constraint, 1,
					UConstraint.class);
			String newName = "";
			if (constraint == this.selectedConstraint) {
				newName = getEditorText();
				// a plain constraint must not be renamed into a condition
				if (!isConditionName(this.selectedConstraint.getName().getName())
						&& (isConditionName(newName))) {
					MessageView.showMessage("app",
							"jude_team_defined_tagged_value.message");
					return list;
				}
				// Taking the editor text ends that editor session.
				this.constraintEditor.setEnabled(false);
				this.constraintEditor.setBackground(Color.GRAY);
			} else {
				newName = valueToString(this.table.getValueAt(i, nameColumn));
			}
			if (newName == null) {
				DebugFlags.impossibleAction();
			}
			p.put("n0", newName);
			// An empty name is still passed on as "", but the row shows the constraint's current
			// name again; for example, a cleared cell for a constraint named c puts n0 = "" and
			// writes c back to the row.
			if ((newName != null) && (newName.equals(""))) {
				this.table.setValueAt(getConstraintName(constraint), i,
						nameColumn);
			}
			list.add(p);
		}
		return list;
	}

	/**
	 * Overridable hook for turning a table cell value into a name; here it is plain toString.
	 */
	protected String valueToString(Object object) {
		return object.toString();
	}

	protected String getEditorText() {
		return this.constraintEditor.getText().trim();
	}

	@Override
	public String getTabName() {
		return localize("projectview.tab.constraint.label");
	}

	@Override
	protected void applyModel() {
		init();
		setToolbarsEnabled(false);
		// Names are recorded before fillNameCombo, so the combo already includes this element's
		// constraint names.
		recordConstraintNames();
		fillNameCombo();
		// The list is rebuilt together with the rows, so index i keeps matching row i.
		this.constraints.clear();
		List list = collectConstraints();
		// setNumRows drops surplus rows or adds empty ones until the row count equals the
		// constraint count.
		this.tableModel.setNumRows(list.size());
		int nameColumn = JomtUtilities.getColumnIndex(this.table,
				localize("projectview.table.header.name.label"));
		
		for (int i = 0; i < list.size(); i++) {
			UConstraint constraint = (UConstraint) list.get(i);
			this.table.setValueAt(getConstraintName(constraint), i,
					nameColumn);
			this.constraints.add(constraint);
		}
		// Any open cell edit is dropped. Clearing the selection fires the listener with an empty
		// selection, which leaves selectedConstraint as it was.
		this.table.removeEditor();
		this.table.clearSelection();
		this.table.repaint();
		this.table.requestFocus();
		setToolbarsEnabled(true);
	}

	protected String getConstraintName(UConstraint constraint) {
		return constraint.getNameString();
	}

	/**
	 * Keeps the model's constraints in their order, except time and duration constraints and those
	 * whose name starts with PRECONDITION:, POSTCONDITION: or BODYCONDITION:.
	 */
	protected List collectConstraints() {
		List list = new ArrayList();
		Iterator it = this.model.getConstraints().iterator();
		while (it.hasNext()) {
			UConstraint constraint = (UConstraint) it.next();
			if ((constraint instanceof UTimeConstraint)
					|| (constraint instanceof UDurationConstraint)) {
				continue;
			}
			String name = constraint.getName().getName();
			if ((!name.startsWith("PRECONDITION:"))
					&& (!name.startsWith("POSTCONDITION:"))
					&& (!name.startsWith("BODYCONDITION:"))) {
				list.add(constraint);
			}
		}
		return list;
	}

	/**
	 * Each name is trimmed before the duplicate check, so "a" and " a " are recorded once.
	 */
	protected void recordConstraintNames() {
		List list = collectConstraints();
		for (int i = 0; i < list.size(); i++) {
			UConstraint constraint = (UConstraint) list.get(i);
			String name = constraint.getNameString().trim();
			if (!uniqueConstraintNames.contains(name)) {
				uniqueConstraintNames.add(name);
			}
		}
	}

	private void fillNameCombo() {
		this.nameCombo.removeAllItems();
		// For an association end the defaults come first, then the recorded names not among them;
		// for example, defaults [x, y] and recorded [y, z] give x, y, z.
		if ((this.model instanceof UAssociationEnd)) {
			for (int i = 0; i < defaultAssociationEnds.size(); i++) {
				this.nameCombo.addItem(defaultAssociationEnds.get(i));
			}
			for (int i = 0; i < uniqueConstraintNames.size(); i++) {
				if (!defaultAssociationEnds
						.contains(uniqueConstraintNames.get(i))) {
					this.nameCombo.addItem(uniqueConstraintNames.get(i));
				}
			}
		} else {
			addConstraintNamesToCombo();
		}
	}

	protected void addConstraintNamesToCombo() {
		for (int i = 0; i < uniqueConstraintNames.size(); i++) {
			this.nameCombo.addItem(uniqueConstraintNames.get(i));
		}
	}

	@Override
	public Iterator iterator() {
		int[] rows = this.table.getSelectedRows();
		List list = new ArrayList();
		for (int i = 0; i < rows.length; i++) {
			list.add(this.constraints.get(rows[i]));
		}
		return list.iterator();
	}

	/**
	 * getSelectedRow gives the first selected index or -1; null is returned for -1 or for a row
	 * past the constraints list.
	 */
	public UConstraint getSelectedConstraint() {
		int row = this.table.getSelectedRow();
		if ((row >= 0) && (this.constraints != null)
				&& (row < this.constraints.size())) {
			return (UConstraint) this.constraints.get(row);
		}
		return null;
	}

	@Override
	public void add(UConstraint constraint) {
		for (int i = 0; i < this.constraints.size(); i++) {
			if ((UConstraint) this.constraints.get(i) == constraint) {
				this.table.clearSelection();
				this.table.getSelectionModel().addSelectionInterval(i, i);
				return;
			}
		}
	}

	/**
	 * With no selected constraint only the text is cleared. Otherwise the editor is enabled,
	 * filled and focused, and the name "constraint" is preselected so that typing replaces it.
	 */
	protected void refreshConstraintEditor() {
		if (this.selectedConstraint == null) {
			this.constraintEditor.setText("");
			return;
		}
		this.constraintEditor.setEnabled(true);
		this.constraintEditor.setText(this.selectedConstraint.getNameString());
		this.constraintEditor.setBackground(Color.WHITE);
		if (this.constraintEditor.getText().equals("constraint")) {
			this.constraintEditor.selectAll();
		}
		this.constraintEditor.requestFocus();
	}

	private boolean isConditionName(String name) {
		if ((name.startsWith("BODYCONDITION:"))
				|| (name.startsWith("POSTCONDITION:"))
				|| (name.startsWith("PRECONDITION:"))) {
			return true;
		}
		return false;
	}

	@Override
	protected boolean shouldSkipEnable(boolean b, Component comp) {
		if (comp == this.constraintEditor) {
			return true;
		}
		return super.shouldSkipEnable(b, comp);
	}

	/**
	 * Called by TablePressListener: greys the editor, stops the name column's combo edit through
	 * stopCellEditing, then clears the selection.
	 */
	final void stopEditing() {
		if (this.table != null) {
			this.constraintEditor.setEnabled(false);
			this.constraintEditor.setBackground(Color.GRAY);
			int nameColumn = JomtUtilities.getColumnIndex(this.table,
					localize("projectview.table.header.name.label"));
			this.table.getColumnModel().getColumn(nameColumn).getCellEditor()
					.stopCellEditing();
			this.table.clearSelection();
			this.table.repaint();
		}
	}
}
