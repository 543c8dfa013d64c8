/*
 * Shows and edits the name of the state machine behind a state chart diagram. initTab builds a
 * one-field form, applyModel fills it from the model, and getModelParameters sends the field text
 * back as a single parameter set.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jview.FileNameField;
import JP.co.obnevio.caddies.jomt.jview.FormLayout;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

public class StateMachineTab extends ModelTab {

    protected FileNameField stateMachineField = null;

    @Override
    protected void initTab() {
        JPanel panel = new JPanel(new BorderLayout());
        JPanel form = new JPanel();
        FormLayout layout = new FormLayout();
        form.setLayout(layout);
        stateMachineField = new FileNameField();
        stateMachineField.setBackground(Color.white);
        addLabeledField(form, layout, "projectview.item.statemachine.label", stateMachineField);
        panel.add("North", form);
        add(panel);
    }

    @Override
    public List getModelParameters() {
        List list = new ArrayList();
        // The field text is always sent under s16 with no null or empty check, so clearing the
        // field sends an empty string.
        ModelParameters param = new ModelParameters(model, 1, UDiagram.class);
        param.put("s16", stateMachineField.getText());
        list.add(param);
        return list;
    }

    @Override
    public String getTabName() {
        return localize("projectview.tab.statemachine.label");
    }

    @Override
    protected void applyModel() {
        init();
        // For any model other than a state chart diagram it returns right after init, leaving the
        // field and toolbars as they were.
        if (!(model instanceof UStateChartDiagram)) {
            return;
        }
        setToolbarsEnabled(false);
        UStateChartDiagram ucd = (UStateChartDiagram)model;
        // A diagram without a state machine shows an empty field rather than the previous
        // diagram's name.
        if (ucd.getStateMachine() != null) {
            stateMachineField.setText(ucd.getStateMachine().getNameString());
        } else {
            stateMachineField.setText("");
        }
        setToolbarsEnabled(true);
    }
}
