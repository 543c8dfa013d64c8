/*
 * Edits a UML state's name and definition. initTab places a name field over a definition area,
 * applyModel copies the state's name and definition into them, and getModelParameters returns one
 * change record built from the two fields.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import JP.co.obnevio.caddies.jomt.jview.FileNameField;
import JP.co.obnevio.caddies.jomt.jview.FormLayout;
import JP.co.obnevio.caddies.jomt.jview.DefinitionTextArea;

public class StateBaseTab extends ModelTab {

    protected void initTab() {
        JPanel p = new JPanel(new BorderLayout());
        JPanel panel = new JPanel();
	FormLayout layout = new FormLayout();
	panel.setLayout(layout);
	nameField = new FileNameField();
	nameField.setBackground(Color.white);
	this.addLabeledField(panel, layout, "projectview.item.name.label", nameField);
	this.addLabeledField(panel, layout, "projectview.item.definition.label", null);
	p.add(BorderLayout.NORTH, panel);
	definitionArea = addTextArea(p);
        add(p);                
    }
    
    public List getModelParameters() {
        List list = new ArrayList();
	ModelParameters mp = new ModelParameters(model, 1, UState.class);
	// The name is always put under n0; the definition goes under d0 only when the area returns
	// non-null text.
	mp.put("n0", nameField.getText());
	String newTxt = definitionArea.getText();
	if (newTxt != null)
	    mp.put("d0", newTxt);
	list.add(mp);
	return list;
    }
    
    public String getTabName() {
        return localize("projectview.tab.base.label");
    }

    protected void applyModel() {
        init();
        setToolbarsEnabled(false);
        UState m = (UState)model;
	// A state whose name is null is shown with an empty name field.
	if (m.getNameString() != null)
	    nameField.setText(m.getNameString());
	else 
	    nameField.setText("");
	setTextArea(definitionArea, m.getDefinitionString());
	setToolbarsEnabled(true);                
    }
    
    protected FileNameField nameField = null;
    protected DefinitionTextArea definitionArea = null;
}
