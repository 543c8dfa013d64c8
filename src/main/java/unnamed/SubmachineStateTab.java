/*
 * Tab that links a submachine state to a state chart diagram. It has a name field for the
 * referenced state machine, a combo box of state chart diagrams that also holds the string
 * "<<Unspecified>>", and buttons that send commands to open the linked diagram's properties or to
 * create a new one. applyModel calls reloadDiagramList, which clears the combo, adds the
 * placeholder, lets setAllTypes append candidates and then calls selectCurrentDiagram to choose
 * the linked diagram and set the buttons. getModelParameters converts the selection and name back
 * into one ModelParameters entry. initTab, selectCurrentDiagram and updateEnabledState cast the
 * model to USubmachineState without checking.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ISubmachineStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jview.CharSetComboBox;
import JP.co.obnevio.caddies.jomt.jview.FileNameField;
import JP.co.obnevio.caddies.jomt.jview.FormLayout;
import JP.co.obnevio.caddies.jomt.jview.ReferenceComboBox;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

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

public class SubmachineStateTab extends ModelTab{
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
	          "projectview.item.sub_machine.label",
	          nameField);
		}

	    {
	      diagramCombo = new ReferenceComboBox();
	      diagramCombo.setMaximumRowCount(20);

	      // The model must be a USubmachineState when the tab is built. The linked diagram, or the
	      // placeholder, becomes the first combo entry before setAllTypes appends the rest.
	      if(((USubmachineState)model).getSubmachine()!=null)diagramCombo.addItem(((USubmachineState)model).getSubmachine().getDiagram());
	      else diagramCombo.addItem("<<Unspecified>>");
	      
	      setAllTypes(diagramCombo);

	      diagramCombo.setBackground(Color.white);
	      addLabeledField(panelMain,
	        form,
	        "projectview.item.stateMachine.label",
	        diagramCombo);
	    }

		propertyButton = new JButton(localize("projectview.button.property.label"));
	    propertyButton.setToolTipText(localize("projectview.button.property_statemachine.tooltip"));
	    propertyButton.addActionListener(new CommandAction("OpenStateMachineDiagramPropertyView"));

		newButton = new JButton(localize("projectview.button.new.label"));
	    newButton.setToolTipText(localize("projectview.button.new_base_statemachine.tooltip"));
	    newButton.addActionListener(new CommandAction("OpenNewStateMachineDgmPropertyView"));
	    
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
		// A null selection, the placeholder or any non-state-chart item is sent as the placeholder
		// string.
		if (item instanceof UStateChartDiagram) {
			list.add(0, (UStateChartDiagram)item);
		} else {
			list.add(0, "<<Unspecified>>");
		}
		// The diagram is wrapped in a one-element list rather than stored directly.
		param.put("s28", list);
		parameters.add(param);
		return parameters;
	}

	@Override
	public String getTabName(){
		return localize("projectview.tab.sub_machine.label");	
	}

	@Override
	protected void applyModel() {
		init();

		// For other model types, the widgets and toolbars stay as they are.
		if(model instanceof USubmachineState){
			setToolbarsEnabled(false);

		    reloadDiagramList();

			USubmachineState activityState = (USubmachineState)model;
			if(activityState.getSubmachine()!=null){
				nameField.setText(((USubmachineState)model).getSubmachine().getNameString());
			}else{
				nameField.setText("");
			}
			
			setToolbarsEnabled(true);
		}
	}
	
	private void reloadDiagramList(){
		if (!(model instanceof USubmachineState)) {
			return;
		}

		// Removing everything first keeps entries from a previous model out. The placeholder is
		// added back so it always sits at index 0.
		diagramCombo.removeAllItems();

		diagramCombo.addItem("<<Unspecified>>");
		setAllTypes(diagramCombo);
		selectCurrentDiagram();
		diagramCombo.doLayout();//layout again after reloading
	}
	
	@Override
	public void setAllTypes(JComboBox kindCombo) {
	    List diagramList = getEntityStore().getSortedStateChartDiagrams();
	    Iterator iter = diagramList.iterator();
	    while(iter.hasNext()) {
	        Object obj = iter.next();
	        UStateChartDiagram diag = (UStateChartDiagram)obj;
            // The presentations list is the same on every pass. When the model has no
            // presentations, the loop adds no diagram.
            List presentations = getModel().getPresentations();
            if(presentations.isEmpty()) continue;
            UDiagram diagram = findPresentationDiagram(presentations);
            // Example: state chart diagrams S1 and S2 exist and the state is drawn on S2, so only
            // S1 is added. Unlike the activity tab, no further kind of diagram is filtered out.
            if(diag != diagram) {
                kindCombo.addItem(diag);
            } else {
            	continue;
            }
	    }
	    // A new renderer is set on each call, so each reload replaces it.
	    kindCombo.setRenderer(new ActualParameterRenderer(kindCombo));
	    kindCombo.setMinimumSize(new java.awt.Dimension(20,5));
	}
	
	/**
	 * Yields the diagram of the first submachine-state presentation, or null. With null, no
	 * diagram counts as the state's own and none is excluded.
	 */
	private UDiagram findPresentationDiagram(List presentations) {
		int size = presentations.size();
		for (int i = 0; i < size; ++i) {
		    IUPresentation pre = (IUPresentation)presentations.get(i);
		    if (pre instanceof ISubmachineStatePresentation) {
		        ISubmachineStatePresentation dia = (ISubmachineStatePresentation)pre;
		        return dia.getDiagram();
		    }
		}
		return null;
	}
	
    /**
     * Returns null for the placeholder or an empty selection; otherwise the selected state chart
     * diagram.
     */
    public UModelElement getSelectedDiagram(){
        Object current = diagramCombo.getSelectedItem();
        if(current instanceof UStateChartDiagram){
            return (UStateChartDiagram)current;
        }else{
            return null;
        }
    }
	
	@Override
	protected void updateEnabledState() {
		super.updateEnabledState();
		// propertyButton is null before initTab has run, so the button handling is skipped until
		// the widgets exist.
		if(propertyButton!=null){
			USubmachineState state = (USubmachineState)model;
			UStateChartDiagram sub = null;
			if(state.getSubmachine()!=null){
				sub = (UStateChartDiagram)state.getSubmachine().getDiagram();
			}
			if (sub != null) {
				newButton.setEnabled(false);
				propertyButton.setEnabled(true);
				nameField.setEnabled(true);
				nameField.setBackground(Color.white);
			}else{
				// newButton keeps its current state here. selectCurrentDiagram is where it is
				// enabled for an unlinked state.
				propertyButton.setEnabled(false);
				nameField.setEnabled(false);
				nameField.setBackground(Color.LIGHT_GRAY);
			}
		}
	}
	
	private void selectCurrentDiagram(){
		USubmachineState state = (USubmachineState)model;
		UStateChartDiagram sub = null;
		if(state.getSubmachine()!=null){
			sub = (UStateChartDiagram)state.getSubmachine().getDiagram();
		}
		
		// Example: a linked diagram D is selected with New off and Property on. With no link, the
		// placeholder is selected, New is on and Property is off.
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
