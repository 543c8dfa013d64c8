/*
 * Narrows the transition property form to source, target and guard by overriding initTab of
 * TransitionBaseTab. Trigger, effect and weight fields are never created here, so they stay null.
 * The inherited show methods then skip them, and the inherited parameter builder sends an empty
 * string for each.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jview.FileNameField;
import JP.co.obnevio.caddies.jomt.jview.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class ActivityTransitionTab extends TransitionBaseTab {

    @Override
    protected void initTab() {
        JPanel panel = new JPanel(new BorderLayout());
        JPanel form = new JPanel();
        FormLayout layout = new FormLayout();
        form.setLayout(layout);
        sourceLabel = new JLabel("");
        addLabeledField(form, layout, "projectview.item.source.label", sourceLabel);
        targetLabel = new JLabel("");
        addLabeledField(form, layout, "projectview.item.target.label", targetLabel);
        guardField = new FileNameField();
        guardField.setBackground(Color.white);
        addLabeledField(form, layout, "ui.flowchart.guard.label", guardField);
        panel.add("North", form);
        add(panel);
    }
}
