/*
 * Edits an interaction use in a property tab through a name field, an argument field and a combo
 * box that picks the sequence diagram whose interaction it refers to, plus two buttons tied to
 * that reference. applyModel loads the model into the form, rebuilding the combo first through
 * updateDiagramChoice. getModelParameters packs the current form contents into one parameter set.
 * Toolbars are switched off while the form is built or loaded and switched back on afterwards.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jmodel.InteractionUsePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.CharSetComboBox;
import JP.co.obnevio.caddies.jomt.jview.FileNameField;
import JP.co.obnevio.caddies.jomt.jview.FormLayout;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionUse;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInteractionUse;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class InteractionUsePropertyPanel extends ModelTab {

    private FileNameField nameField = null;

    private FileNameField argumentField = null;

    private CharSetComboBox refersToCombo = null;

    private JButton newButton;

    private JButton propertyButton;

    @Override
    protected void initTab() {

        setToolbarsEnabled(false);

        JPanel p = new JPanel(new BorderLayout());

        JPanel panel = new JPanel();
        FormLayout layout = new FormLayout();
        panel.setLayout(layout);

        nameField = new FileNameField(10);
        nameField.setBackground(Color.white);
        addLabeledField(panel, layout, "projectview.item.name.label", nameField);
        nameField.setEditable(true);

        argumentField = new FileNameField(10);
        argumentField.setBackground(Color.white);
        addLabeledField(panel, layout, "projectview.item.argument.label", argumentField);
        argumentField.setEditable(true);

        refersToCombo = new CharSetComboBox();
        refersToCombo.setMaximumRowCount(20);

        // The placeholder is the first entry and survives every rebuild, and the same string marks
        // "no reference" in applyModel and getModelParameters.
        refersToCombo.addItem("<<Unspecified>>");
        fillDiagramChoices(refersToCombo);

        refersToCombo.addPopupMenuListener(new RefersToPopupListener(this));
        refersToCombo.setBackground(Color.white);
        addLabeledField(panel, layout, "projectview.item.refersto.label", refersToCombo);

        propertyButton = new JButton(localize("projectview.button.property.label"));
        propertyButton.setToolTipText(localize("projectview.button.property_referto_sequencediagram.tooltip"));
        propertyButton.addActionListener(new CommandAction("OpenSequenceDiagramPropertyView"));
        setMinimumHeight(propertyButton);

        newButton = new JButton(localize("projectview.button.new.label"));
        newButton.setToolTipText(localize("projectview.button.new_referto_sequencediagram.tooltip"));
        newButton.addActionListener(new CommandAction("OpenNewDiagramSequencePropertyView%true"));
        setMinimumHeight(newButton);

        JPanel buttonPanel = new JPanel(new GridLayout(1, 0));
        buttonPanel.add(propertyButton);
        buttonPanel.add(newButton);
        // An empty label fills the label slot of the form row, so the button pair lines up with
        // the fields above.
        JLabel dummy = new JLabel("");
        layout.addComponent(dummy, 1, false);
        panel.add(dummy);
        layout.addComponent(buttonPanel, 2, true);
        panel.add(buttonPanel);

        p.add("North", panel);
        add(p);

        setToolbarsEnabled(true);
    }

    // Offers every diagram except the one on which this interaction use is drawn.
    private void fillDiagramChoices(CharSetComboBox combo) {
        // The presentation check sits inside the loop, so with no model, no presentations or a
        // presentation without a diagram, nothing is added and only the placeholder remains.
        // Example: with diagrams A, B and C and the use drawn on B, the combo gets A and C.
        for (UDiagram element : (List<UDiagram>) getSequenceDiagrams()) {
            if (model != null && !model.getPresentations().isEmpty()) {
                // Only the first presentation decides which diagram is left out, and diagrams are
                // compared by identity.
                InteractionUsePresentation presentation = (InteractionUsePresentation) model.getPresentations().get(0);
                UDiagram diag = presentation.getDiagram();
                if (diag != null && element != diag) {
                    combo.addItem(element);
                }
            }
        }
        combo.setRenderer(new ActualParameterRenderer(combo));
    }

    private List getSequenceDiagrams() {
        return ModelQueries.getSequenceDiagrams(AppState.projectContext.getCurrentProject().doc);
    }

    @Override
    public List getModelParameters() {
        ModelParameters param = new ModelParameters(model, 1, UMessage.class);
        List list = new ArrayList();
        String txt;

        txt = nameField.getText();
        if (txt != null) {
            param.put("n0", txt);
        }

        txt = argumentField.getText();
        if (txt != null) {
            param.put("a27", txt);
        }

        // The diagram's first interaction is stored only if the entity store holds it. Otherwise,
        // or when the placeholder is selected, the placeholder string goes under the same key.
        Object item = refersToCombo.getSelectedItem();
        if (item instanceof USequenceDiagram) {
            UInteraction interaction = null;
            USequenceDiagram diagram = (USequenceDiagram) item;
            if (diagram.getCollaboration() != null) {
                if (diagram.getCollaboration().getInteractions() != null) {
                    interaction = (UInteraction) diagram.getCollaboration().getInteractions().get(0);
                }
            }
            if (getEntityStore().contains(interaction)) {
                param.put("r27", interaction);
            } else {
                param.put("r27", "<<Unspecified>>");
            }
        } else {
            param.put("r27", "<<Unspecified>>");
        }

        // The list always holds exactly one parameter set.
        list.add(param);
        return list;
    }

    @Override
    public String getTabName() {
        return localize("projectview.tab.base.label");
    }

    @Override
    protected void applyModel() {
        init();
        setToolbarsEnabled(false);
        // The choices are rebuilt before anything is selected, so the combo reflects the project's
        // current diagrams and not those from an earlier load.
        updateDiagramChoice();

        SimpleInteractionUse simple = (SimpleInteractionUse)SimpleUmlUtil.getSimpleUml(model);
        nameField.setText(simple.getName());
        argumentField.setText(simple.getArgument());

        UInteractionUse use = (UInteractionUse) model;
        UInteraction interaction = use.getRefersTo();

        // Exactly one button is enabled: with a reference, the property button opens it; without
        // one, the new button offers to create a diagram.
        if (interaction != null) {
            refersToCombo.setSelectedItem(interaction);
            newButton.setEnabled(false);
            propertyButton.setEnabled(true);
        } else {
            refersToCombo.setSelectedItem("<<Unspecified>>");
            newButton.setEnabled(true);
            propertyButton.setEnabled(false);
        }
        setToolbarsEnabled(true);
    }

    public void updateDiagramChoice() {
        // The reference is read before the combo is cleared. The diagram whose first interaction
        // is that same object, compared by identity, is then selected again.
        UInteraction interaction = ((UInteractionUse) model).getRefersTo();
        
        refersToCombo.removeAllItems();
        refersToCombo.addItem("<<Unspecified>>");
        fillDiagramChoices(refersToCombo);
        if (interaction != null) {
            // Every sequence diagram in the project is searched, not just the entries now in the
            // combo.
            for (USequenceDiagram diagram : (List<USequenceDiagram>) getSequenceDiagrams()) {
                Object inter = diagram.getCollaboration().getInteractions().get(0);
                if (inter == interaction) {
                    refersToCombo.setSelectedItem(diagram);
                }
            }
        }

        refersToCombo.doLayout();
    }

    /**
     * Returns null whenever the placeholder or any other non-diagram item is selected.
     */
    public USequenceDiagram getSelectedDiagram() {
        Object item = refersToCombo.getSelectedItem();
        if (item instanceof USequenceDiagram) {
            return (USequenceDiagram) item;
        }
        return null;
    }

    @Override
    protected void updateEnabledState() {
        super.updateEnabledState();
        // The buttons exist only after initTab has run, so this step is skipped if the method is
        // called before then.
        if (propertyButton != null) {
            UInteraction interaction = ((UInteractionUse) model).getRefersTo();
            if (interaction != null) {
                newButton.setEnabled(false);
                propertyButton.setEnabled(true);
            } else {
                // Without a reference only the property button is turned off, and the new button
                // keeps whatever state it had.
                propertyButton.setEnabled(false);
            }
        }
    }
}
