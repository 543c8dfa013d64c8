/*
 * Base tab for a state that holds just its name: initTab builds a single name field, applyModel
 * copies the state's name into it, and getModelParameters returns the field text under key n0.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jview.FileNameField;
import JP.co.obnevio.caddies.jomt.jview.FormLayout;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * StateのName用のタブです。
 */
@SuppressWarnings("serial")
public class SimpleStateNameTab extends ModelTab {
    
    protected FileNameField nameField = null;
    
    /**
     * タブの部品を構築します。
     */
    @Override
    protected void initTab() {
        JPanel mainPanel = new JPanel(new BorderLayout());

        JPanel panel = new JPanel();
        FormLayout layout = new FormLayout();
        panel.setLayout(layout);

        nameField = new FileNameField();
        nameField.setBackground(Color.white);
        addLabeledField(panel, layout, "projectview.item.name.label", nameField);

        mainPanel.add(BorderLayout.NORTH, panel);
        add(mainPanel);
    }

    /**
     * 変更されたパラメータのリストを返します。<BR>
     */
    @Override
    public List getModelParameters() {
        List parameters = new ArrayList();
        ModelParameters mp = new ModelParameters(model, 1, UState.class);

        // The text is put unconditionally, so an empty field is sent as an empty name.
        mp.put("n0", nameField.getText());
        parameters.add(mp);
        return parameters;
    }

    /**
     * タブのヘッダラベルを返します。<BR>
     */
    @Override
    public String getTabName() {
        return localize("projectview.tab.base.label");
    }

    /**
     * 選択されたインスタンスをタブに反映します。
     */
    @Override
    protected void applyModel() {
        init();
        setToolbarsEnabled(false);
        UState state = (UState)model;
        // A null name shows as an empty field, so an unnamed state displays nothing instead of
        // keeping the last state's name.
        if ( state.getNameString() != null ) {
            nameField.setText(state.getNameString());
        } else {
            nameField.setText("");
        }
        setToolbarsEnabled(true);
    }
    
}
