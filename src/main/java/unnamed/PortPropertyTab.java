/*
 * Shows a port's properties as a form and turns the user's edits back into model parameter sets.
 * initTab builds the widgets once. applyModel fills them from the port and its SimplePort wrapper,
 * with the type modifier read from the "jude.type_modifier" tagged value. getModelParameters
 * returns one set for the port fields and one for that tagged value. The type combo and its
 * property and new buttons are kept in step by updateTypeChoices and updateEnabledState.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jview.CharSetComboBox;
import JP.co.obnevio.caddies.jomt.jview.FileNameField;
import JP.co.obnevio.caddies.jomt.jview.FormLayout;
import JP.co.obnevio.caddies.jomt.jview.ReferenceComboBox;
import JP.co.obnevio.caddies.jomt.jview.DefinitionTextArea;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePort;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PortPropertyTab extends ModelTab {

    /**
     * Created in initTab; these widget fields stay null until then.
     */
    protected FileNameField nameField = null;

    protected CharSetComboBox serviceCombo = null;

    protected CharSetComboBox visibilityCombo = null;

    protected CharSetComboBox behaviorCombo = null;

    protected CharSetComboBox multiplicityCombo = null;

    protected CharSetComboBox typeCombo = null;

    /**
     * Enabled only while the port has a type; newButton follows the opposite rule in
     * updateTypeChoices.
     */
    private JButton propertyButton;

    private JButton newButton;

    protected CharSetComboBox conjugatedCombo = null;

    protected FileNameField typeModifierField = null;

    protected DefinitionTextArea definitionField = null;

    @Override
    protected void initTab() {

        // Toolbars stay disabled while the widgets are built and are turned back on only at the
        // end; applyModel uses the same bracket.
        setToolbarsEnabled(false);

        JPanel panel = new JPanel(new BorderLayout());
        JPanel fieldsPanel = new JPanel();
        FormLayout formLayout = new FormLayout();
        fieldsPanel.setLayout(formLayout);
        nameField = new FileNameField(10);
        addLabeledField(fieldsPanel, formLayout, "projectview.item.name.label",
                nameField);

        // Visibility is offered for display, but applyModel and updateEnabledState always keep
        // this combo disabled.
        visibilityCombo = new CharSetComboBox();
        visibilityCombo.addItem(UVisibilityKind.PUBLIC);
        visibilityCombo.addItem(UVisibilityKind.PROTECTED);
        visibilityCombo.addItem(UVisibilityKind.PACKAGE);
        visibilityCombo.addItem(UVisibilityKind.PRIVATE);
        visibilityCombo.setBackground(Color.white);
        addLabeledField(fieldsPanel, formLayout, "projectview.item.visibility.label",
                visibilityCombo);

        serviceCombo = new CharSetComboBox();
        serviceCombo.addItem(Boolean.TRUE);
        serviceCombo.addItem(Boolean.FALSE);
        serviceCombo.setBackground(Color.white);
        addLabeledField(fieldsPanel, formLayout, "projectview.item.isservice.label",
                serviceCombo);

        behaviorCombo = new CharSetComboBox();
        behaviorCombo.addItem(Boolean.TRUE);
        behaviorCombo.addItem(Boolean.FALSE);
        behaviorCombo.setBackground(Color.white);
        addLabeledField(fieldsPanel, formLayout, "projectview.item.isbehavior.label",
                behaviorCombo);

        conjugatedCombo = new CharSetComboBox();
        // FALSE is listed first here, unlike the service and behavior combos.
        conjugatedCombo.addItem(Boolean.FALSE);
        conjugatedCombo.addItem(Boolean.TRUE);
        conjugatedCombo.setBackground(Color.white);
        addLabeledField(fieldsPanel, formLayout, "projectview.item.isconjugated.label",
                conjugatedCombo);

        addLabeledField(fieldsPanel, formLayout, "projectview.item.multiplicity.label",
                createMultiplicityCombo());

        // Starts with the "<<Unspecified>>" placeholder and then the types from setAllTypes;
        // updateTypeChoices rebuilds the list in the same order.
        typeCombo = new ReferenceComboBox();
        typeCombo.setMaximumRowCount(20);
        typeCombo.addItem("<<Unspecified>>");
        setAllTypes(typeCombo);
        typeCombo.setBackground(Color.white);
        addLabeledField(fieldsPanel, formLayout, "projectview.item.type.label",
                typeCombo);
        propertyButton = new JButton(localize(
                "projectview.button.property.label"));
        propertyButton.setToolTipText(localize(
                "projectview.button.property_base_class.tooltip"));
        propertyButton.addActionListener(new CommandAction("OpenClassifierPropertyView"));
        setMinimumHeight(propertyButton);
        newButton = new JButton(localize("projectview.button.new.label"));
        newButton.setToolTipText(localize(
                "projectview.button.new_base_class.tooltip"));
        newButton.addActionListener(new CommandAction("OpenNewClassifierPropertyView"));
        setMinimumHeight(newButton);
        JPanel typeButtonsPanel = new JPanel(new GridLayout(1, 0));
        typeButtonsPanel.add(propertyButton);
        typeButtonsPanel.add(newButton);

        // An empty label takes the caption position, so the button row is placed like the other
        // labelled fields.
        JLabel label = new JLabel("");
        formLayout.addComponent(label, 1, false);
        fieldsPanel.add(label);
        formLayout.addComponent(typeButtonsPanel, 2, true);
        fieldsPanel.add(typeButtonsPanel);

        typeModifierField = new FileNameField();
        addLabeledField(fieldsPanel, formLayout, "projectview.item.type_modifier.label",
                typeModifierField);

        // Passes no component, so only the caption is placed; the definition text area is added to
        // the outer panel below the form instead.
        addLabeledField(fieldsPanel,formLayout,"projectview.item.definition.label",null);
        panel.add("North", fieldsPanel);

        definitionField = addTextArea(panel);

        add(panel);

        setToolbarsEnabled(true);
    }

    /**
     * Also stores the combo in multiplicityCombo as a side effect. It is editable, so ranges not
     * in the list can be typed, and the empty entry lets the user clear the multiplicity.
     */
    private CharSetComboBox createMultiplicityCombo() {
        multiplicityCombo = new CharSetComboBox();
        multiplicityCombo.setEditable(true);
        multiplicityCombo.addItem("1");
        multiplicityCombo.addItem("0..1");
        multiplicityCombo.addItem("0..*");
        multiplicityCombo.addItem("*");
        multiplicityCombo.addItem("1..*");
        multiplicityCombo.addItem("");
        multiplicityCombo.setBackground(Color.white);
        return multiplicityCombo;
    }

    @Override
    public List getModelParameters() {
        // Port parameters come first, then the type modifier set; a null result from either
        // builder is left out.
        List modelParameters = new ArrayList();
        ModelParameters m = buildPortParameters();
        if (m != null) {
            modelParameters.add(m);
        }
        m = buildTypeModifierParameters();
        if (m != null) {
            modelParameters.add(m);
        }
        return modelParameters;
    }

    protected ModelParameters buildPortParameters() {
        // Reads every form field into one parameter set that targets the port.
        ModelParameters m = new ModelParameters(model, 1,
                UPort.class);
        String name = nameField.getText();
        if (name != null) {
            m.put("n0", name);
        }
        m.put("i48", serviceCombo.getSelectedItem());
        m.put("i49",
                behaviorCombo.getSelectedItem());

        if (multiplicityCombo != null) {
            // Reads the editor's item rather than the selection, so text typed into the editable
            // combo counts even if it was never committed as a selection.
            m.put("m1", multiplicityCombo.getEditor().getItem());
        }

        // With no selection the placeholder is sent, so "no selection" and "<<Unspecified>>" give
        // the same value.
        Object type = typeCombo.getSelectedItem();
        if (type != null) {
            m.put("t2", type);
        } else {
            m.put("t2", "<<Unspecified>>");
        }

        m.put("i64",
                conjugatedCombo.getSelectedItem());
        String definition = definitionField.getText();
        if (definition != null) {
            m.put("d0", definition);
        }
        return m;
    }

    protected ModelParameters buildTypeModifierParameters() {
        ModelParameters m = null;
        // Casts the model to a port and wraps it only to look up the existing "jude.type_modifier"
        // tag.
        SimplePort portUml = new SimplePort(null, (UPort) model);
        UTaggedValue tagType = portUml.getTaggedValue("jude.type_modifier");
        String typeModifer = typeModifierField.getText();
        // There are four cases, from whether text is entered and whether the tag exists. For
        // example, typing "const" with no tag gives a new tagged-value set that holds the port,
        // the tag name and "const". Text with a tag gives a set on that tag with the new value. No
        // text and no tag gives an empty set on the port. No text with a tag gives a set on the
        // tag with an empty value. Null text counts as empty.
        if (typeModifer != null && !typeModifer.equals("")) {
            if (tagType == null) {
                m = new ModelParameters(null, 0,
                        UTaggedValue.class);
                m.put("i2", model);
                m.put("t3",
                        "jude.type_modifier");
                m.put("v0", typeModifer);
            } else {
                m = new ModelParameters(tagType, 1,
                        UTaggedValue.class);
                m.put("t3",
                        "jude.type_modifier");
                m.put("v0", typeModifer);
            }
        } else {
            if (tagType == null) {
                m = new ModelParameters(model, 1, UPort.class);
            } else {
                m = new ModelParameters(tagType, 2,
                        UTaggedValue.class);
                m.put("t3",
                        "jude.type_modifier");
                m.put("v0", "");
            }
        }
        return m;
    }

    @Override
    public String getTabName() {
        return localize("projectview.tab.base.label");
    }

    @Override
    protected void applyModel() {
        UPort port = (UPort) model;
        // init() is called before any widget is read or set below.
        init();
        setToolbarsEnabled(false);
        visibilityCombo.setEnabled(false);
        serviceCombo.setSelectedItem(Boolean.valueOf(port.isService()));
        behaviorCombo.setSelectedItem(Boolean.valueOf(port.isBehavior()));
        conjugatedCombo.setSelectedItem(Boolean.valueOf(port.isConjugated()));
        SimplePort simplePort = (SimplePort) SimpleUmlUtil.getSimpleUml(
                port);
        // A null range leaves the multiplicity combo as it was; it is not cleared.
        String range = simplePort.getMultiplicityRangeString();
        if(range != null){
            multiplicityCombo.setSelectedItem(range);
        }
        // Rebuilds the type list and selects the port's current type before the name and other
        // text fields are set.
        updateTypeChoices();
        nameField.setText(
                model.getNameString());
        UTaggedValue tagType = simplePort.getTaggedValue("jude.type_modifier");
        // A tag with no value is treated like a missing tag, so the field is cleared.
        if (tagType != null && tagType.getValue() != null) {
            typeModifierField.setText(tagType.getValue().getBody());
        } else {
            typeModifierField.setText("");
        }
        String definition = model.getDefinitionString();
        // A null definition leaves the text area with its previous content.
        if(definition != null){
            setTextArea(definitionField, definition);
        }
        setToolbarsEnabled(true);
    }

    public void updateTypeChoices() {
        // Empties and refills the list so classifiers created or removed since the last call show
        // up. With a type, that classifier is selected, the property button is enabled and the new
        // button disabled. Without one, the placeholder is selected and the buttons are the other
        // way round.
        typeCombo.removeAllItems();
        UClassifier type = ((UPort) model).getType();
        typeCombo.addItem("<<Unspecified>>");
        setAllTypes(typeCombo);
        if (type != null) {
            typeCombo.setSelectedItem(type);
            newButton.setEnabled(false);
            propertyButton.setEnabled(true);
        } else {
            typeCombo.setSelectedItem("<<Unspecified>>");
            newButton.setEnabled(true);
            propertyButton.setEnabled(false);
        }
        typeCombo.doLayout();
    }

    public void setType(UClassifier type) {
        // Only changes the selection; the property and new buttons are not updated here.
        typeCombo.setSelectedItem(type);
    }

    public UClassifier getSelectedType() {
        Object obj = typeCombo.getSelectedItem();
        // Returns null for the "<<Unspecified>>" placeholder or any other item that is not a
        // classifier.
        if (obj instanceof UClassifier) {
            return (UClassifier) obj;
        }
        return null;
    }

    /**
     * <p>
     * ここでボタン activate を設定する
     */
    @Override
    protected void updateEnabledState() {
        // Runs the inherited rules first, then overrides them: visibility is forced off again and
        // the type buttons are set from the port's type.
        super.updateEnabledState();
        if (visibilityCombo != null) {
            visibilityCombo.setEnabled(false);
        }
        // The null check covers calls made before initTab has created the buttons. When the port
        // has no type, only the property button is disabled and the new button keeps its current
        // state.
        if (propertyButton != null) {
            if (((UPort) model).getType() != null) {
                newButton.setEnabled(false);
                propertyButton.setEnabled(true);
            } else {
                propertyButton.setEnabled(false);
            }
        }
    }

}
