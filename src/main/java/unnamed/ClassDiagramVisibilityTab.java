/*
 * Presents class-diagram display options as a column of checkboxes and moves their state both ways
 * between this panel and the diagram model. initTab builds the panel once. applyModel then
 * overwrites every checkbox from the current diagram's style map. createModelParameters turns the
 * checkboxes back into a map of "true"/"false" strings under the same 21 keys. The keys used in
 * createModelParameters and applySettings must therefore stay identical, or a saved option will
 * not come back on the next load.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ClassDiagramVisibilityTab extends ModelTab {

	private JButton applyVisibilityButton = null;
	/**
	 * Each checkbox field below maps one-to-one to a style-map key; the first three start
	 * selected, all others start from a boolean application setting.
	 */
	private LabeledCheckBox attributeCompartmentVisibility = null;
	private LabeledCheckBox operationCompartmentVisibility = null;
	private LabeledCheckBox visibilityKindVisibility = null;
	private LabeledCheckBox attributeTypeVisibility = null;
	private LabeledCheckBox attributeInitialValueVisibility = null;
	private LabeledCheckBox attributeStereotypeVisibility = null;
	private LabeledCheckBox attributeConstraintVisibility = null;
	private LabeledCheckBox operationReturnTypeVisibility = null;
	private LabeledCheckBox operationParameterVisibility = null;
	private LabeledCheckBox operationParameterTypeVisibility = null;
	private LabeledCheckBox operationParameterDirectionVisibility = null;
	private LabeledCheckBox operationStereotypeVisibility = null;
	private LabeledCheckBox operationConstraintVisibility = null;
	private LabeledCheckBox publicAttributeVisibility = null;
	private LabeledCheckBox protectedAttributeVisibility = null;
	private LabeledCheckBox packageAttributeVisibility = null;
	private LabeledCheckBox privateAttributeVisibility = null;
	private LabeledCheckBox publicOperationVisibility = null;
	private LabeledCheckBox protectedOperationVisibility = null;
	private LabeledCheckBox packageOperationVisibility = null;
	private LabeledCheckBox privateOperationVisibility = null;
	/**
	 * Outer panel that the scroll pane shows; the checkbox column sits in its NORTH region, so it
	 * keeps its preferred height at the top instead of stretching to fill the viewport.
	 */
	private JPanel visibilityPanel = null;

	@Override
	protected void initTab() {
		// The panel has to exist before buildVisibilityPanel runs, because that method adds the
		// checkbox column to it as its last step.
		visibilityPanel = new JPanel(new BorderLayout());
		buildVisibilityPanel();
		// The scroll pane lets the button plus 21 checkboxes stay reachable when the tab is
		// shorter than the column.
		add(BorderLayout.CENTER, new JScrollPane(visibilityPanel));

	}

	@Override
	public List getModelParameters() {
		// The whole tab yields one ModelParameters for the diagram, so the list always has exactly
		// one entry.
		List list = new ArrayList();
		list.add(createModelParameters());
		return list;
	}

	@Override
	public String getTabName() {
		return localize("projectview.tab.class_diagram.initial_value.label");
	}

	@Override
	protected void applyModel() {
		init();
		setToolbarsEnabled(false);
		// The model is cast to UDiagram, so this tab expects a diagram; any other model type fails
		// with ClassCastException here, after init but before toolbars are re-enabled.
		applySettings(((UDiagram) model).getStyleMap());
		setToolbarsEnabled(true);
	}

	/**
	 * Localizes the label key, applies the shared minimum height and appends the box to the panel,
	 * so call order in buildVisibilityPanel is the on-screen top-to-bottom order.
	 */
	private LabeledCheckBox createCheckBox(JPanel panel, String localkey) {
		LabeledCheckBox cb = new LabeledCheckBox(localize(localkey));
		setMinimumHeight(cb);
		panel.add(cb);
		return cb;
	}

	private void buildVisibilityPanel() {

		// Create Panel
		JPanel p = new JPanel();
		p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
		// Leaves a 4-pixel vertical gap above the button.
		p.add(Box.createRigidArea(new Dimension(1, 4)));

		applyVisibilityButton = new JButton(
				localize("projectview.apply_initial_visibility.label"));
		applyVisibilityButton
				.setToolTipText(localize("projectview.apply_initial_visibility.tooltip"));
		// The button does not read the checkboxes itself; it only dispatches the named command
		// through CommandAction.
		applyVisibilityButton.addActionListener(new CommandAction(
				"ApplyClassDiagramInitVisibilities"));
		setMinimumHeight(applyVisibilityButton);
		p.add(applyVisibilityButton);

		// Create Visibility CheckBoxes
		attributeCompartmentVisibility = createCheckBox(p,
				"projectview.attribute.compartment.visibility.label");
		// Both compartment boxes and the visibility-kind box start selected regardless of
		// settings; applyModel later replaces these defaults from the diagram.
		attributeCompartmentVisibility.setSelected(true);

		operationCompartmentVisibility = createCheckBox(p,
				"projectview.operation.compartment.visibility.label");
		operationCompartmentVisibility.setSelected(true);

		visibilityKindVisibility = createCheckBox(p,
				"projectview.visibility.kind.visibility.label");
		visibilityKindVisibility.setSelected(true);

		attributeTypeVisibility = createCheckBox(p,
				"projectview.attribute.type.visibility.label");
		// Setting keys use the uml.class. prefix and say "method" where labels say "operation";
		// they are read once, when the panel is built.
		attributeTypeVisibility.setSelected(AppState.settings
				.getBoolean("uml.class.attribute_type_visibility"));

		attributeInitialValueVisibility = createCheckBox(p,
				"projectview.attribute.initial.value.visibility.label");
		attributeInitialValueVisibility.setSelected(AppState.settings
				.getBoolean("uml.class.attribute_initial_value_visibility"));

		attributeStereotypeVisibility = createCheckBox(p,
				"projectview.attribute.stereotype.visibility.label");
		attributeStereotypeVisibility.setSelected(AppState.settings
				.getBoolean("uml.class.attribute_stereotype_visibility"));

		attributeConstraintVisibility = createCheckBox(p,
				"projectview.attribute.constraint.visibility.label");
		attributeConstraintVisibility.setSelected(AppState.settings
				.getBoolean("uml.class.attribute_constraint_visibility"));

		operationReturnTypeVisibility = createCheckBox(p,
				"projectview.operation.return.type.visibility.label");
		operationReturnTypeVisibility.setSelected(AppState.settings
				.getBoolean("uml.class.method_return_type_visibility"));

		operationParameterVisibility = createCheckBox(p,
				"projectview.operation.parameter.visibility.label");
		operationParameterVisibility.setSelected(AppState.settings
				.getBoolean("uml.class.method_param_visibility"));

		operationParameterTypeVisibility = createCheckBox(p,
				"projectview.operation.parameter.type.visibility.label");
		operationParameterTypeVisibility.setSelected(AppState.settings
				.getBoolean("uml.class.method_param_type_visibility"));

		operationParameterDirectionVisibility = createCheckBox(p,
				"projectview.operation.parameter.directionkind.visibility.label");
		operationParameterDirectionVisibility.setSelected(AppState.settings
				.getBoolean("uml.class.method_param_direction_visibility"));

		operationStereotypeVisibility = createCheckBox(p,
				"projectview.operation.stereotype.visibility.label");
		operationStereotypeVisibility.setSelected(AppState.settings
				.getBoolean("uml.class.method_stereotype_visibility"));

		operationConstraintVisibility = createCheckBox(p,
				"projectview.operation.constraint.visibility.label");
		operationConstraintVisibility.setSelected(AppState.settings
				.getBoolean("uml.class.method_constraint_visibility"));

		// The eight access-level boxes follow, attributes first and then operations, each in
		// public, protected, package, private order.
		publicAttributeVisibility = createCheckBox(p,
				"projectview.public.attribute.visibility.label");
		publicAttributeVisibility.setSelected(AppState.settings
				.getBoolean("uml.class.attribute_public_visibility"));

		protectedAttributeVisibility = createCheckBox(p,
				"projectview.protected.attribute.visibility.label");
		protectedAttributeVisibility.setSelected(AppState.settings
				.getBoolean("uml.class.attribute_protected_visibility"));

		packageAttributeVisibility = createCheckBox(p,
				"projectview.package.attribute.visibility.label");
		packageAttributeVisibility.setSelected(AppState.settings
				.getBoolean("uml.class.attribute_package_visibility"));

		privateAttributeVisibility = createCheckBox(p,
				"projectview.private.attribute.visibility.label");
		privateAttributeVisibility.setSelected(AppState.settings
				.getBoolean("uml.class.attribute_private_visibility"));

		publicOperationVisibility = createCheckBox(p,
				"projectview.public.operation.visibility.label");
		publicOperationVisibility.setSelected(AppState.settings
				.getBoolean("uml.class.method_public_visibility"));

		protectedOperationVisibility = createCheckBox(p,
				"projectview.protected.operation.visibility.label");
		protectedOperationVisibility.setSelected(AppState.settings
				.getBoolean("uml.class.method_protected_visibility"));

		packageOperationVisibility = createCheckBox(p,
				"projectview.package.operation.visibility.label");
		packageOperationVisibility.setSelected(AppState.settings
				.getBoolean("uml.class.method_package_visibility"));

		privateOperationVisibility = createCheckBox(p,
				"projectview.private.operation.visibility.label");
		privateOperationVisibility.setSelected(AppState.settings
				.getBoolean("uml.class.method_private_visibility"));

		// Added last, after all controls are in the column, so the column is complete when it is
		// placed.
		visibilityPanel.add(BorderLayout.NORTH, p);
	}

	/**
	 * Snapshots every checkbox as String.valueOf(isSelected()); for example, a checked
	 * attribute-type box gives "attribute.type.visibility" -> "true". The parameters target the
	 * current model as a UDiagram.
	 */
	protected ModelParameters createModelParameters() {
		ModelParameters mp = new ModelParameters(model, 1,
				JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram.class);
		Map valueMap = new HashMap();
		valueMap.put("attribute.compartment.visibility", String
				.valueOf(attributeCompartmentVisibility.isSelected()));
		valueMap.put("operation.compartment.visibility", String
				.valueOf(operationCompartmentVisibility.isSelected()));
		valueMap.put("visibility.kind.visibility", String
				.valueOf(visibilityKindVisibility.isSelected()));
		valueMap.put("attribute.type.visibility", String
				.valueOf(attributeTypeVisibility.isSelected()));
		valueMap
				.put("attribute.initial.value.visibility", String
						.valueOf(attributeInitialValueVisibility.isSelected()));
		valueMap.put("attribute.stereotype.visibility", String
				.valueOf(attributeStereotypeVisibility.isSelected()));
		valueMap.put("attribute.constraint.visibility", String
				.valueOf(attributeConstraintVisibility.isSelected()));
		valueMap.put("operation.return.type.visibility", String
				.valueOf(operationReturnTypeVisibility.isSelected()));
		valueMap.put("operation.parameter.visibility", String
				.valueOf(operationParameterVisibility.isSelected()));
		valueMap.put("operation.parameter.type.visibility", String
				.valueOf(operationParameterTypeVisibility.isSelected()));
		valueMap.put("operation.parameter.directionkind.visibility", String
				.valueOf(operationParameterDirectionVisibility.isSelected()));
		valueMap.put("operation.stereotype.visibility", String
				.valueOf(operationStereotypeVisibility.isSelected()));
		valueMap.put("operation.constraint.visibility", String
				.valueOf(operationConstraintVisibility.isSelected()));
		valueMap.put("public.attribute.visibility", String
				.valueOf(publicAttributeVisibility.isSelected()));
		valueMap.put("protected.attribute.visibility", String
				.valueOf(protectedAttributeVisibility.isSelected()));
		valueMap.put("package.attribute.visibility", String
				.valueOf(packageAttributeVisibility.isSelected()));
		valueMap.put("private.attribute.visibility", String
				.valueOf(privateAttributeVisibility.isSelected()));
		valueMap.put("public.operation.visibility", String
				.valueOf(publicOperationVisibility.isSelected()));
		valueMap.put("protected.operation.visibility", String
				.valueOf(protectedOperationVisibility.isSelected()));
		valueMap.put("package.operation.visibility", String
				.valueOf(packageOperationVisibility.isSelected()));
		valueMap.put("private.operation.visibility", String
				.valueOf(privateOperationVisibility.isSelected()));
		// The string map is passed through CollectionUtil.convertMap and stored under "s27", the
		// single entry this tab contributes.
		mp.put("s27", CollectionUtil.convertMap(valueMap));
		return mp;
	}

	/**
	 * Boolean.valueOf(String) yields true only for "true" in any letter case. A missing key (null)
	 * or text such as "yes" unchecks its box, so a style map lacking these keys clears all 21
	 * boxes. A non-String value fails the cast with ClassCastException.
	 */
	private void applySettings(Map map) {
		attributeCompartmentVisibility.setSelected(Boolean
				.valueOf((String) map.get("attribute.compartment.visibility"))
				.booleanValue());
		operationCompartmentVisibility.setSelected(Boolean
				.valueOf((String) map.get("operation.compartment.visibility"))
				.booleanValue());
		visibilityKindVisibility.setSelected(Boolean
				.valueOf((String) map.get("visibility.kind.visibility"))
				.booleanValue());
		attributeTypeVisibility.setSelected(Boolean.valueOf(
				(String) map.get("attribute.type.visibility")).booleanValue());
		attributeInitialValueVisibility
				.setSelected(Boolean
						.valueOf(
								(String) map
										.get("attribute.initial.value.visibility"))
						.booleanValue());
		attributeStereotypeVisibility.setSelected(Boolean.valueOf(
				(String) map.get("attribute.stereotype.visibility"))
				.booleanValue());
		attributeConstraintVisibility.setSelected(Boolean.valueOf(
				(String) map.get("attribute.constraint.visibility"))
				.booleanValue());
		operationReturnTypeVisibility.setSelected(Boolean.valueOf(
				(String) map.get("operation.return.type.visibility"))
				.booleanValue());
		operationParameterVisibility.setSelected(Boolean.valueOf(
				(String) map.get("operation.parameter.visibility"))
				.booleanValue());
		operationParameterTypeVisibility
				.setSelected(Boolean.valueOf(
						(String) map.get("operation.parameter.type.visibility"))
						.booleanValue());
		operationParameterDirectionVisibility.setSelected(Boolean.valueOf(
				(String) map.get("operation.parameter.directionkind.visibility"))
				.booleanValue());
		operationStereotypeVisibility.setSelected(Boolean.valueOf(
				(String) map.get("operation.stereotype.visibility"))
				.booleanValue());
		operationConstraintVisibility.setSelected(Boolean.valueOf(
				(String) map.get("operation.constraint.visibility"))
				.booleanValue());
		// Access-level keys are read in the same order the boxes were created, attributes before
		// operations.
		publicAttributeVisibility.setSelected(Boolean.valueOf(
				(String) map.get("public.attribute.visibility")).booleanValue());
		protectedAttributeVisibility.setSelected(Boolean.valueOf(
				(String) map.get("protected.attribute.visibility"))
				.booleanValue());
		packageAttributeVisibility.setSelected(Boolean.valueOf(
				(String) map.get("package.attribute.visibility")).booleanValue());
		privateAttributeVisibility.setSelected(Boolean.valueOf(
				(String) map.get("private.attribute.visibility")).booleanValue());
		publicOperationVisibility.setSelected(Boolean.valueOf(
				(String) map.get("public.operation.visibility")).booleanValue());
		protectedOperationVisibility.setSelected(Boolean.valueOf(
				(String) map.get("protected.operation.visibility"))
				.booleanValue());
		packageOperationVisibility.setSelected(Boolean.valueOf(
				(String) map.get("package.operation.visibility")).booleanValue());
		privateOperationVisibility.setSelected(Boolean.valueOf(
				(String) map.get("private.operation.visibility")).booleanValue());
	}

}
