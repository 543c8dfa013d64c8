/*
 * Shows and edits a UML component's name and definition. initTab builds a name field above a
 * scrolling definition area, and applyModel reads both values through a SimpleComponent wrapper.
 * createModelParameters packs the edited text into one change record, which getModelParameters
 * returns as a one-element list.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleComponent;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import JP.co.obnevio.caddies.jomt.jview.FileNameField;
import JP.co.obnevio.caddies.jomt.jview.FormLayout;
import JP.co.obnevio.caddies.jomt.jview.DefinitionTextArea;

public class ComponentBaseTab extends ModelTab {

    protected void initTab() {
	setToolbarsEnabled(false);
	JPanel p = new JPanel(new BorderLayout());
	JPanel panel = new JPanel();
	FormLayout layout = new FormLayout();
	panel.setLayout(layout);

	nameField = new FileNameField(10);
	this.addLabeledField(panel, layout, "projectview.item.name.label", nameField);

	// The definition row carries only a label; its text area sits below the form in the CENTER
	// slot, so it takes the space left over by the form.
	this.addLabeledField(panel, layout, "projectview.item.definition.label", null);

	definitionArea = new DefinitionTextArea();
	JScrollPane scroll = new JScrollPane(definitionArea);
	p.add(BorderLayout.NORTH, panel);
	p.add(BorderLayout.CENTER, scroll);
	add(p); //this adds p
	setToolbarsEnabled(true);
    }

    public void applyModel() {
	init();
	setToolbarsEnabled(false);

	// The SimpleComponent wrapper supplies both the name and the definition text shown in the
	// fields.
	SimpleComponent sc = new SimpleComponent(null,  (UComponent)model);
	nameField.setText(sc.getName());

	setTextArea(definitionArea, sc.getDefinition());
	setToolbarsEnabled(true);
    }   
    public String getTabName() {
	return localize("projectview.tab.base.label");
    }
    public List getModelParameters() {
	List list = new ArrayList();
	list.add(createModelParameters());
	return list;
    }

    protected ModelParameters createModelParameters() {

	// The name goes in under n0 and the definition under d0, each only when its widget returns
	// non-null text.
	ModelParameters mp = new ModelParameters(model, 1, UComponent.class);

	String newName = nameField.getText();
	if (newName != null) {
	    mp.put("n0", newName);
	}
	if (definitionArea.getText() != null)
	    mp.put("d0", definitionArea.getText());

	return mp;
    }

    protected FileNameField nameField = null;
    protected DefinitionTextArea definitionArea = null;
}
