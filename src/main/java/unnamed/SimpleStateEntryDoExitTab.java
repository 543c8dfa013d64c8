/*
 * Tab for editing a state's entry, do and exit behaviours as plain text fields. initTab builds
 * three labeled fields, and applyModel fills each one from the name of the state's matching
 * action, or with an empty string when that action is absent. getModelParameters returns one
 * parameter set holding all three texts.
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
 * StateのEntry/Do/Exit用のタブです。
 */
@SuppressWarnings("serial")
public class SimpleStateEntryDoExitTab extends ModelTab {
    
    /**
     * Each field shows only the name of its action.
     */
    protected FileNameField entryField = null;
    protected FileNameField doField = null;
    protected FileNameField exitField = null;
    
    /**
     * タブの部品を構築します。
     */
    @Override
    protected void initTab() {
        JPanel mainPanel = new JPanel(new BorderLayout());

        JPanel panel = new JPanel();
        FormLayout layout = new FormLayout();
        panel.setLayout(layout);

        entryField = new FileNameField();
        entryField.setBackground(Color.white);
        addLabeledField(panel, layout, "projectview.item.entry.label", entryField);

        doField = new FileNameField();
        doField.setBackground(Color.white);
        addLabeledField(panel, layout, "projectview.item.do.label", doField);

        exitField = new FileNameField();
        exitField.setBackground(Color.white);
        addLabeledField(panel, layout, "projectview.item.exit.label", exitField);

        mainPanel.add(BorderLayout.NORTH, panel);
        add(mainPanel);
    }

    /**
     * 変更されたパラメータのリストを返します。<BR>
     */
    @Override
    public List getModelParameters() {
        List parameters = new ArrayList();
        // Unlike the name tabs, all three texts are put unconditionally, even when empty, under
        // keys e7, d5 and e9.
        ModelParameters mp = new ModelParameters(model, 1, UState.class);

        mp.put("e7", entryField.getText());
        mp.put("d5", doField.getText());
        mp.put("e9", exitField.getText());
        parameters.add(mp);
        return parameters;
    }

    /**
     * タブのヘッダラベルを返します。<BR>
     */
    @Override
    public String getTabName() {
        return localize("projectview.tab.entry_do_exit.label");
    }

    /**
     * 選択されたインスタンスをタブに反映します。
     */
    @Override
    protected void applyModel() {
        // Toolbars stay disabled while the three fields are set.
        init();
        setToolbarsEnabled(false);
        UState state = (UState)model;
        // A missing action is shown as an empty string, so a field never keeps text left over from
        // a previously shown state.
        if ( state.getEntry() != null ) {
            entryField.setText(state.getEntry().getNameString());
        } else {
            entryField.setText("");
        }
        if ( state.getDoActivity() != null ) {
            doField.setText(state.getDoActivity().getNameString());
        } else {
            doField.setText("");
        }
        if ( state.getExit() != null ) {
            exitField.setText(state.getExit().getNameString());
        } else {
            exitField.setText("");
        }
        setToolbarsEnabled(true);
    }
    
}
