/*
 * Base property tab for final states, with a name field and a definition area. applyModel fills
 * them from a UFinalState and shows an empty name when it has none. getModelParameters returns one
 * ModelParameters entry typed as UState that holds the name and definition.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jview.FileNameField;
import JP.co.obnevio.caddies.jomt.jview.FormLayout;
import JP.co.obnevio.caddies.jomt.jview.DefinitionTextArea;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UFinalState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

public class FinalStatePropertyTab extends ModelTab{

    protected FileNameField nameField = null;
    protected DefinitionTextArea definitionField = null;

    protected void initTab(){
        // The form sits at the top of a BorderLayout panel, and addTextArea attaches the
        // definition area to this same panel.
        JPanel panel = new JPanel(new BorderLayout());
        JPanel corePanel = new JPanel();

        FormLayout layout = new FormLayout();
        corePanel.setLayout(layout);

        nameField  = new FileNameField();
        nameField.setBackground(Color.white);

        addLabeledField(corePanel, layout, "projectview.item.name.label", nameField);

        addLabeledField(corePanel, layout, "projectview.item.definition.label",null);

        panel.add("North", corePanel);
        definitionField = addTextArea(panel);

        add(panel);
    }

    public List getModelParameters(){
        List list = new ArrayList();
        ModelParameters params = new ModelParameters(model, 1, UState.class);

        // The name is put even when getText returns null, unlike the definition, which is skipped
        // when null.
        params.put("n0", nameField.getText());

        String def = definitionField.getText();
        if( def != null ){
            params.put("d0", def);
        }

        list.add(params);
        return list;
    }

    public String getTabName(){
        return localize("projectview.tab.base.label");
    }

    protected void applyModel(){
        init();

        setToolbarsEnabled(false);

        // The cast requires a UFinalState; other elements throw ClassCastException.
        UFinalState currentModel = (UFinalState)model;

        if ( currentModel.getNameString() != null ) {
            nameField.setText(currentModel.getNameString());
        } else {
            nameField.setText("");
        }
        setTextArea(definitionField, currentModel.getDefinitionString());

        setToolbarsEnabled(true);
    }
}
