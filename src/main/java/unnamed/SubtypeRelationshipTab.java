/*
 * Edits a subtype relationship through logical and physical names, supertype and subtype names
 * shown for reference, a discriminator attribute combo, a completeness check box and a definition
 * area. applyModel refills every field from the model, first rebuilding the combo's items from the
 * supertype's structural features. buildParameters reads the fields back into one ModelParameters
 * for the controller. The two entity-name fields are disabled after each applyModel and on
 * editable-model state updates; the physical name, combo and check box are disabled when
 * isLanguageTypeP is false.
 */
package unnamed;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.er.simpleER.SimpleERSubtypeRelationship;
import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jview.CharSetComboBox;
import JP.co.obnevio.caddies.jomt.jview.FileNameField;
import JP.co.obnevio.caddies.jomt.jview.FormLayout;
import JP.co.obnevio.caddies.jomt.jview.CharSetComboBox;
import JP.co.obnevio.caddies.jomt.jview.DefinitionTextArea;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;

/**
 * Tab class showing the basic values of ERSubtypeRelationship.
 */
public class SubtypeRelationshipTab extends ModelTab {

    /** The name field. */
    protected FileNameField logicalNameField = null;

    /** The physical name field. */
    protected FileNameField physicalNameField = null;

    /** スーパータイプのフィールドです。*/
    protected FileNameField parentEntityField = null;

    /** サブタイプのフィールドです。*/
    protected FileNameField entityField = null;

    /** 識別属性を選択するコンボボックスです。*/
    protected CharSetComboBox identifierCombo = null;

    /** 定義フィールドです。*/
    protected DefinitionTextArea definitionField = null;

    /** 完全チェックボックスです。*/
    protected LabeledCheckBox completeCheckBox = null;

    /** Builds the components of this tab. */
    @Override
    protected void initTab() {
        // 一時的にツールバーボタンを無効化.
        setToolbarsEnabled(false);

        JPanel panel = new JPanel(new BorderLayout());
        JPanel head = new JPanel();
        FormLayout FL = new FormLayout();
        head.setLayout(FL);

        // Fields must exist before layoutFields adds them to the form.
        createFields();
        layoutFields(head, FL);
        panel.add("North", head);
        // The definition label is added with a null field, and the text area placed below the form
        // stands in for it.
        definitionField = addTextArea(panel);

        add(panel);

        // ツールバーボタンを有効化
        setToolbarsEnabled(true);
    }

    private void createFields() {
        logicalNameField = new FileNameField(10);
        physicalNameField = new FileNameField(10);

        parentEntityField = new FileNameField(10);

        entityField = new FileNameField(10);

        identifierCombo = new CharSetComboBox();
        // Shows up to 20 rows before the list scrolls.
        identifierCombo.setMaximumRowCount(20);

        completeCheckBox = new LabeledCheckBox();
    }

    private void populateIdentifierItems() {
        identifierCombo.removeAllItems();
        // The placeholder is always the first item; buildParameters sends this same string under
        // e32 when no attribute is chosen.
        identifierCombo.addItem("<<Unspecified>>");
        EREntity parent =
            (EREntity) ((ERSubtypeRelationship) getModel()).getSupertype();
        // Without a supertype only the placeholder is offered.
        if (parent != null) {
            for (Iterator i = parent.getStructuralFeatures().iterator();
                 i.hasNext();) {
                identifierCombo.addItem((ERAttribute) i.next());
            }
        }
    }

    private void layoutFields(JPanel head, FormLayout FL) {
        addLabeledField(head, FL, "projectview.item.er_logical_name.label",
                        logicalNameField);
        addLabeledField(head, FL, "projectview.item.er_physical_name.label",
                        physicalNameField);
        addLabeledField(head, FL, "projectview.item.er_parent_entity.label",
                        parentEntityField);
        addLabeledField(head, FL, "projectview.item.er_entity.label",
                        entityField);
        addLabeledField(head, FL, "projectview.item.er_identifier_attribute.label",
                        identifierCombo);
        addLabeledField(head, FL, "projectview.item.er_complete.label",
                        completeCheckBox);
        addLabeledField(head, FL, "projectview.item.definition.label", null);
    }

    /**
     * Reads the Model element property values and applies them to this tab.
     */
    @Override
    public void applyModel() {
        init();
        // 一時的にツールバーボタンを無効化.
        setToolbarsEnabled(false);
        populateFields();
        // ツールバーボタンを有効化
        setToolbarsEnabled(true);

        // Runs last, so the two entity-name fields end up disabled after they are filled.
        disableParentFields();
    }

    /**
     * Initializes this tab.
     */
    @Override
    public void init() {
        super.init();
    }

    private void populateFields() {
        // Items are rebuilt before the discriminator is selected, because the combo ignores a
        // selection that is not in its list.
        populateIdentifierItems();

        ERSubtypeRelationship relationship = (ERSubtypeRelationship) model;
        SimpleERSubtypeRelationship simple = new SimpleERSubtypeRelationship(
                null, relationship);

        logicalNameField.setText(simple.getName());
        // Read from AliasResolver's alias3 and written back under the alias3 key in
        // buildParameters.
        physicalNameField.setText(AliasResolver.getAlias3(
                model));
        if (((ERSubtypeRelationship) model).getSupertype() != null) {
            parentEntityField.setText(((ERSubtypeRelationship) model).
                                      getSupertype().getName().toString());
        }
        if (((ERSubtypeRelationship) model).getSubtype() != null) {
            entityField.setText(((ERSubtypeRelationship) model).
                                getSubtype().getName().toString());
        }
        // With no discriminator attribute the placeholder is selected.
        if (((ERSubtypeRelationship) model).getDiscriminatorAttribute() != null) {
            identifierCombo.setSelectedItem(((ERSubtypeRelationship) model).
                        getDiscriminatorAttribute());
        } else {
            identifierCombo.setSelectedItem("<<Unspecified>>");
        }
        completeCheckBox.setSelected(relationship.isConclusive());
        setTextArea(definitionField, simple.getDefinition());
    }

    /**
     * Parent関連フィールドを無効にします。
     */
    private void disableParentFields() {
        parentEntityField.setEnabled(false);
        entityField.setEnabled(false);
    }

    /**
     * This tab's name.
     * @return tab name.
     */
    @Override
    public String getTabName() {
        return localize("projectview.tab.base.label");
    }

    /**
     * Creates a ModelParameter object from the field values and sets these
     * into a List so as to be passed to the controller.
     * @return ModelParameters object as a List.
     */
    @Override
    public List getModelParameters() {
        List params = new ArrayList();
        ModelParameters param = buildParameters();
        if (param != null) {
            params.add(param);
        }
        return params;
    }

    /**
     * Reads the values in the input fields, sets them into a
     * ModelParameters object and returns this object.
     * @return ModelParameters object.
     */
    protected ModelParameters buildParameters() {
        ModelParameters param = new ModelParameters(model, 1,
                ERRelationship.class);
        String name;
        name = logicalNameField.getText();
        if (name != null) {
            param.put("n0", name);
        }
        name = physicalNameField.getText();
        if (name != null) {
            param.put("alias3", name);
        }
        Object selected = identifierCombo.getSelectedItem();
        // Any non-attribute selection, in practice the placeholder, is sent as the placeholder
        // string.
        if (selected instanceof ERAttribute) {
            param.put("e32", selected);
        } else {
            param.put("e32", "<<Unspecified>>");
        }
        // The boolean is autoboxed into the parameters under e33.
        param.put("e33", completeCheckBox.isSelected());
        name = definitionField.getText();
        if (name != null) {
            param.put("d0", name);
        }
        return param;
    }

    /**
     * Sets the enabled state of the components on the tab.
     */
    @Override
    protected void updateEnabledState() {
        super.updateEnabledState();
        // For a read-only model the superclass has set the states, and nothing further is changed.
        if (model != null && isModelReadOnly()) {
            return;
        }
        // Both fields are null until initTab has run.
        if (parentEntityField != null && entityField != null) {
            disableParentFields();
        }
        // Only the name, definition and entity-name fields are left alone here; the other three
        // inputs follow isLanguageTypeP.
        if (!isLanguageTypeP()) {
            if (physicalNameField != null) physicalNameField.setEnabled(false);
            if (identifierCombo != null) identifierCombo.setEnabled(false);
            if (completeCheckBox != null) completeCheckBox.setEnabled(false);
        }
    }
}
