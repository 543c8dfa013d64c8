/*
 * Base tab for states with id, name, section and definition inputs. initTab stacks two halves in
 * one column: the id field over a wrapping name area, and the section field over the definition
 * area. The create methods store each widget in a field. applyModel fills the id and section from
 * the state's id and operation tagged values, and getModelParameters writes all four back in one
 * entry. The id and section fields are editable only when the language type check passes and the
 * model is writable.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import JP.co.obnevio.caddies.jomt.jview.FileNameField;
import JP.co.obnevio.caddies.jomt.jview.FormLayout;
import JP.co.obnevio.caddies.jomt.jview.DefinitionTextArea;
import JP.co.obnevio.caddies.jomt.jview.SelectableItem;

public class StateTab extends ModelTab
{

	protected FileNameField idField = null;
	protected SelectableItem nameArea = null;
	protected FileNameField sectionField = null;
	protected DefinitionTextArea definitionArea = null;

	protected void initTab()
	{

		// Zero rows with one column makes the grid take each added panel as a new row, each of
		// equal height.
		JPanel panel = new JPanel(new GridLayout(0, 1));

		// These builders set the widget fields, so they must run before applyModel or
		// getModelParameters use them.
		panel.add(createIdAndNamePanel());
		panel.add(createSectionAndDefinitionPanel());

		add(panel);

	}

	public List getModelParameters()
	{
		List parameters = new ArrayList();
		ModelParameters parameter =
			new ModelParameters(model, 1, UState.class);
		String idText = idField.getText();
		if (idText != null)
		{
			parameter.put("d26", idText);
		}
		String nameText = nameArea.getText();
		// Unlike the other fields, the name is put without a null check.
		parameter.put("n0", nameText);
		String sectionText = sectionField.getText();
		if (sectionText != null)
		{
			parameter.put("d27", sectionText);
		}
		String definitionText = definitionArea.getText();
		if (definitionText != null)
		{
			parameter.put("d0", definitionText);
		}
		parameters.add(parameter);
		return parameters;

	}

	public String getTabName()
	{
		return localize("projectview.tab.base.label");
	}

	protected void applyModel()
	{
		init();
		setToolbarsEnabled(false);
		// The cast requires the model to be a UState.
		UState state = (UState) model;
		UTaggedValue id = state.getTaggedValue("jude.dfd.id");
		if (id != null)
		{
			// A missing tagged value clears the field rather than keeping the previous state's
			// text.
			idField.setText(id.getValue().getBody());
		}
		else
		{
			idField.setText("");
		}
		if (state.getNameString() != null)
		{
			nameArea.setText(state.getNameString());
		}
		else
		{
			nameArea.setText("");
		}
		UTaggedValue operation = state.getTaggedValue("jude.dfd.operation");
		if (operation != null)
		{
			// The section field shows the body of the operation tagged value, which
			// getModelParameters writes back under "d27".
			sectionField.setText(operation.getValue().getBody());
		}
		else
		{
			sectionField.setText("");
		}
		setTextArea(definitionArea, state.getDefinitionString());
		setToolbarsEnabled(true);
	}

	protected void updateEnabledState()
	{
		super.updateEnabledState();
		// Both fields are enabled together or disabled together, and a field not yet built is
		// skipped.
		if (isLanguageTypeP() && isModelReadOnly() == false)
		{
			if (idField != null)
			{
				idField.setEnabled(true);
			}
			if (sectionField != null)
			{
				sectionField.setEnabled(true);
			}
		}
		else
		{
			if (idField != null)
			{
				idField.setEnabled(false);
			}
			if (sectionField != null)
			{
				sectionField.setEnabled(false);
			}
		}
	}

	private Component createIdAndNamePanel()
	{
		JPanel conPanel = new JPanel(new BorderLayout());

		Component IdPanel = createIdPanel();
		// The id row sits on top at its preferred height, and the name area takes the remaining
		// space.
		conPanel.add(IdPanel, BorderLayout.NORTH);

		Component namePanel = createNamePanel();
		conPanel.add(namePanel, BorderLayout.CENTER);

		return conPanel;
	}

	private Component createSectionAndDefinitionPanel()
	{

		JPanel conPanel = new JPanel(new BorderLayout());

		Component secPanel = createSectionPanel();
		conPanel.add(secPanel, BorderLayout.NORTH);

		Component definitionPanel = createDefinitionPanel();
		conPanel.add(definitionPanel, BorderLayout.CENTER);

		return conPanel;
		
	}

	private Component createNamePanel()
	{
		JPanel namePanel = new JPanel(new BorderLayout());
		JLabel nameLabel = new JLabel(localize("projectview.item.name.label"));
		namePanel.add(nameLabel, BorderLayout.NORTH);
		nameArea = new SelectableItem();
		nameArea.setBackground(Color.white);
		// Line wrap keeps long names within the width of the scroll pane.
		nameArea.setLineWrap(true);
		namePanel.add(new JScrollPane(nameArea), BorderLayout.CENTER);

		return namePanel;
	}

	private Component createIdPanel()
	{
		FormLayout layout = new FormLayout();

		JPanel namePanel = new JPanel(layout);
		idField =
			new FileNameField();
		idField.setBackground(Color.white);
		addLabeledField(namePanel, layout, "projectview.item.id.label", idField);

		return namePanel;
	}

	private Component createSectionPanel()
	{
		FormLayout layout = new FormLayout();

		JPanel secPanel = new JPanel(layout);
		sectionField = new FileNameField();
		sectionField.setBackground(Color.white);
		addLabeledField(secPanel, layout, "projectview.item.section.label", sectionField);

		return secPanel;
	}

	private Component createDefinitionPanel()
	{

		JPanel definitionPanel = new JPanel(new BorderLayout());
		JLabel definitionLabel =
			new JLabel(localize("projectview.item.definition.label"));
		definitionPanel.add(BorderLayout.NORTH, definitionLabel);

		definitionArea = new DefinitionTextArea();
		configureLineWrap(definitionArea);

		definitionPanel.add(BorderLayout.CENTER, new JScrollPane(definitionArea));

		return definitionPanel;

	}

}
