/*
 * Base property tab for generalizations, with a name field and a definition area. applyModel reads
 * the name and definition through a SimpleGeneralization wrapper over the UGeneralization.
 * createModelParameters writes the edited texts back as one ModelParameters entry for
 * UGeneralization, and getModelParameters wraps that entry in a list.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jview.FileNameField;
import JP.co.obnevio.caddies.jomt.jview.FormLayout;
import JP.co.obnevio.caddies.jomt.jview.DefinitionTextArea;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleGeneralization;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

public class GeneralizationPropertyTab extends ModelTab{

    protected FileNameField nameField = null;
    protected DefinitionTextArea definitionField = null;
    private List items;

    protected void initTab(){
        // Toolbars are disabled while the form is built and re-enabled at the end.
        setToolbarsEnabled(false);
        JPanel panel = new JPanel(new BorderLayout());
        JPanel corePanel = new JPanel();

        FormLayout layout = new FormLayout();
        corePanel.setLayout(layout);

        nameField  = new FileNameField(10);

        addLabeledField(corePanel, layout, "projectview.item.name.label", nameField);

        addLabeledField(corePanel, layout, "projectview.item.definition.label",null);

        panel.add("North", corePanel);
        definitionField = addTextArea(panel);

        add(panel);
        setToolbarsEnabled(true);
    }

    public void applyModel(){
        init();
        setToolbarsEnabled(false);
        UGeneralization currentForm = (UGeneralization) model;
        SimpleGeneralization currentModel
                = new SimpleGeneralization(null, currentForm);

        // A null name or definition does not write to its field, so that field keeps whatever init
        // left in it.
        String value = currentModel.getName();
        if(value != null){
            nameField.setText(value);
        }

        value = currentModel.getDefinition();
        if(value != null){
            setTextArea(definitionField, value);
        }

        if(items == null){
            items = new ArrayList();
            items.add("");
        }
        setToolbarsEnabled(true);
    }

    public List getModelParameters(){
        List list = new ArrayList();
        ModelParameters params = createModelParameters();

        // Only a non-null entry is added, so a createModelParameters override that returns null
        // yields an empty list.
        if( params != null ){ list.add(params); }
        return list;
    }

    public String getTabName(){
        return localize("projectview.tab.base.label");
    }

    /**
     * Keys are put only for non-null field texts.
     */
    protected ModelParameters createModelParameters(){
        ModelParameters params = new ModelParameters(model, 1, UGeneralization.class);
        String str = nameField.getText();
        if( str != null ){
           params.put("n0", str);
        }
        str = definitionField.getText();
        if( str != null ){
            params.put("d0", str);
        }
        return params;
    }
}
