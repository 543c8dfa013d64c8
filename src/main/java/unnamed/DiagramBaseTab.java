/*
 * Builds and runs the property form for an ER diagram: name, notation, model type, display level,
 * align-start flag and definition. initTab builds the widgets once, applyModel loads the diagram
 * into them, and buildModelParameters writes them back under short keys. Model type and display
 * level use ComboItem, so stored values and shown labels differ; findModelTypeItem and
 * findDisplayLevelItem map a stored value back to its item. updateEnabledState turns the notation,
 * model-type, display-level and align-start widgets off when isLanguageTypeP is false.
 */
package unnamed;

import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jview.CharSetComboBox;
import JP.co.obnevio.caddies.jomt.jview.ElementNames;
import JP.co.obnevio.caddies.jomt.jview.FileNameField;
import JP.co.obnevio.caddies.jomt.jview.FormLayout;
import JP.co.obnevio.caddies.jomt.jview.DefinitionTextArea;

import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class DiagramBaseTab extends ModelTab {
   
    /**
     * Localized once, when the class loads, and shared by all instances.
     */
    private static final String LOGICAL_MODE_LABEL
    = localize("ui.er_diagram_mode_type.logical.label");
    private static final String PHYSICAL_MODE_LABEL
    = localize("ui.er_diagram_mode_type.physical.label");
    
    protected JPanel panel;
    protected FileNameField nameField;
    protected FormLayout layout = null;
    protected JLabel infoLabel = null;
    protected CharSetComboBox notationCombo = null;
    protected CharSetComboBox modelTypeCombo = null;
    protected DefinitionTextArea definitionArea = null;
    protected CharSetComboBox displayLevelCombo = null;
    protected LabeledCheckBox alignStartCheck = null;

    protected void initTab(){
        // Adding the combo boxes' first items selects them; no update may run for that.
        setToolbarsEnabled(false);
        panel= new JPanel();
        layout = new FormLayout();
        panel.setLayout(layout);
        
        infoLabel = new JLabel();

        nameField = new FileNameField(10);
        addLabeledField(panel, layout,
                        "projectview.item.name.label", nameField);
        
        notationCombo = new CharSetComboBox();
        // Plain strings, stored as n5 directly and selected by matching the diagram's notation
        // value.
        notationCombo.addItem("IDEF1X");
        notationCombo.addItem("IE");
        notationCombo.setBackground(Color.white);
        addLabeledField(panel, layout,
                        "projectview.item.notation.label", notationCombo);

        modelTypeCombo = new CharSetComboBox();
        // "Logical Model" and "Physical Model" are the values saved under m14; only the localized
        // label is shown.
        modelTypeCombo.addItem(
            new ComboItem(this, "Logical Model",
            LOGICAL_MODE_LABEL));
        modelTypeCombo.addItem(
            new ComboItem(this, "Physical Model",
            PHYSICAL_MODE_LABEL));
        modelTypeCombo.setBackground(Color.white);
        addLabeledField(panel, layout,
                        "projectview.item.modeltype.label", modelTypeCombo);

        
        displayLevelCombo = new CharSetComboBox();
        // Display-level values also come from localize, so the stored value depends on the
        // resource text, and findDisplayLevelItem matches against it.
        displayLevelCombo.addItem(
            new ComboItem(this,
                    localize("projectview.er_displaylevel.entity"),
            localize("projectview.er_displaylevel.entity.label")));
        displayLevelCombo.addItem(
            new ComboItem(this,
                    localize("projectview.er_displaylevel.primarykey"),
                    localize("projectview.er_displaylevel.primarykey.label")));
        displayLevelCombo.addItem(
                new ComboItem(this,
                        localize("projectview.er_displaylevel.attribute"),
                            localize("projectview.er_displaylevel.attribute.label")));
        displayLevelCombo.setBackground(Color.white);
        addLabeledField(panel, layout,
                "projectview.item.er_diagram_display_level.label",
                displayLevelCombo);

        alignStartCheck = new LabeledCheckBox();
        addLabeledField(panel, layout,
                        "projectview.item.align_start_postition.label",
                        alignStartCheck);
        
        // Label-only row; the definition text area is added to the tab itself, below the panel
        // placed North.
        addLabeledField(panel, layout,
                        "projectview.item.definition.label", null);
        
        add("North", panel);

        definitionArea = addTextArea( this );
        setToolbarsEnabled(true);
    }
    protected void updateEnabledState(){
        // Notation and model type follow isLanguageTypeP both ways; display level and align-start
        // are only ever turned off here, otherwise keeping the superclass state.
        super.updateEnabledState();
        
        if( modelTypeCombo!= null){
            if( isLanguageTypeP() ) {
                modelTypeCombo.setEnabled(true);
            }
            else {
                modelTypeCombo.setEnabled(false);
            }
        }

        if( notationCombo != null ){
            if( isLanguageTypeP() ) {
                notationCombo.setEnabled(true);
            }
            else {
                notationCombo.setEnabled(false);
            }
        }
        
        if( displayLevelCombo != null && !isLanguageTypeP() ) {
            displayLevelCombo.setEnabled(false);
        }

        if( alignStartCheck != null && !isLanguageTypeP() ) {
            alignStartCheck.setEnabled(false);
        }
        
    }
    public String getTabName(){
        return localize("projectview.tab.base.label");
    }
    public void applyModel(){
        init();
        setToolbarsEnabled( false );
        
        UERDiagram d = (UERDiagram)model;
        String path = ElementNames.toPath(model);
        infoLabel.setText(path);
        infoLabel.setToolTipText(path);
        // A small minimum size lets a long element path shrink instead of widening the form.
        infoLabel.setMinimumSize(new Dimension(100, 10));
        
        nameField.setText(d.getNameString());
        
        notationCombo.setSelectedItem(d.getNotation());
        
        // The items are ComboItems, so the stored string must be mapped to its item before it can
        // be selected.
        modelTypeCombo.setSelectedItem(
                            findModelTypeItem(d.getModelType()));
        
        alignStartCheck.setSelected(d.isAlignStartPos());
        
        setTextArea(definitionArea, d.getDefinitionString());

        displayLevelCombo.setSelectedItem(
        	findDisplayLevelItem(d.getDisplayLevel()));
        
        setToolbarsEnabled(true);
    }
    /**
     * Builds one parameter set without any validation, matching a single-model tab.
     */
    public List getModelParameters(){
        List l = new ArrayList();
        l.add( buildModelParameters() );
        return l;
    }
    /**
     * Keys: n0 name, n5 notation, m14 model type, a30 align start, d0 definition, e21 display
     * level.
     */
    protected ModelParameters buildModelParameters(){
        ModelParameters mp = new ModelParameters(
                    model, 1, UERDiagram.class);
        
        String name = nameField.getText();
        if(name != null) {
            mp.put("n0", name);
        }

        mp.put("n5", notationCombo.getSelectedItem());
        
        Object selected = modelTypeCombo.getSelectedItem();
        // Relies on every model-type item being a ComboItem.
        ComboItem item = (ComboItem)selected;
        mp.put("m14", item.getValue());

        if(alignStartCheck!=null){
            mp.put("a30", alignStartCheck.isSelected());
        }
        
        String definition = definitionArea.getText();
        if(definition != null) {
            mp.put("d0", definition);
        }
        
        Object item2 = displayLevelCombo.getSelectedItem();
        ComboItem item3 = (ComboItem)item2;
        // With no display level selected, e21 is omitted and the stored level is left as it is.
        if(item3 != null) {
            mp.put("e21", item3.getValue());
        }

        return mp;
    }
    /**
     * Linear search for the first item whose value equals the argument; for example "Physical
     * Model" yields the second item, and an unknown value yields null.
     */
    private Object findModelTypeItem(String modelTypeValue) {
        for(int i = 0 ; i < modelTypeCombo.getItemCount() ; i++) {
            ComboItem item = (ComboItem)modelTypeCombo.getItemAt(i);
            if(item.getValue().equals(modelTypeValue)) {
                return modelTypeCombo.getItemAt(i);
            }
        }
        return null;
    }
    
    /**
     * Same search over the display-level items; null when no value matches.
     */
    private Object findDisplayLevelItem(String displyLevelValue) {
    	for( int i = 0; i < displayLevelCombo.getItemCount(); i++ ) {
    		ComboItem item = (ComboItem)displayLevelCombo.getItemAt(i);
    		if( item.getValue().equals( displyLevelValue ) ) {
    			return displayLevelCombo.getItemAt(i);
    		}
    	}
    	return null;
    }
}
