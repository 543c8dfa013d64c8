/*
 * Edits the entry, do and exit actions of a UML state as three text fields. applyModel shows the
 * name of each action the state has, and getModelParameters returns one record holding all three
 * field texts.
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

public class StateEntryDoExitTab extends ModelTab {
    
    protected void initTab() {
        JPanel p = new JPanel(new BorderLayout());
        JPanel panel = new JPanel();
	FormLayout layout = new FormLayout();
	panel.setLayout(layout);
	
	// Each of the three fields is white and gets its own labeled row, in the order entry, do,
	// exit.
	entryField = new FileNameField();
	entryField.setBackground(Color.white);
	this.addLabeledField(panel, layout, "projectview.item.entry.label", entryField);

	doField = new FileNameField();
	doField.setBackground(Color.white);
	this.addLabeledField(panel, layout, "projectview.item.do.label", doField);

	exitField = new FileNameField();
	exitField.setBackground(Color.white);
	this.addLabeledField(panel, layout, "projectview.item.exit.label", exitField);


	p.add(BorderLayout.NORTH, panel);
        add(p);
                
    }
    
    public List getModelParameters() {
        List list = new ArrayList();
	ModelParameters mp = new ModelParameters(model, 1, UState.class);

	// All three texts are put every time, under e7, d5 and e9; a cleared field is sent as an empty
	// string.
	mp.put("e7", entryField.getText());
	mp.put("d5", doField.getText());
	mp.put("e9", exitField.getText());
	list.add(mp);
	return list;
    }
    
    public String getTabName() {
        return localize("projectview.tab.entry_do_exit.label");
    }

    protected void applyModel() {
        init();
        UState m = (UState)model;
	// Each field shows the name of the matching action, or an empty string when the state has
	// none, so text from a previously shown state is always replaced.
	if (m.getEntry() != null)
	    entryField.setText(m.getEntry().getNameString());
	else
	    entryField.setText("");
	if (m.getDoActivity() != null)
	    doField.setText(m.getDoActivity().getNameString());
	else
	    doField.setText("");
	if (m.getExit() != null)
	    exitField.setText(m.getExit().getNameString());
	else
	    exitField.setText("");
    }
    
    protected FileNameField entryField = null;
    protected FileNameField doField = null;
    protected FileNameField exitField = null;
}
