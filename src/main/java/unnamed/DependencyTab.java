/*
 * Base tab for dependencies with a name field and a definition area. applyModel reads both through
 * a SimpleDependency wrapper around the model. createModelParameters packs the edited text into
 * one ModelParameters entry for UDependency.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import JP.co.obnevio.caddies.jomt.jview.FileNameField;
import JP.co.obnevio.caddies.jomt.jview.FormLayout;
import JP.co.obnevio.caddies.jomt.jview.DefinitionTextArea;

/**
 * Tab of Dependency
 */
public class DependencyTab extends ModelTab
{

	protected FileNameField nameField = null;
	protected DefinitionTextArea definitionField = null;

	protected void initTab()
	{

		// Toolbars are disabled while the form is built and enabled again once both fields exist.
		setToolbarsEnabled(false);

		JPanel panel = new JPanel(new BorderLayout());
		JPanel topPanel = new JPanel();
		FormLayout topLayout = new FormLayout();
		topPanel.setLayout(topLayout);

		// name
		nameField = new FileNameField(10);
		addLabeledField(topPanel, topLayout, "projectview.item.name.label", nameField);

		// definition
		addLabeledField(topPanel, topLayout, "projectview.item.definition.label", null);

		// list up components
		panel.add(BorderLayout.NORTH, topPanel);
		// The definition area goes into the same outer panel, below the labeled form at its top.
		definitionField = addTextArea(panel);
		add(panel);

		setToolbarsEnabled(true);

	}

	public void applyModel()
	{
		init();
		setToolbarsEnabled(false);
		// The cast requires the model to be a UDependency.
		SimpleDependency dependency = new SimpleDependency(null, (UDependency) model);
		String name = dependency.getName();
		// A null name or definition skips setting that field.
		if (name != null)
		{
			nameField.setText(name);
		}

		String definition = dependency.getDefinition();
		if (definition != null)
		{
			setTextArea(definitionField, definition);
		}
		setToolbarsEnabled(true);
	}

	public List getModelParameters()
	{
		List parameters = new ArrayList();
		ModelParameters parameter = createModelParameters();
		if (parameter != null)
		{
			parameters.add(parameter);
		}
		return parameters;
	}

	public String getTabName()
	{
		return localize("projectview.tab.base.label");
	}

	protected ModelParameters createModelParameters()
	{
		ModelParameters parameter =
			new ModelParameters(model, 1, UDependency.class);
		String name = nameField.getText();
		// Null texts are left out, so only a non-null name and definition reach the keys "n0" and
		// "d0".
		if (name != null)
		{
			parameter.put("n0", name);
		}
		String definition = definitionField.getText();
		if (definition != null)
		{
			parameter.put("d0", definition);
		}
		return parameter;
	}

}
