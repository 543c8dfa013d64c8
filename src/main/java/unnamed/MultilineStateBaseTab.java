/*
 * Base tab for a state whose name may span several lines. The name and the definition each sit in
 * a scrolling text area under a label, stacked in a single column. applyModel reads both values
 * straight from the UState model, and getModelParameters writes them back as one ModelParameters
 * entry.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jview.DefinitionTextArea;
import JP.co.obnevio.caddies.jomt.jview.SelectableItem;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class MultilineStateBaseTab extends ModelTab{
	protected SelectableItem nameField = null;
	protected DefinitionTextArea definitionField = null;

	@Override
	protected void initTab(){
		// GridLayout(0,1) gives one column of equal-height rows, so the name and definition areas
		// split the height evenly.
		JPanel panel = new JPanel(new GridLayout(0,1));
	    panel.add(createNamePanel());
	    panel.add(createDefinitionPanel());
	    add(panel);
	}

	@Override
	public List getModelParameters(){
		List parameters = new ArrayList();
		ModelParameters param = new ModelParameters(model, 1, UState.class);
		// The name is always stored, even when empty. The definition is stored only when getText
		// returns non-null.
		param.put("n0", nameField.getText());
		String definition = definitionField.getText();
		if(definition!=null)param.put("d0", definition);
		parameters.add(param);
		return parameters;
	}
	
	@Override
	public String getTabName(){
		return localize("projectview.tab.base.label");
	}
	
	
	@Override
	protected void applyModel() {
		init();

		setToolbarsEnabled(false);

		UState state = (UState)model;

		// A null name is shown as an empty string, so text from the previously shown element does
		// not remain in the field.
		if(state.getNameString()!=null){
			nameField.setText(state.getNameString());
		}else{
			nameField.setText("");
		}
		
		setTextArea(definitionField,state.getDefinitionString());
		
		setToolbarsEnabled(true);
	}

	private Component createNamePanel() {
		JPanel panel = new JPanel(new BorderLayout());
	    panel.add(BorderLayout.NORTH,
	      new JLabel(localize("projectview.item.name.label")));
	    
	    nameField = new SelectableItem();
	    // Wrapping keeps a long name within the scroll pane's width.
	    nameField.setLineWrap(true);
	    JScrollPane scroll = new JScrollPane(nameField);
	    panel.add(BorderLayout.CENTER, scroll);
	    return panel;
	}
	
	private Component createDefinitionPanel() {
		JPanel panel = new JPanel(new BorderLayout());
	    panel.add(BorderLayout.NORTH, new JLabel(localize("projectview.item.definition.label")));
	    definitionField = new DefinitionTextArea();
	    configureLineWrap(definitionField);
	    JScrollPane scroll = new JScrollPane(definitionField);
	    panel.add(BorderLayout.CENTER, scroll);
	    return panel;
	}
}
