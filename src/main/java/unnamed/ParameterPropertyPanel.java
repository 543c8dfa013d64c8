/*
 * Form for editing one parameter's name, type, type modifier and direction. applyModel copies
 * those values from the model into the widgets, and checkInputData turns typed type text into a
 * TypeExpression where it can. getModelParameters then returns two entries: the parameter's own
 * ModelParameters and one for its jude.type_modifier tagged value from createModifierParameters.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.util.DebugFlags;
import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.AdditionalParameterSource;
import JP.co.obnevio.caddies.jomt.jview.CharSetComboBox;
import JP.co.obnevio.caddies.jomt.jview.CharSetTextField;
import JP.co.obnevio.caddies.jomt.jview.FormLayout;
import JP.co.obnevio.caddies.jomt.jview.MessageView;
import JP.co.obnevio.caddies.jomt.jview.PropertyTab;
import JP.co.obnevio.caddies.jomt.jview.ReferenceComboBox;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleParameter;
import JP.co.obnevio.caddies.uml.java.JUParameter;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JTextField;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 型、デフォルト値、方向編集パネル。
 */
public class ParameterPropertyPanel extends ModelTab implements PropertyTab, AdditionalParameterSource {
    private static final Logger LOGGER = LoggerFactory.getLogger(ParameterPropertyPanel.class);

    protected CharSetTextField nameField = null;
    protected CharSetComboBox typeCombo = null;
    protected CharSetTextField modifierField = null;
    protected CharSetComboBox directionCombo = null;
    JPanel inputPanel = new JPanel();
    /**
     * initTab uses this layout to add rows to inputPanel in the order name, type, modifier,
     * direction.
     */
    FormLayout layout = new FormLayout();

    /*-----------------------------------------------------------------------*
     * ModelTab's methods
     *-----------------------------------------------------------------------*/
    /**
     * 実際のパネルの生成を行う
     */
    @Override
    protected void initTab() {
        setToolbarsEnabled(false);
        JPanel panel = new JPanel(new BorderLayout());
        inputPanel.setLayout(layout);
        buildNameRow();
        buildTypeRow();
        buildModifierRow();
        buildDirectionRow();
        // The North position keeps the form at its preferred height at the top instead of
        // stretching it over the tab.
        panel.add("North", inputPanel);
        add(panel);
        setToolbarsEnabled(true);
    }

    private void buildNameRow() {
        nameField = new CharSetTextField();
        addLabeledField(inputPanel, layout, "projectview.item.name.label", nameField);
    }

    private void buildTypeRow() {
        typeCombo = new ReferenceComboBox();
        typeCombo.setEditable(true);
        fillTypeList(typeCombo, 0);
        typeCombo.setBackground(Color.white);
        typeCombo.setMaximumRowCount(20);
        // checkInputData casts this editor's component to JTextField, so the editor must supply
        // one.
        typeCombo.setEditor(new TypeExpressionComboEditor());
        addLabeledField(inputPanel, layout, "projectview.item.type.label", typeCombo);
    }

    private void buildModifierRow() {
        modifierField = new CharSetTextField();
        addLabeledField(inputPanel, layout, "projectview.item.type_modifier.label", modifierField);
    }

    private void buildDirectionRow() {
        directionCombo = new CharSetComboBox();
        addDirectionItems(directionCombo);
        addLabeledField(inputPanel, layout, "projectview.table.header.direction_kind.label", directionCombo);
    }

    /**
     * タブ名を取得します。
     * @return タブ名
     */
    @Override
    public String getTabName() {
        return localize("projectview.tab.base.label");
    }

    /**
     * モデルパラメータを取得します。
     * @return モデルパラメータのリスト
     */
    @Override
    public List getModelParameters() {
        // An empty name is still sent as n0, while the field itself is reset to show the model's
        // current name.
        List paramList = new ArrayList();
        ModelParameters mp = new ModelParameters(this.model, 1, UParameter.class);
        String name = nameField.getText();
        if (name != null) {
            mp.put("n0", name);
            if (name.equals("")) {
                nameField.setText(this.model.getNameString());
            }
        }
        Object selectedValue = typeCombo.getSelectedItem();
        // A String selection is sent as t2 only right after a new class was created, and that flag
        // is then cleared. Otherwise handleTypeString runs and the entry carries no type.
        if (selectedValue instanceof String) {
            if (newClassCreated) {
                mp.put("t2", selectedValue);
                newClassCreated = false;
            } else {
                handleTypeString();
            }
        } else if (selectedValue instanceof TypeExpression) {
            TypeExpression expr = (TypeExpression) selectedValue;
            // A primitive type is refused once the parameter has presentations: after the error
            // dialog, the parameter's current type with the chosen multiplicity is selected and
            // sent instead.
            if ((expr.getClassifier() instanceof JUPrimitive) && !this.model.getPresentations().isEmpty()) {
                MessageView.showErrorDialog("uml", "associationend_forbid_pimitive_type.message");
                TypeExpression fixedExpr = new TypeExpression(((UParameter) this.model).getType(), ((TypeExpression) selectedValue).getMultiplicity());
                typeCombo.setSelectedItem(fixedExpr);
                mp.put("t2", fixedExpr);
            } else {
                mp.put("t2", selectedValue);
            }
        } else {
            DebugFlags.notReached();
        }
        mp.put("d4", directionCombo.getSelectedItem());
        paramList.add(mp);
        // The modifier entry always follows the parameter entry.
        paramList.add(createModifierParameters());
        return paramList;
    }

    private void refreshTypeCombo() {
        // Works like the parameter table's refresh: the selection survives the refill, with
        // REFER_LABEL replaced by item 1.
        Object oldValue = typeCombo.getSelectedItem();
        typeCombo.removeAllItems();
        typeCombo.setRenderer(null);
        fillTypeList(typeCombo, 0);
        if (oldValue != null) {
            if (ReferenceComboBox.REFER_LABEL.equals(oldValue)) {
                oldValue = typeCombo.getItemAt(1);
            }
            typeCombo.setSelectedItem(oldValue);
        }
        typeCombo.doLayout();
    }

    /**
     * Does nothing here, so a typed type String is not sent unless a subclass overrides this
     * method.
     */
    protected void handleTypeString() {
    }

    /**
     * モデルが別のモデルと置き換わったときに呼び出されます。
     */
    @Override
    public void applyModel() {
        init();
        setToolbarsEnabled(false);
        SimpleParameter simpleParameter = new SimpleParameter(null, (UParameter) this.model);
        String name = simpleParameter.getName();
        // A null name leaves the field's previous text in place.
        if (name != null) {
            nameField.setText(name);
        }
        refreshTypeCombo();
        UClassifier type = simpleParameter.getType();
        // A parameter with no type keeps the selection that refreshTypeCombo carried over from
        // before.
        if (type != null) {
            // The cast requires a JUParameter, which supplies the multiplicity that goes with the
            // type.
            TypeExpression expr = new TypeExpression(type, ((JUParameter) this.model).getMultiplicity());
            typeCombo.setSelectedItem(expr);
        }
        UTaggedValue tv = simpleParameter.getTaggedValue("jude.type_modifier");
        if (tv == null || tv.getValue() == null) {
            modifierField.setText("");
        } else {
            modifierField.setText(tv.getValue().getBody());
        }
        directionCombo.setSelectedItem(simpleParameter.getDirection());
        setToolbarsEnabled(true);
    }

    /**
     * Follows the same four cases as the parameter table's version, keyed on the modifier text and
     * on an existing jude.type_modifier tagged value. When both are absent, the parameter itself
     * is returned with code 1. Example: the text const with no tag gives a new tagged value entry
     * (null target, code 0) that names this parameter under i2 and has const as v0.
     */
    protected ModelParameters createModifierParameters() {
        Object ut = null;
        SimpleParameter simpleParameter = new SimpleParameter(null, (UParameter) this.model);
        UTaggedValue tv = simpleParameter.getTaggedValue("jude.type_modifier");
        String modifierValue = modifierField.getText();
        ModelParameters result;
        if (modifierValue == null || modifierValue.equals("")) {
            if (tv == null) {
                result = new ModelParameters(this.model, 1, UOperation.class);
            } else {
                result = new ModelParameters(tv, 2, UTaggedValue.class);
                result.put("t3", "jude.type_modifier");
                result.put("v0", "");
            }
        } else {
            if (tv == null) {
                result = new ModelParameters(null, 0, UTaggedValue.class);
                result.put("i2", this.model);
                result.put("t3", "jude.type_modifier");
                result.put("v0", modifierValue);
            } else {
                result = new ModelParameters(tv, 1, UTaggedValue.class);
                result.put("t3", "jude.type_modifier");
                result.put("v0", modifierValue);
            }
        }
        return result;
    }

    /**
     * 入力データをチェックします。
     * @return true: 入力データに問題なし、false: 入力データに問題あり
     */
    @Override
    public boolean checkInputData() {
        // Always returns true; it only normalises the type selection. If the editor text differs
        // from the text form of the selection, the raw text becomes the selection. Then non-empty
        // text that is not yet a TypeExpression is parsed, and a failed parse leaves the String
        // for getModelParameters. Example: with int selected and long typed, long is selected and
        // then replaced by its parsed expression.
        Object selectedItem = typeCombo.getSelectedItem();
        String text = ((JTextField) typeCombo.getEditor().getEditorComponent()).getText();
        if (!text.equals(JomtUtilities.transferString(selectedItem))) {
            typeCombo.setSelectedItem(text);
            selectedItem = text;
        }
        if (!(selectedItem instanceof TypeExpression) && text != null && !text.equals("")) {
            TypeExpression expr = parseTypeExpression(text);
            if (expr != null) {
                typeCombo.setSelectedItem(expr);
            }
        }
        return true;
    }

    @Override
    public List getAdditionalParameters() {
        return null;
    }

    @Override
    public Map getAdditionalProperties() {
        return null;
    }
}
