/*
 * Property tab for a node instance with a name field, a type combo of visible classifiers,
 * property and new buttons, and a definition text area. initTab builds the widgets. applyModel
 * reloads the combo and fills the fields from the model, and getModelParameters turns the fields
 * back into a single ModelParameters entry. The combo always holds "<<Unspecified>>" first, then
 * the classifiers. syncSelection selects the model's first classifier and sets the two buttons to
 * match. setToolbarsEnabled(false) and setToolbarsEnabled(true) bracket both building and filling.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jview.CharSetComboBox;
import JP.co.obnevio.caddies.jomt.jview.FileNameField;
import JP.co.obnevio.caddies.jomt.jview.FormLayout;
import JP.co.obnevio.caddies.jomt.jview.ReferenceComboBox;
import JP.co.obnevio.caddies.jomt.jview.DefinitionTextArea;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UNodeInstance;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleNodeInstance;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class NodeInstanceTab extends ModelTab {
    protected FileNameField nameField = null;
    protected CharSetComboBox typeCombo = null;
    protected DefinitionTextArea definitionField = null;
    private JButton propertyButton;
    private JButton newButton;

    @Override
    protected void initTab() {
        setToolbarsEnabled(false);

        JPanel upp = new JPanel(new BorderLayout());

        JPanel labelPanel = new JPanel();
        FormLayout layout = new FormLayout();
        labelPanel.setLayout(layout);

        nameField = new FileNameField(10);
        addLabeledField(labelPanel, layout,
                        "projectview.item.name.label", nameField);

        // The field is typed CharSetComboBox, so ReferenceComboBox must be a subtype of it; the
        // placeholder is added before the classifiers so it is always item 0.
        typeCombo = new ReferenceComboBox();
        typeCombo.setMaximumRowCount(20);
        typeCombo.addItem("<<Unspecified>>");
        setAllTypes(typeCombo);
        typeCombo.addPopupMenuListener(new TypeComboPopupListener(this));
        typeCombo.setBackground(Color.white);
        addLabeledField(labelPanel, layout,
                        "projectview.item.type.label", typeCombo);

        propertyButton = new JButton(localize("projectview.button.property.label"));
        propertyButton.setToolTipText(localize("projectview.button.property_base_node.tooltip"));
        propertyButton.addActionListener(new CommandAction("OpenNodePropertyView"));
        setMinimumHeight(propertyButton);
        newButton = new JButton(localize("projectview.button.new.label"));
        newButton.setToolTipText(localize("projectview.button.new_base_node.tooltip"));
        newButton.addActionListener(new CommandAction("OpenNewNodePropertyView"));
        setMinimumHeight(newButton);
        JPanel buttonPanel = new JPanel(new GridLayout(1,0));
        buttonPanel.add(propertyButton);
        buttonPanel.add(newButton);
        // The empty label takes the slot a caption would fill, so the button panel lines up with
        // the labeled rows above it.
        JLabel dummyLabel1 = new JLabel("");
        layout.addComponent(dummyLabel1, 1, false);
        labelPanel.add(dummyLabel1);
        layout.addComponent(buttonPanel, 2, true);
        labelPanel.add(buttonPanel);

        // A null field adds only the caption; the definition area itself is placed under the form
        // by addTextArea below.
        addLabeledField(labelPanel, layout,
                        "projectview.item.definition.label", null);

        upp.add("North", labelPanel);

        definitionField = addTextArea(upp);
        add(upp);
        setToolbarsEnabled(true);
    }

    @Override
    public void applyModel() {
        // The combo is rebuilt on every apply, so classifiers that have become visible since the
        // last call appear and the selection follows the current model.
        init();
        setToolbarsEnabled(false);
        reloadTypes();

        // The model is cast to UNodeInstance, so applying any other model type fails with a
        // ClassCastException.
        SimpleNodeInstance instance = new SimpleNodeInstance(null,
            (UNodeInstance)model);

        nameField.setText(instance.getName());
        setTextArea(definitionField, instance.getDefinition());

        setToolbarsEnabled(true);
    }

    public void reloadTypes() {
        // The placeholder must be re-added before syncSelection runs, because syncSelection
        // selects it when the instance has no classifier.
        typeCombo.removeAllItems();
        typeCombo.addItem("<<Unspecified>>");
        setAllTypes(typeCombo);
        syncSelection();
        typeCombo.doLayout();
    }

    @Override
    public String getTabName() {
        return localize("projectview.tab.base.label");
    }

    @Override
    public List getModelParameters() {
        List list = new ArrayList();
        list.add(buildParameters());
        return list;
    }

    protected ModelParameters buildParameters() {
        // The name is stored under "n0" and the definition under "d0". Each is put only when its
        // text is non-null, so a null leaves the key absent.
        ModelParameters params = new ModelParameters(model, 1,
            UNodeInstance.class);
        if (nameField.getText() != null) {
            params.put("n0", nameField.getText());
        }

        Object selectedItem = typeCombo.getSelectedItem();
        List classList = new ArrayList();
        // Only a UNode is passed on. A selected classifier that is not a UNode, or the
        // placeholder, is sent as the one-element list ["<<Unspecified>>"] under "c19".
        if (selectedItem instanceof UNode) {
            classList.add(0, selectedItem);
        }
        else {
            classList.add(0, "<<Unspecified>>");
        }
        params.put("c19", classList);

        if (definitionField.getText() != null) {
            params.put("d0", definitionField.getText());
        }

        return params;
    }

    @Override
    public void setAllTypes(JComboBox box) {
        // Every visible classifier is added without filtering, and a new renderer is installed on
        // each call, so each reloadTypes replaces the previous renderer.
        for (UClassifier classifier : (List<UClassifier>) getEntityStore().getVisibleClassifiers(model)) {
            box.addItem(classifier);
        }

        box.setRenderer(new ActualParameterRenderer(box));
        return;
    }

    public void setSelectedType(UNode base) {
        typeCombo.setSelectedItem(base);
        return;
    }

    /**
     * Returns null when the placeholder or a non-UNode classifier is selected.
     */
    public UClassifier getSelectedType() {
        Object item = typeCombo.getSelectedItem();
        if (item instanceof UNode) {
            return (UClassifier)item;
        }
        return null;
    }

    @Override
    protected void updateEnabledState() {
        super.updateEnabledState();
        if (propertyButton != null) {
            // The null check covers calls made before initTab has created the buttons. When there
            // are no classifiers, only the property button is changed, and newButton keeps
            // whatever syncSelection last set.
            if (!((UNodeInstance)model).getAllClassifiers().isEmpty()) {
                newButton.setEnabled(false);
                propertyButton.setEnabled(true);
            }
            else {
                propertyButton.setEnabled(false);
            }
        }
    }

    private void syncSelection() {
        // With at least one classifier the first one is selected and only the property button is
        // enabled. With none the placeholder is selected and only the new button is enabled.
        List classifiers = ((UNodeInstance)model).getAllClassifiers();
        if (!classifiers.isEmpty()) {
            typeCombo.setSelectedItem(classifiers.get(0));
            newButton.setEnabled(false);
            propertyButton.setEnabled(true);
        }
        else {
            typeCombo.setSelectedItem("<<Unspecified>>");
            newButton.setEnabled(true);
            propertyButton.setEnabled(false);
        }
    }
}
