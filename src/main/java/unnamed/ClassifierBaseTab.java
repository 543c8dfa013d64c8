/*
 * Base property tab for classifiers that shows the namespace path, id, name and definition.
 * initTab builds the form and stores the widgets in fields that applyModel and
 * createModelParameters later read and write. applyModel first swaps an object flow state for the
 * classifier of its type, then fills the fields from the classifier or clears them.
 * getModelParameters returns the edits as one ModelParameters entry.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

import JP.co.obnevio.caddies.jomt.jview.ElementNames;
import JP.co.obnevio.caddies.jomt.jview.FileNameField;
import JP.co.obnevio.caddies.jomt.jview.FormLayout;
import JP.co.obnevio.caddies.jomt.jview.DefinitionTextArea;

public class ClassifierBaseTab extends ModelTab
{

	protected JPanel panel;
	protected FileNameField idField, nameField;
	protected FormLayout layout = null;
	protected JLabel namespaceLabel = null;
	protected DefinitionTextArea definitionField = null;

	protected void initTab()
	{
		panel = new JPanel();

		layout = new FormLayout();
		panel.setLayout(layout);

		namespaceLabel = new JLabel();
		addLabeledField(
				panel,
				layout,
				"projectview.item.namespace.label",
				namespaceLabel);

		idField = new FileNameField(10);
		addLabeledField(
				panel,
				layout,
				"projectview.item.id.label",
				idField);

		nameField = new FileNameField(10);
		addLabeledField(
				panel,
				layout,
				"projectview.item.name.label",
				nameField);

		// A null component adds only the definition label; the text area itself is added to the
		// tab below.
		addLabeledField(panel,
				layout,
				"projectview.item.definition.label",
				null);

		add(BorderLayout.NORTH, panel);

		definitionField = addTextArea(this);
	}

	protected void updateEnabledState()
	{
		super.updateEnabledState();

		if (idField != null)
		{
			// The id field is editable only when the language type check passes and the model is
			// not read-only; otherwise it is disabled.
			if (isLanguageTypeP() && isModelReadOnly() == false)
			{
				idField.setEnabled(true);
			}
			else
			{
				idField.setEnabled(false);
			}
		}
	}

	public String getTabName()
	{
		return localize("projectview.tab.base.label");
	}

	public void applyModel()
	{
		init();
		// Toolbars stay disabled while the fields are filled and are re-enabled on both exit
		// paths.
		setToolbarsEnabled(false);

		// an object flow state is shown through its classifier
		if (model instanceof UObjectFlowState)
		{
			UObjectFlowState objectFlowState = (UObjectFlowState) model;
			// The cast assumes an object flow state's type is a UClassifierInState; a null type or
			// null classifier leaves the model unchanged.
			UClassifierInState classifierInState =
				(UClassifierInState) objectFlowState.getType();

			if (classifierInState != null)
			{
				UClassifier classifier = classifierInState.getType();

				if (classifier != null)
				{
					// setModel replaces the model, so the checks below see the classifier instead
					// of the flow state.
					setModel(classifier);
				}
			}
		}

		// without a classifier there is nothing to show
		if (!(model instanceof UClassifier))
		{
			// Without a classifier every field is cleared rather than left showing the previous
			// element.
			namespaceLabel.setText("");
			namespaceLabel.setToolTipText(null);
			nameField.setText("");
			idField.setText("");
			setTextArea(definitionField, "");
			setToolbarsEnabled(true);
			return;
		}

		// basic
		UClassifier classifier = (UClassifier) model;

		String namespacePath = ElementNames.elementPath(model);
		namespaceLabel.setText(namespacePath);
		namespaceLabel.setToolTipText(namespacePath);
		// The tooltip repeats the full path, which still shows when the label is squeezed to its
		// small minimum size.
		namespaceLabel.setMinimumSize(new Dimension(100, 10));
		nameField.setText(classifier.getNameString());

		UTaggedValue idTaggedValue =
			classifier.getTaggedValue("jude.dfd.id");

		if (idTaggedValue != null)
		{
			// The id is the body of the id tagged value; with no such tagged value the field is
			// emptied.
			idField.setText(idTaggedValue.getValue().getBody());
		}
		else
		{
			idField.setText("");
		}

		setTextArea(definitionField, classifier.getDefinitionString());
		setToolbarsEnabled(true);
	}

	public List getModelParameters()
	{
		List parameters = new ArrayList();
		parameters.add(createModelParameters());

		return parameters;
	}

	protected ModelParameters createModelParameters()
	{
		ModelParameters parameter =
			new ModelParameters(
					model,
					1,
					UClassifier.class);

		// basic
		String idString = idField.getText();

		// Each field is put only when its text is non-null, under the keys "d26", "n0" and "d0".
		if (idString != null)
		{
			parameter.put("d26", idString);
		}

		String nameString = nameField.getText();

		if (nameString != null)
		{
			parameter.put("n0", nameString);
		}

		String definitionString = definitionField.getText();

		if (definitionString != null)
		{
			parameter.put("d0", definitionString);
		}

		return parameter;
	}

}
