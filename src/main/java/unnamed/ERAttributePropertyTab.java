/*
 * Property tab for an ER attribute: logical and physical names, a data type combo, a
 * length/precision field, a default value, a not-null flag and a definition. applyModel loads
 * these from the UClassifier with validation switched off, then switches it back on. Type
 * selection changes, updateEnabledState and getModelParameters all run validateInputs, which
 * checks the length text against what the selected data type requires and, on failure, replaces it
 * with that type's default length. validationEnabled is the state shared between loading and
 * checking.
 */
package unnamed;

import JP.co.obnevio.caddies.er.util.ERUtilities;
import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jview.CharSetComboBox;
import JP.co.obnevio.caddies.jomt.jview.ERDataTypeComboBox;
import JP.co.obnevio.caddies.jomt.jview.FileNameField;
import JP.co.obnevio.caddies.jomt.jview.FormLayout;
import JP.co.obnevio.caddies.jomt.jview.MessageView;
import JP.co.obnevio.caddies.jomt.jview.DefinitionTextArea;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.JPanel;

/**
 * 属性を設定するプロパティ
 */
public class ERAttributePropertyTab extends ModelTab {

    protected FileNameField nameField = null;
    protected FileNameField physicalNameField = null;

    protected CharSetComboBox typeCombo = null;
    protected FileNameField lengthField = null;
    protected FileNameField defaultField = null;

    protected LabeledCheckBox notNullCheckBox = null;

    protected DefinitionTextArea definitionField = null;

    /**
     * False only while applyModel loads values, so combo events during loading skip every length
     * check except clearing the field for a type that needs no length.
     */
    private boolean validationEnabled = true;

    /**
     * Created at construction so the add*Field helpers called from initTab share one form panel
     * and layout.
     */
    JPanel panel = new JPanel();
    FormLayout layout = new FormLayout();

    protected void initTab(){
        setToolbarsEnabled(false);
        JPanel p = new JPanel(new BorderLayout());

        panel.setLayout(layout);

        // logic name
        addLogicNameField();

        // physical name
        addPhysicalNameField();

        addTypeField();

        // length/precision
        addLengthField();

        // default
        addDefaultField();

        // not null
        addNotNullField();

        // definition
        addLabeledField(panel, layout, "projectview.item.definition.label",null);

        p.add("North", panel);
        definitionField = addTextArea(p);

        add(p);
        setToolbarsEnabled(true);
    }

    private void addNotNullField() {
        notNullCheckBox = new LabeledCheckBox();
        addLabeledField(panel, layout,
                        "projectview.item.er_constraint_notnull.label",
                        notNullCheckBox);
    }

    private void addDefaultField() {
        defaultField  = new FileNameField();
        addLabeledField(panel, layout,
                        "projectview.item.er_constraint_default.label",
                        defaultField);
    }

    private void addLengthField() {
        lengthField = new FileNameField();
        lengthField = new FileNameField(10);
        lengthField.addFocusListener(new DomainLengthFocusListener(this));
        addLabeledField(panel, layout,
                        "projectview.item.er_domain_length_and_precision.label",
                        lengthField);
    }

    private void addTypeField() {
        typeCombo  = new ERDataTypeComboBox();
        typeCombo.setEditable(false);
        addOwnedElements(typeCombo);
        typeCombo.setBackground(Color.white);
        // Selecting a type triggers validateInputs(true), so the length field is rechecked and
        // enabled or disabled at once.
        typeCombo.addActionListener(new AttributeTypeActionListener(this));
        addLabeledField(panel, layout,
                        "projectview.item.er_attribute_type.label", typeCombo);
    }

    /**
     * Checks lengthField against the length and precision requirements the selected data type
     * reports, compared with NONE, REQUIRED and OPTIONAL. Returns false on the first failure,
     * after showErrorAndResetLength has replaced the text with the type's default length; a
     * message appears only when b4Apply is false. A selection that is not a UClassifier, such as
     * null, passes untouched. Example: a type requiring both, with text "10", fails
     * matchesLengthAndPrecision and returns false, while "10,2" passes.
     */
    boolean validateInputs(boolean b4Apply) {
        Object selected = typeCombo.getSelectedItem();
        if (selected instanceof UClassifier) {
            // length 入力必須の場合は入力されていない時に警告する

            SimpleClassifier simpleUml
                    = (SimpleClassifier) SimpleUmlUtil.getSimpleUml((UClassifier) selected);
            String lengthRequired = simpleUml
                    .getERDataTypeLength();
            String precRequired = simpleUml
                    .getERDataTypePrcision();
            String lengthVal = lengthField.getText();

            // lengthFieldの状態をenable/disableにする
            lengthField.setEnabled(!isModelReadOnly());
            // This branch does not test validationEnabled, so even during applyModel a type
            // needing neither value clears and disables the field.
            if (lengthRequired.equals(ERUtilities.NONE)
                    && precRequired.equals(ERUtilities.NONE)) {
                // length不要
                lengthField.setText("");
                lengthField.setEnabled(false);
            } else if (validationEnabled
                       && lengthRequired.equals(ERUtilities.REQUIRED)
                       && precRequired.equals(ERUtilities.REQUIRED)) {
                // l[,p]
                // 空文字列の場合はエラー
                if (lengthVal.equals("")) {
                    // Both required: empty text fails with its own message, and anything not
                    // shaped as digits, comma, digits fails as invalid.
                    showErrorAndResetLength(b4Apply,
                                            "tell_length_and_precision_must.message");
                    return false;
                } else if (! matchesLengthAndPrecision(lengthVal)) {
                    showErrorAndResetLength(b4Apply,
                                            "tell_invalid_length_precision.message");
                    return false;
                }
            } else if (validationEnabled
                       && (lengthRequired.equals(ERUtilities.REQUIRED)
                       && precRequired.equals(ERUtilities.NONE)
                       || precRequired.equals(ERUtilities.REQUIRED)
                       && lengthRequired.equals(ERUtilities.NONE))) {
                // 入力必須 : l or p
                // 空文字の場合はエラー
                if (lengthVal.equals("")) {
                    // Reached when exactly one value is REQUIRED and the other NONE (&& binds
                    // tighter than ||); only plain digits such as "12" are accepted.
                    showErrorAndResetLength(b4Apply,
                                            "tell_length_or_precision_must.message");
                    return false;
                } else if (! matchesLength(lengthVal)) {
                    showErrorAndResetLength(b4Apply,
                                            "tell_invalid_length_precision.message");
                    return false;
                }
            } else if (validationEnabled 
                       && (lengthRequired.equals(ERUtilities.REQUIRED)
                       && precRequired.equals(ERUtilities.OPTIONAL)
                       || precRequired.equals(ERUtilities.REQUIRED)
                       && lengthRequired.equals(ERUtilities.OPTIONAL))) {
                // 入力必須 l[,p] or p
                // 空文字の場合はエラー
                if (lengthVal.equals("")) {
                    // Reached when one value is REQUIRED and the other OPTIONAL; both "12" and
                    // "12,3" are accepted.
                    showErrorAndResetLength(b4Apply,
                                            "tell_length_or_precision_must.message");
                    return false;
                } else if (! matchesLength(lengthVal)
                           && ! matchesLengthAndPrecision(lengthVal)) {
                    showErrorAndResetLength(b4Apply,
                                            "tell_invalid_length_precision.message");
                    return false;
                }
            } else if (validationEnabled 
                       && !lengthVal.equals("")
                       && lengthRequired.equals(ERUtilities.OPTIONAL)
                       && precRequired.equals(ERUtilities.OPTIONAL)) {
                // 入力任意 l[,p]
                // l[,p]以外が入力された場合はエラー
                if (! matchesLength(lengthVal)
                     && ! matchesLengthAndPrecision(lengthVal)) {
                    // Both OPTIONAL with non-empty text accepts the same two forms; empty text
                    // skips this branch and passes.
                    showErrorAndResetLength(b4Apply,
                                            "tell_invalid_length_precision.message");
                    return false;
                }
            } else if (validationEnabled
                       && !lengthVal.equals("") && !matchesLength(lengthVal)) {
                // 入力任意だけど、l 以外はエラー
                showErrorAndResetLength(b4Apply,
                                        "tell_invalid_length_precision.message");
                // Covers the remaining combinations, such as OPTIONAL with NONE: non-empty text
                // must be digits only, so "12,3" is rejected, while empty text passes.
                return false;
            }
        }
        return true;
    }

    /**
     * Looks up the selected type again to read its default length. With b4Apply false, as
     * getModelParameters passes, it also shows the message id and selects and focuses the field;
     * with true the replacement is silent. A null selection returns before any change.
     */
    private void showErrorAndResetLength(boolean b4Apply, String id) {
        UClassifier sel = (UClassifier) typeCombo.getSelectedItem();
        if (sel == null) {
            return;
        }
        SimpleClassifier sClass
                = (SimpleClassifier) SimpleUmlUtil.getSimpleUml(sel);

        if (!b4Apply) {
            MessageView.showOsSpecificMessage("app", id);
            lengthField.selectAll();
            lengthField.requestFocus();
        }
        // Runs whether or not a message was shown, so after a failed check the field holds the
        // type's default length.
        lengthField.setText(sClass
                            .getERDefaultLength());

    }

    /**
     * Pattern.matches requires the whole string to fit digits, a comma, optional whitespace and
     * digits, so "10,2" and "10, 2" pass while "10" and "10.2" fail; null and empty return false
     * first.
     */
    private boolean matchesLengthAndPrecision(String str) {
        if (str == null || str.equals("")) {
            return false;
        }
        return Pattern.matches("[0-9]*,\\s*[0-9]*", str);
    }

    /**
     * The whole string must be digits: "12" passes, while "12,3" and "1.5" fail; null and empty
     * return false before the regex.
     */
    private boolean matchesLength(String str) {
        if (str == null || str.equals("")) {
            return false;
        }
        return Pattern.matches("[0-9]*", str);
    }

    private void addLogicNameField() {
        nameField  = new FileNameField();
        addLabeledField(panel, layout,
                        "projectview.item.logic_name.label", nameField);
    }

    private void addPhysicalNameField() {
        physicalNameField = new FileNameField(10);
        addLabeledField(panel, layout,
                        "projectview.item.er_physical_name.label",
                        physicalNameField);
    }

    public List getModelParameters() {
        // Runs before createModelParameters, so an invalid length has already been replaced by the
        // default when it is read.
        validateInputs(false);
        List list = new ArrayList();
        list.add(createModelParameters());
        return list;
    }

    public String getTabName(){
        return localize("projectview.tab.base.label");
    }

    protected void applyModel() {
        // Set false first so selection events from refreshTypeCombo and setSelectedItem below do
        // not reject the length being loaded; it is set true again at the end.
        validationEnabled = false;

        init();

        setToolbarsEnabled(false);
        // Repopulated before the stored type is selected, so that type can be found among the
        // fresh entries.
        refreshTypeCombo();

        SimpleClassifier currentModel = new SimpleClassifier(null, (UClassifier)model);
        String value = currentModel.getName();
        if(value != null){
            nameField.setText(value);
        }

        // physical name
        physicalNameField.setText(AliasResolver.getAlias3(model));

        // length and presicion
        String lp = currentModel.getERDomainLengthAndPrecision();
        if (lp != null) {
            // Set before the type is selected; if selecting a type that needs no length runs
            // validateInputs, the field is cleared again.
            lengthField.setText(lp);
        }

        // type
        Object type = ERUtilities.getERDataType(currentModel.getERDomainType());
        if (typeCombo != null) {
            // A type that maps to the placeholder item is shown as the entry at index 1 instead.
            if (ERDataTypeComboBox.PLACEHOLDER_ITEM.equals(type)) {
                type = typeCombo.getItemAt(1);
            }
            typeCombo.setSelectedItem(type);
        }

        // default
        value = currentModel.getERDomainDefaultValue();
        if(value != null){
            defaultField.setText(value);
        }

        // notnull
        notNullCheckBox.setSelected(((UClassifier) model).getConstraint("Not Null") != null);

        // definition
        value = currentModel.getDefinition();
        if(value != null){
            setTextArea(definitionField, value);
        }

        setToolbarsEnabled(true);

        validationEnabled = true;
    }

    /**
     * Keeps the current choice across a rebuild of the entries; a selected placeholder becomes the
     * entry at index 1, and a null selection stays null.
     */
    private void refreshTypeCombo() {
        // コンボボックスの選択肢を再設定し、選択を保持する。
        Object selected = typeCombo.getSelectedItem();
        typeCombo.removeAllItems();
        addOwnedElements(typeCombo);
        if (ERDataTypeComboBox.PLACEHOLDER_ITEM.equals(selected)) {
            selected = typeCombo.getItemAt(1);
        }
        typeCombo.setSelectedItem(selected);
        typeCombo.setMinimumSize(new Dimension(20, 5));
        typeCombo.doLayout();
    }

    /**
     * Each value goes in under its own key only when it is non-null.
     */
    protected ModelParameters createModelParameters(){
        ModelParameters params
                = new ModelParameters(model, 1, UClassifier.class);

        String strName = nameField.getText();
        if( strName != null ){
           params.put("n0", strName);
        }

        if (physicalNameField.getText() != null) {
            params.put("alias3", physicalNameField.getText());
        }

        UClassifier domain = (UClassifier) typeCombo.getSelectedItem();
        if (domain != null) {
            params.put("d22", domain);
        }

        String lp = lengthField.getText();
        if (lp != null) {
            params.put("l7", lp);
        }

        String df = defaultField.getText();
        if (df != null) {
            params.put("d21", df);
        }

        Boolean notnull = notNullCheckBox.isSelected();
        if (notnull != null) {
            params.put("n6", notnull);
        }

        String strDefinition = definitionField.getText();
        if( strDefinition != null ){
            params.put("d0", strDefinition);
        }
        return params;
    }

    /**
     * After the base enabling pass, validateInputs(true) reapplies the length field rules
     * silently, so a type needing no length keeps the field disabled.
     */
    protected void updateEnabledState() {
        super.updateEnabledState();
        validateInputs(true);
    }

}
