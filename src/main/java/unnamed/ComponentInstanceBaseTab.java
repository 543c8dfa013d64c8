/*
 * Edits a UML component instance: its name, the component chosen as its type, and its definition.
 * initTab builds the form, and applyModel fills it, rebuilding the type combo through
 * updateTypeList, which then selects the instance's first classifier and sets the two buttons to
 * match. The combo starts with the "<<Unspecified>>" placeholder followed by the classifiers
 * visible from the model. createModelParameters turns the selection back into either a component
 * or that placeholder. The panel, layout and buttonPanel fields are shared by initTab and its
 * helpers.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstance;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleComponentInstance;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import JP.co.obnevio.caddies.jomt.jview.CharSetComboBox;
import JP.co.obnevio.caddies.jomt.jview.FileNameField;
import JP.co.obnevio.caddies.jomt.jview.FormLayout;
import JP.co.obnevio.caddies.jomt.jview.CharSetComboBox;
import JP.co.obnevio.caddies.jomt.jview.DefinitionTextArea;

public class ComponentInstanceBaseTab extends ModelTab 
     {

    protected void initTab() {

	setToolbarsEnabled(false);
	JPanel p = new JPanel(new BorderLayout());
	// panel, layout and buttonPanel must be assigned before the create helpers run, since each
	// helper adds its rows to them; the rows are added as name, type, buttons, then the definition
	// label.
	panel = new JPanel();
	layout = new FormLayout();
	buttonPanel = new JPanel(new GridLayout(1,0));
	panel.setLayout(layout);

	createNameField();
	createTypeCombo();
	createButtons();

	this.addLabeledField(panel, layout, "projectview.item.definition.label", null);

	p.add(BorderLayout.NORTH, panel);

	definitionArea = addTextArea(p);

	add(p);
	setToolbarsEnabled(true);
    }

    /**
     * Wires each button to a CommandAction by command name, then puts both side by side in
     * buttonPanel, which takes a form row behind an empty label instead of a caption.
     */
    private void createButtons() {
	propertyButton = new JButton(localize("projectview.button.property.label"));
	propertyButton.setToolTipText(localize("projectview.button.property_base_component.tooltip"));
	ActionListener l = new CommandAction("OpenComponentPropertyView");
	propertyButton.addActionListener(l);
	setMinimumHeight(propertyButton);

	newButton = new JButton(localize("projectview.button.new.label"));
	newButton.setToolTipText(localize("projectview.button.new_base_component.tooltip"));
	l = new CommandAction("OpenNewComponentPropertyView");
	newButton.addActionListener(l);
	setMinimumHeight(newButton);

	buttonPanel.add(propertyButton);
	buttonPanel.add(newButton);

	JLabel label = new JLabel("");
	layout.addComponent(label, 1, false);
	panel.add(label);
	layout.addComponent(buttonPanel, 2, true);
	panel.add(buttonPanel);
    }

    private void createTypeCombo() {
	typeCombo = new CharSetComboBox();
	// Up to 20 entries show in the open list; the placeholder is added before setAllTypes so that
	// it sits at index 0.
	typeCombo.setMaximumRowCount(20);
	typeCombo.addItem("<<Unspecified>>");
	setAllTypes(typeCombo);
	typeCombo.addPopupMenuListener(new ComponentTypePopupListener(this));
	typeCombo.setBackground(Color.white);
	this.addLabeledField(panel, layout, "projectview.item.type.label", typeCombo);
    }

    private void createNameField() {
	nameField = new FileNameField(10);
	this.addLabeledField(panel, layout, "projectview.item.name.label", nameField);
    }

    public void applyModel() {
	init();
	setToolbarsEnabled(false);

	SimpleComponentInstance sc = new SimpleComponentInstance(null,  (UComponentInstance)model);
	nameField.setText(sc.getName());

	//type combobox
	updateTypeList();

	setTextArea(definitionArea, sc.getDefinition());
	setToolbarsEnabled(true);
    }   

    /**
     * Rebuilds the combo from scratch so it reflects the classifiers visible now; the placeholder
     * is re-added first to keep it at index 0, and updateButtonStates runs only after the items
     * exist so its selection can find them.
     */
    public void updateTypeList() {
	//1.Remove old type
	typeCombo.removeAllItems();
	typeCombo.addItem("<<Unspecified>>");
	// 2.add new types
	setAllTypes(typeCombo);
	updateButtonStates();
	//3.Re-layout
	typeCombo.doLayout();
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
	ModelParameters mp = new ModelParameters(model, 1, UComponentInstance.class);

	String newName = nameField.getText();
	if (newName != null) {
	    mp.put("n0", newName);
	}
	// Only a UComponent counts as a type; the placeholder, a null selection or any other
	// classifier in the list all become the placeholder string. Either way c19 gets a list holding
	// exactly one element.
	Object selectedType = typeCombo.getSelectedItem();
	List list = new ArrayList();
	if (selectedType instanceof UComponent) {
	    list.add(0, selectedType);
	} else {
	    list.add(0, "<<Unspecified>>");
	}
	mp.put("c19", list);

	if (definitionArea.getText() != null)
	    mp.put("d0", definitionArea.getText());

	return mp;
    }

    /**
     * Appends each classifier visible from the model in the order the entity store returns them,
     * then installs a new ActualParameterRenderer on every call.
     */
    public void setAllTypes(JComboBox combo) {
	List types = getEntityStore().getVisibleClassifiers(model);
	for (Iterator i = types.iterator(); i.hasNext();) {
	    combo.addItem((UClassifier)i.next());
	}
	ActualParameterRenderer alpr = new ActualParameterRenderer(combo);
	combo.setRenderer(alpr);
    }

    public void setSelectedComponent(UComponent component) {
	typeCombo.setSelectedItem(component);
    }

    /**
     * Returns null when the placeholder, nothing, or a classifier that is not a component is
     * selected.
     */
    public UClassifier getSelectedComponent() {
	Object obj = typeCombo.getSelectedItem();
	if (obj instanceof UComponent) {
	    return (UClassifier)obj;
	}
	return null;
    }

    protected FileNameField nameField = null;
    protected CharSetComboBox typeCombo = null;
    protected DefinitionTextArea definitionArea = null;
    private JButton propertyButton;
    private JButton newButton;
    JPanel panel = null;
    FormLayout layout = null;
    JPanel buttonPanel = null;

    /**
     * The buttons exist only after initTab, so the check skips button work before then. With
     * classifiers, New is disabled and Property enabled; without, only Property is disabled and
     * New keeps its state.
     */
    protected void updateEnabledState() {
	super.updateEnabledState();
	if ( propertyButton != null ) {
	    List classifiers = ((UComponentInstance)model).getAllClassifiers();
	    if( !classifiers.isEmpty() ) {
		newButton.setEnabled(false);
		propertyButton.setEnabled(true);
	    } else {
		propertyButton.setEnabled(false);
	    }
	}
    }

    /**
     * Example: an instance with classifiers [C1, C2] selects C1, disables New and enables
     * Property; an instance with none selects the placeholder, enables New and disables Property.
     */
    private void updateButtonStates() {
	List classifiers = ((UComponentInstance)model).getAllClassifiers();
	if(!classifiers.isEmpty()) {
	    typeCombo.setSelectedItem(classifiers.get(0));
	    newButton.setEnabled(false);
	    propertyButton.setEnabled(true);
	} else {
	    typeCombo.setSelectedItem("<<Unspecified>>");
	    newButton.setEnabled(true);
	    propertyButton.setEnabled(false);
	}
    }
}
