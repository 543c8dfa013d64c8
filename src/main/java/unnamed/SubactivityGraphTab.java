/*
 * Tab that links a subactivity state to an activity diagram. It shows the linked graph's name and
 * a combo box of candidate diagrams that also holds the string "<<Unspecified>>". Two buttons send
 * commands to open the linked diagram's properties or to create a new one. applyModel rebuilds the
 * candidates through reloadDiagramList, which calls setAllTypes and then selectCurrentDiagram; the
 * latter selects the linked diagram and sets which button is active. getModelParameters turns the
 * selection back into one ModelParameters entry. initTab, selectCurrentDiagram and
 * updateEnabledState cast the model to USubactivityState without checking.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.DataFlowDiagramChecker;
import JP.co.obnevio.caddies.jomt.jmodel.ISubactivityStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jview.CharSetComboBox;
import JP.co.obnevio.caddies.jomt.jview.FileNameField;
import JP.co.obnevio.caddies.jomt.jview.FormLayout;
import JP.co.obnevio.caddies.jomt.jview.ReferenceComboBox;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SubactivityGraphTab extends ModelTab{
	protected FileNameField nameField = null;
	protected CharSetComboBox diagramCombo = null;
	private JButton propertyButton;
	private JButton newButton;

	@Override
	protected void initTab(){
		JPanel panel = new JPanel(new BorderLayout());
	    JPanel panelMain = new JPanel();
	    FormLayout form = new FormLayout();
	    panelMain.setLayout(form);
	      
		{
			nameField = new FileNameField();
			nameField.setBackground(Color.white);
	        addLabeledField(panelMain,
	          form,
	          "projectview.item.activitygraph.label",
	          nameField);
		}

	    {
	      diagramCombo = new ReferenceComboBox();
	      diagramCombo.setMaximumRowCount(20);

	      // The model must already be a USubactivityState here. Its current diagram goes in first,
	      // or the placeholder when it has no submachine, ahead of the diagrams from setAllTypes.
	      if(((USubactivityState)model).getSubmachine()!=null)diagramCombo.addItem(((USubactivityState)model).getSubmachine().getDiagram());
	      else diagramCombo.addItem("<<Unspecified>>");
	      
	      setAllTypes(diagramCombo);

	      diagramCombo.setBackground(Color.white);
	      addLabeledField(panelMain,
	        form,
	        "projectview.item.activityGraph.label",
	        diagramCombo);
	    }

		propertyButton = new JButton(localize("projectview.button.property.label"));
	    propertyButton.setToolTipText(localize("projectview.button.property_activity.tooltip"));
	    propertyButton.addActionListener(new CommandAction("OpenActivityDiagramPropertyView"));

		newButton = new JButton(localize("projectview.button.new.label"));
	    newButton.setToolTipText(localize("projectview.button.new_base_activity.tooltip"));
	    newButton.addActionListener(new CommandAction("OpenNewActivityDgmPropertyView"));
	    
		JPanel buttons = new JPanel(new GridLayout(1,0));
		buttons.add(propertyButton);
		buttons.add(newButton);
	    
	    
		// An empty label takes the form slot before the button row, so the buttons are placed
		// after it.
		JLabel label = new JLabel("");
		form.addComponent(label,1,false);
		panelMain.add(label);
	    form.addComponent(buttons, 2, true);
	    panelMain.add(buttons);

		panel.add(BorderLayout.NORTH, panelMain);
	    add(panel);
	}

	@Override
	public List getModelParameters(){
		List parameters = new ArrayList();
		ModelParameters param = new ModelParameters(model, 1, UState.class);
		param.put("s9", nameField.getText());
		Object item = diagramCombo.getSelectedItem();
		List list = new ArrayList();
		// Anything that is not an activity diagram, including the placeholder or no selection, is
		// sent as the placeholder string.
		if (item instanceof UActivityDiagram) {
			list.add(0, item);
		} else {
			list.add(0, "<<Unspecified>>");
		}
		// The value is a one-element list, not the diagram itself.
		param.put("a29", list);
		parameters.add(param);
		return parameters;
	}

	@Override
	public String getTabName(){
		return localize("projectview.tab.activitygraph.label");	
	}

	@Override
	protected void applyModel() {
		init();

		// For any other model type, the widgets and toolbars are left as they were.
		if(model instanceof USubactivityState){
			setToolbarsEnabled(false);

		    reloadDiagramList();

			USubactivityState activityState = (USubactivityState)model;
			if(activityState.getSubmachine()!=null){
				nameField.setText(((USubactivityState)model).getSubmachine().getNameString());
			}else{
				nameField.setText("");
			}
			
			setToolbarsEnabled(true);
		}
	}
	
	public void reloadDiagramList(){
		if (!(model instanceof USubactivityState)) {
			return;
		}

		// Clearing first drops entries left from an earlier model. The placeholder is re-added so
		// it is always the first item.
		diagramCombo.removeAllItems();

		diagramCombo.addItem("<<Unspecified>>");
		setAllTypes(diagramCombo);
		selectCurrentDiagram();
		diagramCombo.doLayout();//layout again after reloading
	}
	
	@Override
	public void setAllTypes(JComboBox kindCombo) {
	    List diagramList = getEntityStore().getSortedActivityDiagrams();
	    Iterator iter = diagramList.iterator();
	    while(iter.hasNext()) {
	        UActivityDiagram diag = (UActivityDiagram)iter.next();
            // The model's presentations do not depend on diag, so each pass fetches the same list.
            // If that list is empty, no diagram is added at all.
            List presentations = getModel().getPresentations();
            if(presentations.isEmpty()) continue;
            UDiagram diagram = findPresentationDiagram(presentations);
            // Example: activity diagrams A, B and C exist, the state is drawn on B, and C is a
            // flowchart. Only A is added: B is the state's own diagram, and flowcharts and data
            // flow diagrams are skipped.
            if(diag != diagram) {
            	if(!(com.fenralia.judebiz.model.FlowChartChecker.isFlowChart(diag)) && !(DataFlowDiagramChecker.isDfdDiagram(diag))) {
            		kindCombo.addItem(diag);
            	} else {
            		continue;
            	}
            } else {
            	continue;
            }
	    }
	    // The renderer is replaced on every call, including each reload.
	    kindCombo.setRenderer(new ActualParameterRenderer(kindCombo));
	    kindCombo.setMinimumSize(new java.awt.Dimension(20,5));
	}
	
	/**
	 * Returns the diagram of the first subactivity-state presentation, or null if there is none. A
	 * null result excludes no diagram as the state's own.
	 */
	private UDiagram findPresentationDiagram(List presentations) {
		int size = presentations.size();
		for (int i = 0; i < size; ++i) {
		    IUPresentation presentation = (IUPresentation)presentations.get(i);
		    if (presentation instanceof ISubactivityStatePresentation) {
		        return ((ISubactivityStatePresentation)presentation).getDiagram();
		    }
		}
		return null;
	}
	
    /**
     * Returns null when the placeholder is selected or nothing is.
     */
    public UActivityDiagram getSelectedDiagram(){
        Object current = diagramCombo.getSelectedItem();
        if(current instanceof UActivityDiagram){
            return (UActivityDiagram)current;
        }else{
            return null;
        }
    }
	
	@Override
	protected void updateEnabledState() {
		super.updateEnabledState();
		// propertyButton stays null until initTab has run, so before then only the superclass
		// logic applies.
		if(propertyButton!=null){
			USubactivityState state = (USubactivityState)model;
			UActivityDiagram sub = null;
			if(state.getSubmachine()!=null){
				sub = (UActivityDiagram)state.getSubmachine().getDiagram();
			}
			if (sub != null) {
				newButton.setEnabled(false);
				propertyButton.setEnabled(true);
				nameField.setEnabled(true);
				nameField.setBackground(Color.white);
			}else{
				// newButton is not touched in this branch; selectCurrentDiagram enables it when no
				// diagram is linked.
				propertyButton.setEnabled(false);
				nameField.setEnabled(false);
				nameField.setBackground(Color.LIGHT_GRAY);
			}
		}
	}
	
	private void selectCurrentDiagram(){
		USubactivityState state = (USubactivityState)model;
		UActivityDiagram sub = null;
		if(state.getSubmachine()!=null){
			sub = (UActivityDiagram)state.getSubmachine().getDiagram();
		}
		
		// Example: with a linked diagram D, D is selected, New is disabled and Property is
		// enabled. Without one, the placeholder is selected and the two buttons swap.
		if (sub != null) {
			diagramCombo.setSelectedItem(sub);
			newButton.setEnabled(false);
			propertyButton.setEnabled(true);
		}
		else {
			diagramCombo.setSelectedItem("<<Unspecified>>");
			newButton.setEnabled(true);
			propertyButton.setEnabled(false);
		}
	}
}
