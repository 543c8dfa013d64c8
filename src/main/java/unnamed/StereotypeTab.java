/*
 * Property tab that lists the stereotypes of the current model element in a one-column table,
 * whose name cells are edited through an editable combo box. applyModel rebuilds the stereotypes
 * list and the table rows from the element, and refills the combo with the defaults for the
 * element's kind, already known names and custom-property stereotypes. getModelParameters reads
 * the edited names back as one parameter set per row. Row i of the table always stands for entry i
 * of the stereotypes list, which StereotypeTable, stereotypeIterator and addStereotype rely on.
 * initTab must run first, since it creates the table, its model and the combo.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.golf.util.DebugFlags;
import JP.co.obnevio.caddies.jomt.jmodel.IDependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITransitionPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JudeC_PlusCustomProperty;
import JP.co.obnevio.caddies.jomt.jmodel.JudeC_SharpCustomProperty;
import JP.co.obnevio.caddies.jomt.jmodel.JudeCustomProperty;
import JP.co.obnevio.caddies.jomt.jmodel.JudeJavaCustomProperty;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.ProfileUtilities;
import JP.co.obnevio.caddies.jomt.jutil.ReflectionUtil;
import JP.co.obnevio.caddies.jomt.jview.MessageView;
import JP.co.obnevio.caddies.jomt.jview.NullRejectingComboModel;
import JP.co.obnevio.caddies.jomt.jview.StereotypeCollection;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleStereotype;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.profile.StereotypeDefinition;
import JP.co.obnevio.caddies.uml.profile.UMLProfileManager;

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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StereotypeTab extends ModelTab implements StereotypeCollection {

	private static final Logger LOGGER = LoggerFactory
			.getLogger(StereotypeTab.class);

	protected DefaultTableModel tableModel;
	protected JTable table;
	/**
	 * Stereotype objects shown in the table, one per row in the same order; only applyModel
	 * refills it.
	 */
	protected java.util.List stereotypes = new ArrayList();
	/**
	 * Editable combo installed as the name column's cell editor; refreshStereotypeCombo rebuilds
	 * its items on every applyModel.
	 */
	protected NullRejectingComboModel stereotypeCombo;
	protected JPanel buttonPanel = null;

	/**
	 * Default stereotype names for each element kind, each loaded once at class initialization
	 * from a localized comma-separated value; collectDefaultStereotypes picks one list per
	 * element.
	 */
	private static final List CLASSIFIER_DEFAULTS = loadStereotypeDefaults("propertyview.stereotype_tab.classifier.default");
	private static final List REQUIREMENT_DEFAULTS = loadStereotypeDefaults("propertyview.stereotype_tab.requirement.default");
	private static final List TEST_CASE_DEFAULTS = loadStereotypeDefaults("propertyview.stereotype_tab.testcase.default");
	private static final List ASSOCIATION_PROPERTY_DEFAULTS = loadStereotypeDefaults("propertyview.stereotype_tab.association_property.default");
	private static final List PART_PROPERTY_DEFAULTS = loadStereotypeDefaults("propertyview.stereotype_tab.part_property.default");
	private static final List BLOCK_DEFAULTS = loadStereotypeDefaults("propertyview.stereotype_tab.sysml.block.default");
	private static final List CONSTRAINT_BLOCK_DEFAULTS = loadStereotypeDefaults("propertyview.stereotype_tab.sysml.constraint_block.default");
	private static final List VALUE_PROPERTY_DEFAULTS = loadStereotypeDefaults("propertyview.stereotype_tab.sysml.value_property.default");
	private static final List FLOW_PROPERTY_DEFAULTS = loadStereotypeDefaults("propertyview.stereotype_tab.sysml.flow_property.default");
	private static final List ATTRIBUTE_DEFAULTS = loadStereotypeDefaults("propertyview.stereotype_tab.attribute.default");
	private static final List ACTION_STATE_DEFAULTS = loadStereotypeDefaults("propertyview.stereotype_tab.action_state.default");
	private static final List TRANSITION_DEFAULTS = loadStereotypeDefaults("propertyview.stereotype_tab.transition.default");
	private static final List COMMENT_DEFAULTS = loadStereotypeDefaults("propertyview.stereotype_tab.comment.default");
	private static final List ACTIVITY_DEPENDENCY_DEFAULTS = loadStereotypeDefaults("propertyview.stereotype_tab.dependency_on_activity_diagram.default");
	private static final List DEPENDENCY_DEFAULTS = loadStereotypeDefaults("propertyview.stereotype_tab.dependency.default");
	private static final List ARTIFACT_DEFAULTS = loadStereotypeDefaults("propertyview.stereotype_tab.artifact.default");
	private static final List OPERATION_DEFAULTS = loadStereotypeDefaults("propertyview.stereotype_tab.operation.default");
	private static final List COMPONENT_DEFAULTS = loadStereotypeDefaults("propertyview.stereotype_tab.component.default");
	private static final List PACKAGE_DEFAULTS = loadStereotypeDefaults("propertyview.stereotype_tab.package.default");
	private static final List USAGE_DEFAULTS = loadStereotypeDefaults("propertyview.stereotype_tab.usage.default");
	private static final List MODEL_DEFAULTS = loadStereotypeDefaults("propertyview.stereotype_tab.model.default");
	private static final List NODE_DEFAULTS = loadStereotypeDefaults("propertyview.stereotype_tab.node.default");

	private static final List SUBSYSTEM_DEFAULTS = loadStereotypeDefaults("propertyview.stereotype_tab.subsystem.default");
	private static final List SUBACTIVITY_STATE_DEFAULTS = loadStereotypeDefaults("propertyview.stereotype_tab.subactivitystate.default");
	private static final List OBJECT_FLOW_STATE_DEFAULTS = loadStereotypeDefaults("propertyview.stereotype_tab.objectflowstate.default");

	/**
	 * Returns a new list on each call, so the constant lists are not shared; a missing localized
	 * value or a null split result gives an empty list.
	 */
	private static List loadStereotypeDefaults(String key) {
		List ret = new ArrayList();
		String stereotypes = localize(key);
		String[] array = (stereotypes != null) ? CollectionUtil
				.splitByDelimiters(stereotypes, ",") : null;
		if (array == null) {
			return ret;
		}
		for (int i = 0; i < array.length; i++) {
			ret.add(array[i]);
		}
		return ret;
	}

	/**
	 * Static and shared by every instance, and not cleared in this class: collectStereotypeNames
	 * only appends to it, so it grows with each element shown.
	 */
	protected static List knownStereotypeNames = new ArrayList();

	/**
	 * Static scratch list that each collectContextStereotypes call rewrites;
	 * collectDefaultStereotypes reads it right after filling it.
	 */
	private static List contextStereotypes = new ArrayList();

	/**
	 * The table is built on tableModel, so tableModel must already exist when this runs, as it
	 * does in initTab.
	 */
	protected JTable createTable() {
		return new StereotypeTable(this, tableModel);
	}

	@Override
	protected void initTab() {
		JPanel mp = new JPanel(new BorderLayout());

		tableModel = new DefaultTableModel();
		// The single column is named by this localized label, and every later column lookup finds
		// it again by the same label through getColumnIndex.
		tableModel.addColumn(localize("projectview.table.header.name.label"));

		table = createTable();

		table.setShowGrid(false);
		table.setSurrendersFocusOnKeystroke(true);

		stereotypeCombo = new NullRejectingComboModel();
		stereotypeCombo.setEditable(true);
		stereotypeCombo.setMaximumRowCount(20);

		int nameColumn = JomtUtilities.getColumnIndex(table, localize("projectview.table.header.name.label"));
		table.getColumnModel().getColumn(nameColumn)
				.setCellEditor(new DefaultCellEditor(stereotypeCombo));
		// JTable returns the column's own editor for any row, so this listener, added once through
		// row 0, covers edits in every row.
		table.getCellEditor(0, nameColumn).addCellEditorListener(
				new CellEditListener(JP.co.obnevio.caddies.jomt.jcontrol.ValidationCommands.getUpdateCommandName()));

		stereotypeCombo.getEditor().getEditorComponent().addKeyListener(new StereotypeKeyListener(this, stereotypeCombo));

		JScrollPane sp = new JScrollPane(table);

		JButton add = new JButton(localize("projectview.button.add.label"));
		JButton delete = new JButton(localize("projectview.button.delete.label"));
		JButton up = new JButton(localize("projectview.button.up.label"));
		JButton down = new JButton(localize("projectview.button.down.label"));

		setMinimumHeight(add);
		setMinimumHeight(delete);
		setMinimumHeight(up);
		setMinimumHeight(down);

		// Add uses CreateStereotypeAction, which then opens the last row for editing; delete, up
		// and down come from protected factories that a subclass can override.
		add.addActionListener(new CreateStereotypeAction(this, "CreateStereotypeFromPropView"));
		delete.addActionListener(createDeleteAction());
		up.addActionListener(createUpAction());
		down.addActionListener(createDownAction());

		// One column of two rows: add and delete side by side on top, up and down beneath them.
		buttonPanel = new JPanel(new GridLayout(0, 1));

		JPanel addDelete = new JPanel(new GridLayout(1, 0));
		JPanel upDown = new JPanel(new GridLayout(1, 0));

		addDelete.add(add);
		addDelete.add(delete);
		upDown.add(up);
		upDown.add(down);

		buttonPanel.add(addDelete);
		buttonPanel.add(upDown);

		mp.add("Center", sp);
		mp.add("South", buttonPanel);

		sp.addMouseListener(new TableClearMouseListener(this, table));

		add(mp);
	}

	protected CommandAction createDeleteAction()
	{
		return new CommandAction("DeleteStereotypeFromPropView");
	}

	protected CommandAction createUpAction()
	{
		return new CommandAction("UpStereotypeFromPropView");
	}

	protected CommandAction createDownAction()
	{
		return new CommandAction("DownStereotypeFromPropView");
	}

	/**
	 * An edit still open in the name cell is committed first so getValueAt sees the typed text. If
	 * a row's name is reserved, an error dialog is shown, applyModel reloads the table and the
	 * loop stops, so only the rows before it are returned.
	 */
	@Override
	public java.util.List getModelParameters() {
		java.util.List l = new ArrayList();

		// Both are -1 when no cell is being edited, so no row matches the commit test below.
		int y = table.getEditingRow();
		int x = table.getEditingColumn();
		for (int r = 0; r < stereotypes.size(); ++r) {

			UStereotype stereotype = (UStereotype) stereotypes.get(r);
			ModelParameters mp = new ModelParameters(stereotype, 1, UStereotype.class);
			int col = JomtUtilities.getColumnIndex(table, localize("projectview.table.header.name.label"));
			if (r == y && col == x) {
				((DefaultCellEditor) table.getCellEditor(r, col)).stopCellEditing();
			}
			String name = table.getValueAt(r, col).toString();
			if (name == null) {
				DebugFlags.impossibleAction();
			}

			if (isReservedStereotype(stereotype, name)) {
				applyModel();
				break;
			}

			// The row's name travels under the key "n0" of a parameter set typed UStereotype.
			mp.put("n0", name);

			// An emptied cell is shown again with the stereotype's current name, while the
			// parameter set still carries the empty string.
			if (name != null && name.equals("")) {
				table.setValueAt(stereotype.getNameString(), r, col);
			}

			l.add(mp);
		}
		return l;
	}

	@Override
	public String getTabName()
	{
		return localize("projectview.tab.stereotype.label");
	}

	/**
	 * Toolbars stay disabled while the known names, the combo, the stereotypes list and the rows
	 * are rebuilt, and are enabled again at the end.
	 */
	@Override
	protected void applyModel() {
		init();
		setToolbarsEnabled(false);

		collectStereotypeNames();
		refreshStereotypeCombo();

		// This local list shadows the field, which is why the field is reached through
		// this.stereotypes below.
		java.util.List stereotypes = ProfileUtilities.getStereotypes(getModel(), getModel().getStereotypes());

		this.stereotypes.clear();
		int rowCount = 0;
		for(int i = 0; i < stereotypes.size(); i++) {
			Object s = stereotypes.get(i);
			// The index passed is the position in the unfiltered list, so isStereotypeAllowed sees
			// each stereotype's original position.
			if (isStereotypeAllowed(i, s)) {
				++rowCount;
				this.stereotypes.add(s);
			}
		}
		// The row count equals the filtered list size, which keeps row i and entry i of
		// this.stereotypes matched for isCellEditable and selection.
		tableModel.setNumRows(rowCount);

		int nameColumn = JomtUtilities.getColumnIndex(table, localize("projectview.table.header.name.label"));
		for (int i = 0; i < this.stereotypes.size(); i++) {
			Object s = this.stereotypes.get(i);
			// Each cell holds the stereotype object itself, not its name; getModelParameters later
			// turns it into text with toString.
			table.setValueAt(s, i, nameColumn);
		}

		// removeEditor drops any open edit without committing it, so stale combo text cannot reach
		// the new rows.
		table.removeEditor();
		table.clearSelection();
		table.repaint();

		setToolbarsEnabled(true);
	}


	// A usage hides its leading "realize" or "use" stereotype.
	protected boolean isStereotypeAllowed(int index, Object s) {
		// Only position 0 is tested, so a realize or use stereotype anywhere else in the list is
		// still shown.
		if (UUsage.class.isInstance(getModel())) {
			if (index == 0
					&& (s instanceof UStereotype)
					&& (ProfileUtilities.isInValidateStereotype((UStereotype) s,
							"realize") || ProfileUtilities
							.isInValidateStereotype((UStereotype) s, "use"))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Fills the combo in three groups: defaults for the element kind, then known names outside the
	 * defaults that this element itself carries, then custom-property stereotypes found in neither
	 * list. Example: defaults [a], known [a, b, c] with the element carrying only b, custom [c, d]
	 * gives a, b, d.
	 */
	protected void refreshStereotypeCombo() {
		stereotypeCombo.removeAllItems();

		List defaultStereotypes =
			StereotypeTab.collectDefaultStereotypes(getModel());

		java.util.Iterator it = defaultStereotypes.iterator();
		while(it.hasNext()){
			this.stereotypeCombo.addItem(it.next());
		}

        for(int i = 0; i < StereotypeTab.knownStereotypeNames.size(); i++) {
            if(!defaultStereotypes.contains(StereotypeTab.knownStereotypeNames.get(i))
                    && hasStereotypeName(StereotypeTab.knownStereotypeNames.get(i))  ) {
				this.stereotypeCombo.addItem(StereotypeTab.knownStereotypeNames.get(i));
			}
		}
		List customPropertyStereotypes =
				getCustomPropertyStereotypes(getModel());
		it = customPropertyStereotypes.iterator();
		while (it.hasNext()) {
			Object o = it.next();
			if (!defaultStereotypes.contains(o)) {
				if (!StereotypeTab.knownStereotypeNames.contains(o)) {
					stereotypeCombo.addItem(o);
				}
			}
		}
	}


	/**
	 * Compares with the name string of each stereotype on the element; a null name never matches.
	 */
	private boolean hasStereotypeName(Object name) {
		List sts = getModel().getStereotypes();
		for (int i = 0; i < sts.size(); ++i) {
			if (name != null && name.equals(((UStereotype) sts.get(i)).getNameString())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Tests the element's kind in a fixed order and the first match wins, so a component that is
	 * also a block gets component defaults. Classifiers other than use cases, and action states,
	 * also get their context stereotypes appended, skipping entries already present. Elements that
	 * match no branch get an empty list.
	 */
	private static List collectDefaultStereotypes(UModelElement element) {
		List defaultStereotypes = new ArrayList();

		if((element instanceof UClassifier) && !(element instanceof UUseCase))
		{
			if((element instanceof UComponent))
			{
				defaultStereotypes.addAll(StereotypeTab.COMPONENT_DEFAULTS);
			}
			else if((element instanceof UArtifact))
			{
				defaultStereotypes.addAll(StereotypeTab.ARTIFACT_DEFAULTS);
			}
			else if((element instanceof UNode))
			{
				defaultStereotypes.addAll(StereotypeTab.NODE_DEFAULTS);
			}
			else if((element instanceof USubsystem))
			{
				defaultStereotypes.addAll(StereotypeTab.SUBSYSTEM_DEFAULTS);
			}
			else if(ERModelUtils.isRequirement((UClassifier)element))
			{
				defaultStereotypes.addAll(StereotypeTab.REQUIREMENT_DEFAULTS);
			}
			else if(ERModelUtils
					.isTestCase((UClassifier)element))
			{
				defaultStereotypes.addAll(StereotypeTab.TEST_CASE_DEFAULTS);
			}
			else if(ReflectionUtil
					.isConstraintBlock((UClassifier)element))
			{
				defaultStereotypes.addAll(StereotypeTab.CONSTRAINT_BLOCK_DEFAULTS);
			}
			else if((ReflectionUtil.isBlock((UClassifier)element)) || (ReflectionUtil.isInterfaceBlock((UClassifier)element)))
			{
				defaultStereotypes.addAll(StereotypeTab.BLOCK_DEFAULTS);
			}else{
			defaultStereotypes.addAll(StereotypeTab.CLASSIFIER_DEFAULTS);
		}
		collectContextStereotypes(element);
		Iterator it = contextStereotypes.iterator();
		while (it.hasNext()) {
			Object o = it.next();
			if (!defaultStereotypes.contains(o)) {
				defaultStereotypes.add(o);
			}
		}
		}
		else if((element instanceof UPackage)) {
		if((element instanceof UModel)) {
			defaultStereotypes.addAll(StereotypeTab.MODEL_DEFAULTS);
		}else {
			defaultStereotypes.addAll(StereotypeTab.PACKAGE_DEFAULTS);
		}
		}else if((element instanceof UAttribute)){
			if(ReflectionUtil.isValueProperty(element)) {
			defaultStereotypes.addAll(StereotypeTab.VALUE_PROPERTY_DEFAULTS);
		}
			else if(ReflectionUtil.isFlowProperty(element)) {
			defaultStereotypes.addAll(StereotypeTab.FLOW_PROPERTY_DEFAULTS);
		} else {
			defaultStereotypes.addAll(StereotypeTab.ATTRIBUTE_DEFAULTS);
		}
		} else if(element instanceof UOperation) {
			defaultStereotypes.addAll(StereotypeTab.OPERATION_DEFAULTS);
		} else if(element instanceof UComment) {
		defaultStereotypes.addAll(StereotypeTab.COMMENT_DEFAULTS);
		} else if(element instanceof UActionState) {
		defaultStereotypes.addAll(StereotypeTab.ACTION_STATE_DEFAULTS);
		collectContextStereotypes(element);
		Iterator ite = contextStereotypes.iterator();
		while (ite.hasNext()) {
			Object o = ite.next();
			if (!defaultStereotypes.contains(o)) {
				defaultStereotypes.add(o);
			}

		}
		} else if(element instanceof UTransition) {
		// Reads the first presentation, so the transition needs at least one; only one drawn on an
		// activity diagram gets transition defaults.
		if (((ITransitionPresentation) element.getPresentations().get(0))
				.getDiagram() instanceof UActivityDiagram) {
			defaultStereotypes.addAll(TRANSITION_DEFAULTS);
		}
		} else if(element instanceof UDependency) {
			// A usage with usage defaults gets those; any other dependency gets nothing without a
			// presentation, else its first presentation's diagram picks activity or general
			// defaults.
			if((element instanceof UUsage) && ClassifierUtil.hasUsageDefaults(element)) {
				defaultStereotypes.addAll(StereotypeTab.USAGE_DEFAULTS);
			} else if(!element.getPresentations().isEmpty()) {
				if (((IDependencyPresentation) element.getPresentations().get(0)).getDiagram() instanceof UActivityDiagram) {
					defaultStereotypes.addAll(ACTIVITY_DEPENDENCY_DEFAULTS);
				} else {
					defaultStereotypes.addAll(DEPENDENCY_DEFAULTS);
				}
			}
		} else if(element instanceof UAssociationEnd) {
			defaultStereotypes.addAll(StereotypeTab.PART_PROPERTY_DEFAULTS);
		} else if(element instanceof UAssociation) {
		defaultStereotypes.addAll(StereotypeTab.ASSOCIATION_PROPERTY_DEFAULTS);
		} else if(element instanceof USubactivityState) {
		defaultStereotypes.addAll(StereotypeTab.SUBACTIVITY_STATE_DEFAULTS);
		} else if(element instanceof UObjectFlowState) {
		defaultStereotypes.addAll(StereotypeTab.OBJECT_FLOW_STATE_DEFAULTS);
		}
		return defaultStereotypes;
	}

	// Collects the profile stereotypes whose icons apply to the element.
	private static void collectContextStereotypes(UModelElement element) {
		// Cleared first so the list holds only this element's result; it stays empty for elements
		// other than classifiers and action states.
		contextStereotypes.clear();

		if (element instanceof UClassifier || element instanceof UActionState) {
			List sds = UMLProfileManager.instance().getProfile(
					"jude.profiles").getAllStereotypeDefinitions();
			StereotypeDefinition sd;
			for (int i = 0; i < sds.size(); ++i) {
				sd = (StereotypeDefinition) sds.get(i);
				if (sd.isValidIcon(element, null, sd.getStereotype())
						&& !contextStereotypes.contains(sd.getStereotype())) {
					contextStereotypes.add(sd.getStereotype());
				}
			}
		}
	}

	/**
	 * Adds each name on the current element that is not yet known and passes isNameAllowed; names
	 * are never removed.
	 */
	private void collectStereotypeNames() {
		List stereotypes = getModel().getStereotypes();
		for (int i = 0; i < stereotypes.size(); ++i) {
			String t = ((UStereotype) stereotypes.get(i)).getNameString();
			if (!StereotypeTab.knownStereotypeNames.contains(t)
					&& isNameAllowed(t)) {
				StereotypeTab.knownStereotypeNames.add(t);
			}
		}
	}

	/**
	 * Rejects names that ProfileUtilities reports as invalid for the element; protected so a
	 * subclass can change the test.
	 */
	protected boolean isNameAllowed(String name) {
		if (ProfileUtilities.isInValidateStereotype(name, getModel())) {
			return false;
		}
		return true;
	}

	/**
	 * Maps selected row indexes to the stereotypes list and iterates over a new list, so later
	 * changes to the table or field do not affect it.
	 */
	@Override
	public Iterator stereotypeIterator() {
		int[] rows = table.getSelectedRows();
		List sts = new ArrayList();
		for (int i = 0; i < rows.length; ++i) {
			sts.add(stereotypes.get(rows[i]));
		}
		return sts.iterator();
	}

	@Override
	public void addStereotype(UStereotype stereotype) {
		for (int i = 0; i < stereotypes.size(); ++i) {
			if (((UStereotype) stereotypes.get(i)) == stereotype) {
				table.clearSelection();
				table.getSelectionModel().addSelectionInterval(i, i);
				return;
			}
		}
	}

	/**
	 * An element with an empty type gets no custom stereotypes; otherwise each enabled language
	 * profile, Java, C# or C++, contributes, and more than one can apply at once.
	 */
	private static List getCustomPropertyStereotypes(UModelElement element) {
		ArrayList v = new ArrayList();
		String type = ProfileUtilities.getType(element);
		if ("".equals(type)) {
			return v;
		}
		if (ERModelUtils.isJavaProfileProject()) {
			JudeCustomProperty jcp = JudeJavaCustomProperty.getInstance();
                        String[] stereotypes = jcp.getStereotypesByType(type);
			addVisibleStereotypes(v, jcp, stereotypes);
		}
		if (ERModelUtils.isCSharpProfileProject()) {
			JudeCustomProperty jcp = JudeC_SharpCustomProperty.getInstance();
                        String[] stereotypes = jcp.getStereotypesByType(type);
			addVisibleStereotypes(v, jcp, stereotypes);
		}
		if (ERModelUtils.isCPlusProfileProject()) {
			JudeCustomProperty jcp = JudeC_PlusCustomProperty.getInstance();
                        String[] stereotypes = jcp.getStereotypesByType(type);
			addVisibleStereotypes(v, jcp, stereotypes);
		}
		return v;
	}
        /**
         * For a key s it reads the display name from "stereotype.s.name" and adds it when
         * "stereotype.s.visibility" is true and the name is not already in v, so merged profiles
         * yield no duplicates.
         */
        private static void addVisibleStereotypes(List v, JudeCustomProperty jcp, String[] stereotypes) {
        String prop = "stereotype.";
		for (int i = 0; i < stereotypes.length; ++i) {
                        String stereotype = jcp.getDefaultString(prop + stereotypes[i] + ".name");
			if (isStereotypeVisible(jcp, stereotypes[i])
					&& !v.contains(stereotype)) {
				v.add(stereotype);
			}
		}
	}

        private static boolean isStereotypeVisible(JudeCustomProperty jcp, String stereotype) {
                String prop = "stereotype.";
                return jcp.getDefaultBoolean(prop + stereotype + ".visibility");
	}

	/**
	 * Two checks give the same error dialog and return true: the name is invalid for the element,
	 * or it is among the stereotype's preserved names for that element.
	 */
	private boolean isReservedStereotype(UStereotype stereotype, String name) {
		UModelElement element = getModel();
		if (ProfileUtilities.isInValidateStereotype(name, element)) {
			MessageView.showErrorDialog("app",
					"jude_team_defined_Stereotype.message");
			return true;
		}

		SimpleStereotype simpleStereotype =
			(SimpleStereotype) SimpleUmlUtil.getSimpleUml(stereotype);

		List list = simpleStereotype.getPreservedStereotypes(element);
		if (list.contains(name)) {
			MessageView.showErrorDialog("app",
					"jude_team_defined_Stereotype.message");
			return true;
		}

		return false;
	}

	/**
	 * For an attribute with a supplier value property the tab works on that property instead;
	 * every model read in this class goes through this method.
	 */
	@Override
	public UModelElement getModel() {
		if (model != null && model instanceof UAttribute) {
			if (ReflectionUtil.getSupplierValueProperty((UAttribute) model) != null) {
				return ReflectionUtil.getSupplierValueProperty((UAttribute) model);
			}
		}
		return model;
	}
}
