/*
 * Shows and edits an ER relationship: logical and physical names, parent and child entities, verb
 * phrases, type, whether the parent is required, cardinality and a definition. applyModel loads
 * the fields through loadFields and selectCardinality, then updateEnabledStates enables fields
 * according to the selected type. checkInputData validates typed cardinality text, and
 * getModelParameters reads every field back into a single ModelParameters for the relationship.
 * Combo items are RelationshipOption objects: code matches and stores their fixed label, while the
 * combo displays the localized value.
 */
package unnamed;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.er.ERRelationshipEnd;
import JP.co.obnevio.caddies.er.simpleER.SimpleERRelationship;
import JP.co.obnevio.caddies.er.simpleER.SimpleERRelationshipEnd;
import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jview.CharSetComboBox;
import JP.co.obnevio.caddies.jomt.jview.FileNameField;
import JP.co.obnevio.caddies.jomt.jview.FormLayout;
import JP.co.obnevio.caddies.jomt.jview.MessageView;
import JP.co.obnevio.caddies.jomt.jview.DefinitionTextArea;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicityRange;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

public class ERRelationshipPropertyTab extends ModelTab {
    /**
     * Localized display texts for the three types and three cardinalities. The combos show them
     * through RelationshipOption.toString.
     */
    public static final String IDENTIFYING_TYPE = localize(
            "ui.er_relationship_type.identifying.label");
    public static final String NON_IDENTIFYING_TYPE = localize(
            "ui.er_relationship_type.non_identifying.label");
    public static final String MANY_TO_MANY_TYPE = localize(
            "ui.er_relationship_type.many_to_many.label");
    public static final String ZERO_OR_MORE_CARDINALITY = localize(
            "ui.er_relationship_cardinality.zero_or_more.label");
    public static final String ONE_OR_MORE_CARDINALITY = localize(
            "ui.er_relationship_cardinality.one_or_more.label");
    public static final String ZERO_OR_ONE_CARDINALITY = localize(
            "ui.er_relationship_cardinality.zero_or_one.label");
    protected FileNameField logicalNameField = null;
    protected FileNameField physicalNameField = null;
    protected FileNameField parentEntityField = null;
    protected FileNameField childEntityField = null;
    protected FileNameField parentVerbField = null;
    protected FileNameField childVerbField = null;
    protected CharSetComboBox typeCombo = null;
    protected LabeledCheckBox parentRequiredCheckBox = null;
    protected CharSetComboBox cardinalityCombo = null;
    protected FileNameField cardinalityTextField = null;
    protected DefinitionTextArea definitionArea = null;

    public ERRelationshipPropertyTab() {
    }

    @Override
    protected void initTab() {
        // Toolbar updates are switched off while the panel is built and switched back on
        // afterwards.
        setToolbarsEnabled(false);
        JPanel jpanel = new JPanel(new BorderLayout());
        JPanel fieldPanel = new JPanel();
        FormLayout formlayout = new FormLayout();
        fieldPanel.setLayout(formlayout);
        createFields();
        // The form rows are added in a fixed order. The definition row has only a label, and the
        // text area itself is added under the form by addTextArea.
        addFieldRows(fieldPanel, formlayout);
        jpanel.add("North", fieldPanel);
        definitionArea = addTextArea(jpanel);
        add(jpanel);
        setToolbarsEnabled(true);
    }

    private void createFields() {
        logicalNameField = new FileNameField(10);
        physicalNameField = new FileNameField(10);
        parentEntityField = new FileNameField(10);
        childEntityField = new FileNameField(10);
        parentVerbField = new FileNameField(10);
        childVerbField = new FileNameField(10);
        typeCombo = new CharSetComboBox();
        typeCombo.setMaximumRowCount(20);
        fillTypeItems();
        parentRequiredCheckBox = new LabeledCheckBox();
        cardinalityCombo = new CharSetComboBox();
        fillCardinalityItems();
        cardinalityTextField = new FileNameField();
    }

    /**
     * The combo is editable, so a range other than the three presets, such as "2..5", can be typed
     * and is checked later in checkInputData. Items are rebuilt from scratch, so calling this
     * again restores the three presets.
     */
    private void fillCardinalityItems() {
        cardinalityCombo.setEditable(true);
        cardinalityCombo.removeAllItems();
        cardinalityCombo.addItem(new RelationshipOption(this, "0..*",
                ZERO_OR_MORE_CARDINALITY));
        cardinalityCombo.addItem(new RelationshipOption(this, "1..*",
                ONE_OR_MORE_CARDINALITY));
        cardinalityCombo.addItem(new RelationshipOption(this, "0..1",
                ZERO_OR_ONE_CARDINALITY));
    }

    /**
     * Starts with all three types. loadFields later replaces this list with the types allowed for
     * the shown relationship.
     */
    private void fillTypeItems() {
        typeCombo.removeAllItems();
        typeCombo.addItem(new RelationshipOption(this, "Identifying",
                IDENTIFYING_TYPE));
        typeCombo.addItem(new RelationshipOption(this, "Non-identifying",
                NON_IDENTIFYING_TYPE));
        typeCombo.addItem(new RelationshipOption(this, "Many-to-Many",
                MANY_TO_MANY_TYPE));
    }

    /**
     * The call order fixes the row order of the form. Each key is localized into the row's label.
     */
    private void addFieldRows(JPanel jpanel, FormLayout formlayout) {
        addLabeledField(jpanel, formlayout,
                "projectview.item.er_logical_name.label", logicalNameField);
        addLabeledField(jpanel, formlayout,
                "projectview.item.er_physical_name.label", physicalNameField);
        addLabeledField(jpanel, formlayout,
                "projectview.item.er_parent_entity.label", parentEntityField);
        addLabeledField(jpanel, formlayout,
                "projectview.item.er_entity.label", childEntityField);
        addLabeledField(jpanel, formlayout,
                "projectview.item.er_verb_phrase(parent_to_child).label",
                parentVerbField);
        addLabeledField(jpanel, formlayout,
                "projectview.item.er_verb_phrase(child_to_parent).label",
                childVerbField);
        addLabeledField(jpanel, formlayout,
                "projectview.item.er_type.label", typeCombo);
        addLabeledField(jpanel, formlayout,
                "projectview.item.er_parent_is_required.label",
                parentRequiredCheckBox);
        addLabeledField(jpanel, formlayout,
                "projectview.item.er_cardinality.label", cardinalityCombo);
        addLabeledField(jpanel, formlayout,
                "projectview.item.definition.label", null);
    }


    /**
     * Enabled states are set only after loadFields, so they follow the type that was just
     * selected.
     */
    @Override
    public void applyModel() {
        init();
        setToolbarsEnabled(false);
        loadFields();
        setToolbarsEnabled(true);
        updateEnabledStates();
    }

    private void loadFields() {
        // Built with a null first argument, this wrapper supplies only the logical name and the
        // definition.
        SimpleERRelationship simpleerrelationship = new SimpleERRelationship(
                null, (ERRelationship) model);
        logicalNameField.setText(simpleerrelationship.getName());

        physicalNameField.setText(AliasResolver.getAlias3(model));
        // The parent, the child and each relationship end may be null, in which case the matching
        // field is not set.
        EREntity parent = ((ERRelationship) model).getParent();

        if (parent != null) {
            parentEntityField.setText(parent.getNameString());
        }

        ERRelationshipEnd parentEnd = ((ERRelationship) model).getParentRelationshipEnd();

        if (parentEnd != null) {
            parentVerbField.setText(parentEnd.getNameString());
        }

        EREntity child = ((ERRelationship) model).getChild();

        if (child != null) {
            childEntityField.setText(child.getNameString());
        }

        ERRelationshipEnd childEnd = ((ERRelationship) model).getChildRelationshipEnd();

        if (childEnd != null) {
            childVerbField.setText(childEnd.getNameString());
        }

        // The type list is cleared even when the relationship has no connections, which leaves the
        // combo empty.
        typeCombo.removeAllItems();

        // Offer only the types the current relationship may switch between
        if (!((ERRelationship) model).getConnections().isEmpty()) {
            // An identifying relationship may switch to non-identifying and back, and it always
            // shows the parent as required.
            if (((ERRelationship) model).isIdentifying()) {
                typeCombo.addItem(new RelationshipOption(this, "Identifying",
                        IDENTIFYING_TYPE));
                typeCombo.addItem(new RelationshipOption(this, "Non-identifying",
                        NON_IDENTIFYING_TYPE));
                typeCombo.setSelectedItem(findTypeItem("Identifying"));
                parentRequiredCheckBox.setSelected(true);
            } else if (((ERRelationship) model).isNonIdentifying()) {
                typeCombo.addItem(new RelationshipOption(this, "Identifying",
                        IDENTIFYING_TYPE));
                typeCombo.addItem(new RelationshipOption(this, "Non-identifying",
                        NON_IDENTIFYING_TYPE));
                typeCombo.setSelectedItem(findTypeItem("Non-identifying"));
                // For a non-identifying relationship, the required flag comes from a wrapper built
                // with the entity store.
                SimpleERRelationship storedRelationship = new SimpleERRelationship(
                        getEntityStore(), (ERRelationship) model);

                if (storedRelationship.isParentNeeded()) {
                    parentRequiredCheckBox.setSelected(true);
                } else {
                    parentRequiredCheckBox.setSelected(false);
                }
            } else if (((ERRelationship) model).isMultiToMulti()) {
                // A many-to-many relationship is offered only its own type and never shows the
                // parent as required.
                typeCombo.addItem(new RelationshipOption(this, "Many-to-Many",
                        MANY_TO_MANY_TYPE));
                typeCombo.setSelectedItem(findTypeItem("Many-to-Many"));
                parentRequiredCheckBox.setSelected(false);
            }
        }

        selectCardinality();

        setTextArea(definitionArea, simpleerrelationship.getDefinition());
    }

    /**
     * Enables everything, then locks the entity name fields and the required checkbox. With
     * connections present, the selected type decides the rest: Many-to-Many disables cardinality,
     * Identifying enables cardinality but keeps the checkbox locked, and Non-identifying enables
     * both. A non-preset cardinality, for example the plain string "2..5" set by
     * selectCardinality, re-enables the text field.
     */
    private void updateEnabledStates() {
        enableAll();
        parentEntityField.setEnabled(false);
        childEntityField.setEnabled(false);
        parentRequiredCheckBox.setEnabled(false);

        if (!((ERRelationship) model).getConnections().isEmpty()) {
            RelationshipOption selectedType = (RelationshipOption) typeCombo.getSelectedItem();

            if (selectedType != null) {
                if (selectedType.getLabel().equals("Many-to-Many")) {
                    parentRequiredCheckBox.setEnabled(false);
                    cardinalityCombo.setEnabled(false);
                    cardinalityTextField.setEnabled(false);
                } else if (selectedType.getLabel().equals(
                        "Identifying")) {
                    parentRequiredCheckBox.setEnabled(false);
                    cardinalityCombo.setEnabled(true);
                    cardinalityTextField.setEnabled(false);
                } else if (selectedType.getLabel().equals(
                        "Non-identifying")) {
                    parentRequiredCheckBox.setEnabled(true);
                    cardinalityCombo.setEnabled(true);
                    cardinalityTextField.setEnabled(false);
                }
            }

            if (!(cardinalityCombo.getSelectedItem() instanceof RelationshipOption)) {
                cardinalityTextField.setEnabled(true);
            }
        }
    }

    private void enableAll() {
        logicalNameField.setEnabled(true);
        physicalNameField.setEnabled(true);
        parentEntityField.setEnabled(true);
        childEntityField.setEnabled(true);
        parentVerbField.setEnabled(true);
        childVerbField.setEnabled(true);
        typeCombo.setEnabled(true);
        parentRequiredCheckBox.setEnabled(true);
        cardinalityCombo.setEnabled(true);
        cardinalityTextField.setEnabled(true);
        definitionArea.setEnabled(true);
    }


    @Override
    public String getTabName() {
        return localize("projectview.tab.base.label");
    }

    /**
     * Returns a list holding the single parameter set from createModelParameters.
     */
    @Override
    public List getModelParameters() {
        List list = new ArrayList();
        ModelParameters modelparameters = createModelParameters();

        if (modelparameters != null) {
            list.add(modelparameters);
        }

        return list;
    }

    /**
     * Puts the logical name, physical name, parent verb, child verb, type, parent-required flag,
     * cardinality and definition under "n0", "alias3", "v5", "v6", "t2", "e34", "e35" and "d0".
     * The type is stored as its fixed label, such as "Non-identifying", never as the localized
     * text.
     */
    protected ModelParameters createModelParameters() {
        ModelParameters modelparameters = new ModelParameters(model, 1,
                ERRelationship.class);
        String logicalName = logicalNameField.getText();

        if (logicalName != null) {
            modelparameters.put("n0", logicalName);
        }

        String physicalName = physicalNameField.getText();

        if (physicalName != null) {
            modelparameters.put("alias3", physicalName);
        }

        String parentVerb = parentVerbField.getText();

        if (parentVerb != null) {
            modelparameters.put("v5", parentVerb);
        }

        String childVerb = childVerbField.getText();

        if (childVerb != null) {
            modelparameters.put("v6", childVerb);
        }

        // getSelectedItem is null when the type list is empty; no type is put then.
        RelationshipOption selectedType = (RelationshipOption) typeCombo.getSelectedItem();
        String typeLabel = (selectedType != null) ? selectedType.getLabel() : null;

        if (typeLabel != null) {
            modelparameters.put("t2", typeLabel);
        }

        if (parentRequiredCheckBox != null) {
            // The checkbox state is stored as a boxed Boolean.
            modelparameters.put("e34", parentRequiredCheckBox.isSelected());
        }

        String emptyText = "";
        Object cardinalityItem;

        // Prefer the text typed into the editable combo box
        if ((cardinalityCombo.getEditor() != null) && (cardinalityCombo.getEditor().getItem() != null)) {
            cardinalityItem = cardinalityCombo.getEditor().getItem();
        } else {
            cardinalityItem = cardinalityCombo.getSelectedItem();
        }

        // A preset option becomes its label, such as "0..*", and anything else becomes its string,
        // so "e35" holds either a preset range or the typed text.
        String cardinality = itemText(cardinalityItem);
        modelparameters.put("e35", cardinality);

        String definition = definitionArea.getText();

        if (definition != null) {
            modelparameters.put("d0", definition);
        }

        return modelparameters;
    }

    /**
     * Options give their fixed label rather than toString, which would return the localized
     * display text.
     */
    private String itemText(Object obj) {
        if (obj instanceof RelationshipOption) {
            RelationshipOption option = (RelationshipOption) obj;
            return option.getLabel();
        }

        return obj.toString();
    }


    /**
     * Preset options always pass. Typed text must satisfy
     * UMultiplicityRange.checkMultiplicityRange. On failure, an error dialog is shown, the presets
     * are rebuilt, the model's own cardinality is reselected, and false is returned. For example,
     * "1..*" picked from the list passes without any check.
     */
    @Override
    public boolean checkInputData() {
        Object item = null;

        if ((cardinalityCombo.getEditor() != null) && (cardinalityCombo.getEditor().getItem() != null)) {
            item = cardinalityCombo.getEditor().getItem();
        } else {
            item = cardinalityCombo.getSelectedItem();
        }

        if (item instanceof RelationshipOption) {
            return true;
        }

        String cardinality = itemText(item);

        // Reject a typed cardinality that is not a valid multiplicity range and restore the choices
        if (!UMultiplicityRange.checkMultiplicityRange(cardinality)) {
            MessageView.showErrorDialog("er", "invalid_cardinality.message");
            setToolbarsEnabled(false);
            fillCardinalityItems();
            selectCardinality();
            setToolbarsEnabled(true);
            return false;
        }

        return true;
    }

    /**
     * Linear search by fixed label that returns null when no item matches. For example,
     * "Many-to-Many" is not found while an identifying relationship is shown. Each item is cast to
     * RelationshipOption.
     */
    private Object findTypeItem(String label) {
        for (int i = 0; i < typeCombo.getItemCount(); i++) {
            if ((((RelationshipOption) typeCombo.getItemAt(i)).getLabel()).equals(
                        label)) {
                return typeCombo.getItemAt(i);
            }
        }

        return null;
    }

    /**
     * Same label search over the cardinality presets, such as "0..1", and returns null when
     * absent.
     */
    private Object findCardinalityItem(String label) {
        for (int i = 0; i < cardinalityCombo.getItemCount(); i++) {
            if ((((RelationshipOption) cardinalityCombo.getItemAt(i)).getLabel()).equals(
                        label)) {
                return cardinalityCombo.getItemAt(i);
            }
        }

        return null;
    }

    /**
     * For a read-only model, this returns right after the base update. The null checks let it run
     * before initTab. The language block must come after updateEnabledStates, which enables
     * fields. When isLanguageTypeP is false, it disables everything except the logical name, the
     * entity fields and the definition.
     */
    @Override
    protected void updateEnabledState() {
        super.updateEnabledState();

        if ((model != null) && isModelReadOnly()) {
            return;
        }

        if ((parentEntityField != null) && (childEntityField != null) &&
                (parentRequiredCheckBox != null)) {
            updateEnabledStates();
        }

        if (!isLanguageTypeP()) {
            if (physicalNameField != null) {
                physicalNameField.setEnabled(false);
            }

            if (parentVerbField != null) {
                parentVerbField.setEnabled(false);
            }

            if (childVerbField != null) {
                childVerbField.setEnabled(false);
            }

            if (typeCombo != null) {
                typeCombo.setEnabled(false);
            }

            if (parentRequiredCheckBox != null) {
                parentRequiredCheckBox.setEnabled(false);
            }

            if (parentRequiredCheckBox != null) {
                parentRequiredCheckBox.setEnabled(false);
            }

            if (cardinalityCombo != null) {
                cardinalityCombo.setEnabled(false);
            }

            if (cardinalityTextField != null) {
                cardinalityTextField.setEnabled(false);
            }
        }
    }

    // Select the predefined cardinality matching the end's multiplicity, or show the raw range
    private void selectCardinality() {
        // Only connection 1 is read. When it is null, the cardinality combo keeps its current
        // selection.
        ERRelationshipEnd connectionEnd = (ERRelationshipEnd) ((ERRelationship) model).getConnection(1);
        if(connectionEnd != null){
            SimpleERRelationshipEnd simpleerrelationshipend = new SimpleERRelationshipEnd(
                null, (ERRelationshipEnd) ((ERRelationship) model).getConnection(1));
            String range = simpleerrelationshipend.getMultiplicityRangeString();

            if (range.equals("0..*")) {
                cardinalityCombo.setSelectedItem(findCardinalityItem("0..*"));
            } else if (range.equals("1..*")) {
                cardinalityCombo.setSelectedItem(findCardinalityItem("1..*"));
            } else if (range.equals("0..1")) {
                cardinalityCombo.setSelectedItem(findCardinalityItem("0..1"));
            } else {
                // A range outside the presets, such as "2..5", is selected as a plain string,
                // which the editable combo accepts. updateEnabledStates detects this by the item
                // not being a RelationshipOption.
                cardinalityCombo.setSelectedItem(range);
            }
        }
      }
}
