/*
 * Shows a classifier's base properties (namespace path, name, optional alias, visibility,
 * abstract, final, active and definition) in a form, and packs the edited values into one
 * ModelParameters for that classifier. initTab builds the controls, applyModel copies the current
 * model's values into them, and getModelParameters reads them back under short keys. Alias support
 * is read from the uml.model_element.alias.support setting when the panel is constructed. The
 * alias field exists only when that flag is on, and each place that touches it checks
 * aliasSupported first.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.CharSetComboBox;
import JP.co.obnevio.caddies.jomt.jview.FileNameField;
import JP.co.obnevio.caddies.jomt.jview.FormLayout;
import JP.co.obnevio.caddies.jomt.jview.DefinitionTextArea;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Base property tab of a classifier.
 *
 */
public class ClassifierBasePanel extends ModelTab {

	
	protected JLabel namespaceLabel = null;
	protected FileNameField nameField = null;
	protected CharSetComboBox abstractCombo = null;
	protected CharSetComboBox visibilityCombo = null;
	protected CharSetComboBox finalCombo = null;

	protected DefinitionTextArea definitionField = null;
	
	protected CharSetComboBox activeCombo = null;
	protected FileNameField aliasField = null;

	/**
	 * Set once when the panel is constructed; while it is false, aliasField stays null.
	 */
	protected boolean aliasSupported = false;

	public ClassifierBasePanel() {
		super();

		aliasSupported = AppState.settings.getBoolean("uml.model_element.alias.support");
	}

	/**
	 * Builds the form of the tab.
	 *
	 */
	@Override
	protected void initTab() {
		// Toolbars are disabled while the form is built and enabled again at its end.
		setToolbarsEnabled(false);

		JPanel model1 = new JPanel(new BorderLayout());
		JPanel subMainPanel = new JPanel();
		FormLayout layout = new FormLayout();
		subMainPanel.setLayout(layout);

		// Namespace
		namespaceLabel = new JLabel();

		addLabeledField(
			subMainPanel,
			layout,
			"projectview.item.namespace.label",
			namespaceLabel);

		// Name
		nameField = new FileNameField(10);

		addLabeledField(
			subMainPanel,
			layout,
			"projectview.item.name.label",
			nameField);

		addAliasRow(subMainPanel, layout);

		// visibility
		visibilityCombo = new CharSetComboBox();
		// Holds the UVisibilityKind constants themselves, so the selected item goes straight into
		// the v1 parameter.
		visibilityCombo.addItem(UVisibilityKind.PUBLIC);
		visibilityCombo.addItem(UVisibilityKind.PROTECTED);
		visibilityCombo.addItem(UVisibilityKind.PACKAGE);
		visibilityCombo.addItem(UVisibilityKind.PRIVATE);
		visibilityCombo.setBackground(Color.white);

		addLabeledField(
			subMainPanel,
			layout,
			"projectview.item.visibility.label",
			visibilityCombo);

		// Abstract
		abstractCombo = new CharSetComboBox();
		// Boolean items let the selection be passed as the a0, f0 and a4 values without
		// conversion.
		abstractCombo.addItem(Boolean.TRUE);
		abstractCombo.addItem(Boolean.FALSE);
		abstractCombo.setBackground(Color.white);

		addLabeledField(
			subMainPanel,
			layout,
			"projectview.item.abstract.label",
			abstractCombo);

		//final
		finalCombo = new CharSetComboBox();
		finalCombo.addItem(Boolean.TRUE);
		finalCombo.addItem(Boolean.FALSE);
		finalCombo.setBackground(Color.white);

		addLabeledField(
			subMainPanel,
			layout,
			"projectview.item.final.label",
			finalCombo);

		// Active
		activeCombo = new CharSetComboBox();
		activeCombo.addItem(Boolean.TRUE);
		activeCombo.addItem(Boolean.FALSE);
		activeCombo.setBackground(Color.white);

		addLabeledField(
			subMainPanel,
			layout,
			"projectview.item.active.label",
			activeCombo);

		// Definition
		addLabeledField(
			subMainPanel,
			layout,
			"projectview.item.definition.label",
			null);

		// The form sits at the top; addTextArea places the definition area in the remaining space
		// of model1.
		model1.add(BorderLayout.NORTH, subMainPanel);

		definitionField = addTextArea(model1);

		add(model1);

		setToolbarsEnabled(true);
	}

	/**
	 * Adds the alias row when aliases are supported.
	 *
	 */
	protected void addAliasRow(JPanel subMainPanel, FormLayout layout) {
		if (aliasSupported) {
			aliasField = new FileNameField();
			addLabeledField(
				subMainPanel,
				layout,
				"projectview.item.alias.label",
				aliasField);
		}
	}

	/**
	 * Shows the current model (Classifier).
	 */
	@Override
	public void applyModel() {
		init();

		setToolbarsEnabled(false);

		// Wraps the model for reading its properties; it is cast to UClassifier, so the model must
		// be a classifier.
		SimpleClassifier classifier =
			new SimpleClassifier(null, (UClassifier) model);

		// Namespace
		String namespacePath = getNamespacePath(model);
		namespaceLabel.setText(namespacePath);
		namespaceLabel.setToolTipText(namespacePath);
		// A small minimum width lets a long namespace path be cut short in the label, while the
		// tooltip keeps the full path.
		namespaceLabel.setMinimumSize(new Dimension(100, 10));

		// Name
		nameField.setText(classifier.getName());

		loadAlias();

		// Visibility
		visibilityCombo.setSelectedItem(classifier.getVisibility());

		// Final
		finalCombo.setSelectedItem(classifier.getFinal());

		// Abstract
		abstractCombo.setSelectedItem(classifier.getAbstract());

		// Definition
		setTextArea(definitionField, classifier.getDefinition());

		// Active
		activeCombo.setSelectedItem(classifier.getActive());

		setToolbarsEnabled(true);
	}

	/**
	 * Loads the "alias" tagged value into the alias field.
	 */
	protected void loadAlias() {
		// Without an "alias" tagged value the field is set to "", clearing any alias shown for a
		// previous model.
		if (aliasSupported) {
			UTaggedValue value = SimpleModelElement.getTaggedValue(model, "alias");
			String str = "";
			if (value != null) {
				str = value.getValue().getBody();
			}

			aliasField.setText(str);
		}
	}

	@Override
	public String getTabName() {
		return localize("projectview.tab.base.label");
	}

	@Override
	public List getModelParameters() {
		List params = new ArrayList();
		params.add(buildParameters());
		return params;
	}

	protected ModelParameters buildParameters() {
		// One parameter set targets the classifier; keys are added only for values that are
		// present.
		ModelParameters mparam = new ModelParameters(model, 1, UClassifier.class);

		// Name
		String name = nameField.getText();
		if (name != null) {
			mparam.put("n0", nameField.getText());
		}

		// alias
		putAlias(mparam);
		// Visibility
		mparam.put("v1", visibilityCombo.getSelectedItem());
		// Abstract
		mparam.put("a0", abstractCombo.getSelectedItem());
		// Final
		mparam.put("f0", finalCombo.getSelectedItem());
		// Definition
		String definition = definitionField.getText();
		
		// A null definition leaves d0 out, rather than sending null.
		if (definition != null) {
			mparam.put("d0", definitionField.getText());
		}
		// Active
		mparam.put("a4", activeCombo.getSelectedItem());

		return mparam;
	}

	/**
	 * Adds the alias parameter when aliases are supported.
	 */
	protected void putAlias(ModelParameters mparam) {
		// a5 is sent only when aliases are supported and the field returns non-null text.
		if (aliasSupported) {
			String str = aliasField.getText();
			if (str != null) {
				mparam.put("a5", str);
			}
		}
	}
}
