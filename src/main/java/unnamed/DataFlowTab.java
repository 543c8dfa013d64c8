/*
 * Property tab for a diagram that shows its namespace path, name, data-flow notation and
 * definition, and packs the edits into one parameter map. initTab builds the form once. applyModel
 * copies the current model into the fields, taking the notation from a tagged value or using
 * DeMarco when that value is absent. buildModelParameters reads the fields back. NotationItem
 * pairs each stored notation key with its localized label, so the combo shows labels while the
 * parameters carry keys.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jview.CharSetComboBox;
import JP.co.obnevio.caddies.jomt.jview.ElementNames;
import JP.co.obnevio.caddies.jomt.jview.FileNameField;
import JP.co.obnevio.caddies.jomt.jview.FormLayout;
import JP.co.obnevio.caddies.jomt.jview.DefinitionTextArea;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class DataFlowTab
		extends ModelTab {

	/**
	 * Both labels are localized once, at class load.
	 */
	private static final String demarcoLabel = localize(
			"ui.data_flow_diagram_notation.demarco.label");
	private static final String ganeSarsonLabel = localize(
			"ui.data_flow_diagram_notation.gane_sarson.label");
	protected JPanel mainPanel;
	protected FileNameField nameField;
	protected FormLayout layout = null;
	protected JLabel namespaceLabel = null;
	protected CharSetComboBox notationCombo = null;
	protected DefinitionTextArea definitionArea = null;

	@Override
	protected void initTab() {
		// Adding the notation combo's first item selects it; no update may run for that.
		setToolbarsEnabled(false);
		this.mainPanel = new JPanel();
		
		this.layout = new FormLayout();
		this.mainPanel.setLayout(this.layout);
		
		this.namespaceLabel = new JLabel();
		addLabeledField(this.mainPanel, this.layout,
				"projectview.item.namespace.label", this.namespaceLabel);
		
		this.nameField = new FileNameField(10);
		addLabeledField(this.mainPanel, this.layout,
				"projectview.item.name.label", this.nameField);
		
		this.notationCombo = new CharSetComboBox();
		
		this.notationCombo.addItem(
				new NotationItem(this, "DeMarco", demarcoLabel));
		this.notationCombo.addItem(
				new NotationItem(this, "Gane/Sarson", ganeSarsonLabel));
		this.notationCombo.setBackground(Color.white);
		addLabeledField(this.mainPanel, this.layout,
				"projectview.item.notation.label", this.notationCombo);
		addLabeledField(this.mainPanel, this.layout,
				"projectview.item.definition.label", null);
		add("North", this.mainPanel);
		this.definitionArea = addTextArea(this);
	}

	@Override
	protected void updateEnabledState() {
		super.updateEnabledState();
		// The combo is null until initTab has run; it is editable only when the language type
		// check passes and the model is writable.
		if (this.notationCombo != null) {
			if ((isLanguageTypeP()) && (!isModelReadOnly())) {
				this.notationCombo.setEnabled(true);
			} else {
				this.notationCombo.setEnabled(false);
			}
		}
	}

	@Override
	public String getTabName() {
		return localize("projectview.tab.base.label");
	}

	@Override
	public void applyModel() {
		init();
		setToolbarsEnabled(false);
		// The model must be a UDiagram, or this cast fails.
		UDiagram diagram = (UDiagram) this.model;
		String nameSpaceString = ElementNames.elementPath(this.model);
		this.namespaceLabel.setText(nameSpaceString);
		this.namespaceLabel.setToolTipText(nameSpaceString);
		this.namespaceLabel.setMinimumSize(new Dimension(100, 10));
		this.nameField.setText(diagram.getNameString());
		UTaggedValue tag =
				diagram.getTaggedValue("jude.dfd.notation");
		// Without the tagged value the combo shows the DeMarco item.
		if (tag != null) {
			String bod = tag.getValue().getBody();
			this.notationCombo.setSelectedItem(findNotationItem(bod));
		} else {
			this.notationCombo.setSelectedItem(findNotationItem("DeMarco"));
		}
		setTextArea(this.definitionArea, diagram.getDefinitionString());
		setToolbarsEnabled(true);
	}

	@Override
	public List getModelParameters() {
		List params = new ArrayList();
		params.add(buildModelParameters());
		return params;
	}

	/**
	 * Name and definition go under n0 and d0 only when their text is not null. n5 always gets the
	 * selected item's key, for example Gane/Sarson, not its localized label.
	 */
	protected ModelParameters buildModelParameters() {
		ModelParameters p =
				new ModelParameters(this.model, 1, UActivityDiagram.class);
		String name = this.nameField.getText();
		if (name != null) {
			p.put("n0", name);
		}
		p.put("n5", ((NotationItem) this.notationCombo.getSelectedItem())
				.getKey());
		String text = this.definitionArea.getText();
		if (text != null) {
			p.put("d0", text);
		}
		return p;
	}

	/**
	 * Compares keys with equals and returns the first matching combo item, or null when none
	 * matches.
	 */
	private Object findNotationItem(String notation) {
		for (int i = 0; i < this.notationCombo.getItemCount(); i++) {
			if (((NotationItem) this.notationCombo.getItemAt(i)).getKey()
					.equals(notation)) {
				return this.notationCombo.getItemAt(i);
			}
		}
		return null;
	}
}
