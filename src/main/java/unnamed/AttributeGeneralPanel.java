/*
 * Property form for a UML attribute. initTab builds one labeled row per property, in a fixed
 * order, into mainPanel through panelLayout, with the definition area below it. applyModel copies
 * the attribute's state into the widgets, and checkInputData reconciles the typed type text with
 * the combo selection and parses it. getModelParameters then turns the widgets into two change
 * requests: one for the attribute itself and one for its jude.type_modifier tagged value. The
 * model, the widgets and the inherited newClassCreated flag are shared by these steps.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.CharSetComboBox;
import JP.co.obnevio.caddies.jomt.jview.FileNameField;
import JP.co.obnevio.caddies.jomt.jview.FormLayout;
import JP.co.obnevio.caddies.jomt.jview.MessageView;
import JP.co.obnevio.caddies.jomt.jview.ReferenceComboBox;
import JP.co.obnevio.caddies.jomt.jview.DefinitionTextArea;
import JP.co.obnevio.caddies.jomt.jview.SelectionSource;
import JP.co.obnevio.caddies.golf.util.DebugFlags;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UChangeableKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UScopeKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;
import JP.co.obnevio.caddies.uml.util.AttributeTypeExpression;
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
 * 属性のプロパティ設定画面であるAttributePropertiesTabの構成内容を含むパネルです。
 */

public class AttributeGeneralPanel extends ModelTab
        implements SelectionSource {

    /** ロガー */
    private static final Logger LOGGER =
            LoggerFactory.getLogger(AttributeGeneralPanel.class);

    /** 属性名（フィールド）。 */
    protected FileNameField nameField = null;

    /** 型（コンボボックス）。 */
    protected ReferenceComboBox typeCombo = null;

    /**
     * Holds the text of the attribute's jude.type_modifier tagged value;
     * createTypeModifierParameters turns it into a create, update or clear request.
     */
    protected FileNameField typeModifierField = null;

    /** 初期値（フィールド）。 */
    protected FileNameField initialValueField = null;

    /** 公開範囲（コンボボックス）。 */
    protected CharSetComboBox visibilityCombo = null;

    /** 静的（コンボボックス）。 */
    protected CharSetComboBox staticCombo = null;

    /** 読み取り専用（コンボボックス）。 */
    protected CharSetComboBox readOnlyCombo = null;

    /** 多重度（コンボボックス）。 */
    protected CharSetComboBox multiplicityCombo = null;

    /** 導出属性（コンボボックス）。 */
    protected CharSetComboBox derivedCombo = null;

    /** 該当項目の定義を記述するためのテキストエリア。 */
    protected DefinitionTextArea definitionArea = null;

    /** 集約（コンボボックス）。 */
    protected CharSetComboBox aggregationCombo = null;

    /**
     * Receives every labeled row in the order initTab adds them; it is later placed at the top of
     * the outer panel.
     */
    protected JPanel mainPanel = new JPanel();

    protected FormLayout panelLayout = new FormLayout();

    /**
     * 属性プロパティタブを構築します。
     */
    @Override
    protected void initTab() {
        // Toolbars stay disabled while the widgets are built and are switched back on at the end.
        setToolbarsEnabled(false);

        JPanel panel = new JPanel(new BorderLayout());

        mainPanel.setLayout(panelLayout);

        // 属性名
        createNameField();

        // 型
        createTypeCombo();

        // 型修飾子
        createTypeModifierField();

        // 集約
        createAggregationCombo();

        // 初期値
        createInitialValueField();

        // 可視性
        createVisibilityCombo();

        // 変更可能性(staitc)
        createStaticCombo();

        // 変更可能性
        createReadOnlyCombo();

        // 多重度
        createMultiplicityCombo();

        // 導出属性
        createDerivedCombo();

        // 定義
        addLabeledField(mainPanel, panelLayout,
                "projectview.item.definition.label", null);

        // mainPanelをNORTHに置き、定義のテキストエリアをpanelに追加する。
        panel.add(BorderLayout.NORTH, mainPanel);
        // The definition label row goes into mainPanel, but its text area is added to the outer
        // panel beneath it.
        definitionArea = addTextArea(panel);

        addPanel(panel);

        setToolbarsEnabled(true);
    }

    /**
     * パネルを追加する。
     * 
     * @param panel 対象パネル
     */
    protected void addPanel(JPanel panel){
        add(panel);
    }

    private void createAggregationCombo() {
        aggregationCombo = new CharSetComboBox();
        // Item order here is the order shown in the list; applyModel selects the model's kind
        // among these items.
        aggregationCombo.addItem(UAggregationKind.NONE);
        aggregationCombo.addItem(UAggregationKind.AGGREGATE);
        aggregationCombo.addItem(UAggregationKind.COMPOSITE);
        aggregationCombo.setBackground(Color.white);
        addLabeledField(mainPanel, panelLayout,
                "projectview.item.aggregation.label", aggregationCombo);
    }

    private void createDerivedCombo() {
        derivedCombo = new CharSetComboBox();
        derivedCombo.addItem(Boolean.TRUE);
        derivedCombo.addItem(Boolean.FALSE);
        derivedCombo.setBackground(Color.white);
        addLabeledField(mainPanel, panelLayout,
                "projectview.item.derived.label", derivedCombo);
    }

    /**
     * 読み取り専用を追加します。
     */
    private void createReadOnlyCombo() {
        readOnlyCombo = new CharSetComboBox();
        readOnlyCombo.addItem(Boolean.TRUE);
        readOnlyCombo.addItem(Boolean.FALSE);
        readOnlyCombo.setBackground(Color.white);
        addLabeledField(mainPanel, panelLayout,
                "projectview.item.read_only.label", readOnlyCombo);
    }

    /**
     * 多重度を追加します。
     */
    protected void createMultiplicityCombo() {
        multiplicityCombo = new CharSetComboBox();
        // Editable so any range can be typed. createAttributeParameters reads the editor's item
        // rather than the selected item, so typed text is saved even when it is not one of the
        // listed values. The empty item lets the user clear the multiplicity.
        multiplicityCombo.setEditable(true);
        multiplicityCombo.addItem("1");
        multiplicityCombo.addItem("0..1");
        multiplicityCombo.addItem("0..*");
        multiplicityCombo.addItem("*");
        multiplicityCombo.addItem("1..*");
        multiplicityCombo.addItem("");
        multiplicityCombo.setBackground(Color.white);
        addLabeledField(mainPanel, panelLayout,
                "projectview.item.multiplicity.label", multiplicityCombo);
    }

    /**
     * 静的を追加します。
     */
    private void createStaticCombo() {
        staticCombo = new CharSetComboBox();
        staticCombo.addItem(Boolean.TRUE);
        staticCombo.addItem(Boolean.FALSE);
        staticCombo.setBackground(Color.white);
        addLabeledField(mainPanel, panelLayout,
                "projectview.item.static.label", staticCombo);
    }

    /**
     * 可視性を追加します。
     */
    private void createVisibilityCombo() {
        visibilityCombo = new CharSetComboBox();
        visibilityCombo.addItem(UVisibilityKind.PUBLIC);
        visibilityCombo.addItem(UVisibilityKind.PROTECTED);
        visibilityCombo.addItem(UVisibilityKind.PACKAGE);
        visibilityCombo.addItem(UVisibilityKind.PRIVATE);
        visibilityCombo.setBackground(Color.white);
        addLabeledField(mainPanel, panelLayout,
                "projectview.item.visibility.label", visibilityCombo);
    }

    /**
     * 初期値を追加します。
     */
    private void createInitialValueField() {
        initialValueField = new FileNameField();
        addLabeledField(mainPanel, panelLayout,
                "projectview.item.initial_value.label", initialValueField);
    }

    /**
     * 型（コンボボックス）を追加します。
     */
    protected void createTypeCombo() {

        typeCombo = new ReferenceComboBox();

        // Subclasses may override isTypeEditable to lock the combo to listed types; checkInputData
        // reads the editor text either way.
        typeCombo.setEditable(isTypeEditable());

        fillTypeList(typeCombo, 0);

        typeCombo.setBackground(Color.white);
        typeCombo.setMaximumRowCount(20);

        // checkInputData expects this editor's component to be a JTextField when it reads the
        // typed text.
        TypeExpressionComboEditor comboBoxEditor
                = new TypeExpressionComboEditor();
        typeCombo.setEditor(comboBoxEditor);
        addLabeledField(mainPanel, panelLayout,
                "projectview.item.type.label", typeCombo);
    }

    protected boolean isTypeEditable() {
        return true;
    }

    private void createTypeModifierField() {
        typeModifierField = new FileNameField();
        addLabeledField(mainPanel, panelLayout,
                "projectview.item.type_modifier.label",
                typeModifierField);
    }

    /**
     * 属性名（フィールド）を追加します。
     */
    protected void createNameField() {
        nameField = new FileNameField();
        addLabeledField(mainPanel, panelLayout,
                "projectview.item.name.label", nameField);
    }

    /**
     * Rebuilds the list only when the type util reports that the type list changed. Removing all
     * items also drops the selection, so resetTypeExpression reselects the model's type. Clearing
     * the flag afterwards makes repeated calls do nothing until the list changes again.
     */
    protected void refreshTypeCombo() {
        if (getTypeUtil().isTypeListChanged()) {
            typeCombo.removeAllItems();
            fillTypeList(typeCombo, 0);
            resetTypeExpression();
            typeCombo.doLayout();
            getTypeUtil().clearTypeListChanged();
        }
    }

    @Override
    public String getTabName() {
        return localize("projectview.tab.base.label");
    }
  
    @Override
    public List getModelParameters() {
        // The attribute parameters come first and the type modifier parameters second.
        List parameters = new ArrayList();
        parameters.add(createAttributeParameters());
        parameters.add(createTypeModifierParameters());
        return parameters;
    }

    @Override
    public void applyModel() {
        // Fills the widgets from the attribute with toolbars disabled. Most values are written
        // only when non-null, so a null leaves that widget unchanged.
        init();
        setToolbarsEnabled(false);

        SimpleAttribute simpleAttribute = new SimpleAttribute(null,
                (UAttribute) model);
        String attributeName = getAttributeName((UAttribute)model);
        if (attributeName != null)
            nameField.setText(attributeName);

        UClassifier classifier = simpleAttribute.getType();

        // Refreshed before the type is selected below, because a rebuild would otherwise clear
        // that selection.
        refreshTypeCombo();
        
        UTaggedValue tmpValue = simpleAttribute.getTaggedValue(
                "jude.type_modifier");
        if (tmpValue != null && tmpValue.getValue() != null) {
            typeModifierField.setText(tmpValue.getValue().getBody());
        } else {
            // A missing tag or tag value clears the field, so no earlier text remains in it.
            typeModifierField.setText("");
        }
        
        if (classifier != null) {
            // The selection pairs the classifier with the attribute's multiplicity, the same
            // pairing resetTypeExpression builds.
            AttributeTypeExpression attrTypeExpression
            = new AttributeTypeExpression(classifier, ((UAttribute)model).getMultiplicity());
            typeCombo.setSelectedItem(attrTypeExpression);
        }

        UAggregationKind aggKind = simpleAttribute.getAggregation();
        if (aggKind != null && aggregationCombo != null)
            aggregationCombo.setSelectedItem(aggKind);

        String initialValue = simpleAttribute.getInitialValue();
        if (initialValue != null)
            initialValueField.setText(initialValue);

        UVisibilityKind visKind = simpleAttribute.getVisibility();
        if (visKind != null)
            visibilityCombo.setSelectedItem(visKind);

        UChangeableKind changeAbleKind = simpleAttribute.getChangeable();
        if (changeAbleKind != null) {
             // FROZEN maps to read only true and any other non-null kind to false; a null kind
             // leaves the combo unchanged.
             if (changeAbleKind.equals(UChangeableKind.FROZEN)) {
                readOnlyCombo.setSelectedItem(Boolean.TRUE);
            } else {
                readOnlyCombo.setSelectedItem(Boolean.FALSE);
            }
        }

        UScopeKind scopeKind = simpleAttribute.getOwnerScope();
        // Only CLASSIFIER scope counts as static; every other scope selects false.
        if (scopeKind.equals(UScopeKind.CLASSIFIER)) {
            staticCombo.setSelectedItem(Boolean.TRUE);
        } else {
            staticCombo.setSelectedItem(Boolean.FALSE);
        }

        String multiplicityStr = simpleAttribute.getMultiplicityRangeString();
        if (multiplicityStr != null && multiplicityCombo != null) {
            multiplicityCombo.setSelectedItem(multiplicityStr);
        }
        
        if(simpleAttribute.isDerivedElement()){
            // derivedの場合は、setSelectedItem(Boolean.TRUE)とする
            derivedCombo.setSelectedItem(Boolean.TRUE);
        }else{
            // no-derivedの場合は、setSelectedItem(Boolean.FALSE)とする
            derivedCombo.setSelectedItem(Boolean.FALSE);
        }

        String definition = simpleAttribute.getDefinition();
        if (definition != null)
            setTextArea(definitionArea, definition);

        setToolbarsEnabled(true);
    }

    /**
     * @see JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute#getName()
     */
    protected String getAttributeName(UAttribute attribute) {
        SimpleAttribute simpleAttribute = new SimpleAttribute(null,
                attribute);
        return simpleAttribute.getName();
    }

    /**
     * Builds the attribute change request from the widgets under the keys n0 name, v1 visibility,
     * o2 owner scope, a3 aggregation, c0 changeable kind, m1 multiplicity, i44 derived, t2 type,
     * i4 initial value and d0 definition. The name, visibility, initial value and definition keys
     * are left out when their source is null.
     */
    protected ModelParameters createAttributeParameters() {

        ModelParameters parameters
                = new ModelParameters(model, 1,
                UAttribute.class);

        // 属性名の設定
        String field = nameField.getText();
        if (field != null) {
            parameters.put("n0", field); //$NON-NLS-1$
            // An empty name is still sent as an empty string, and the field is refilled with the
            // model's current name string.
            if (field.equals("")) {
                nameField.setText(model.getNameString());
            }
        }

        // 公開範囲の設定
        Object mitem = null;
        UVisibilityKind kind
                = (UVisibilityKind) visibilityCombo.getSelectedItem();
        if (kind != null)
            parameters.put("v1", kind); //$NON-NLS-1$

        // 静的の設定
        mitem = (Boolean) staticCombo.getSelectedItem();
        UScopeKind scopeKind;
        // The static combo holds only Boolean items, so true becomes CLASSIFIER scope and false
        // becomes INSTANCE.
        if (((Boolean) mitem).booleanValue()) {
            scopeKind = UScopeKind.CLASSIFIER;
        } else {
            scopeKind = UScopeKind.INSTANCE;
        }
        parameters.put("o2", scopeKind);

        // 集約の設定
        if (aggregationCombo != null) {
            parameters.put("a3", aggregationCombo.getSelectedItem());
        }

        // 読み取り専用の設定
        Object mmitem = null;
        mmitem = readOnlyCombo.getSelectedItem();
        // Read only true is stored as FROZEN and false as NONE, the reverse of the mapping in
        // applyModel.
        if (((Boolean) mmitem).equals(Boolean.TRUE)) {
            parameters.put("c0", UChangeableKind.FROZEN); //$NON-NLS-1$
        } else {
            parameters.put("c0", UChangeableKind.NONE); //$NON-NLS-1$
        }

        // 多重度の設定
        if (multiplicityCombo != null) {
            Object obj = multiplicityCombo.getEditor().getItem();
            parameters.put("m1", obj);
        }

        // 導出属性の設定
        parameters.put("i44",derivedCombo.getSelectedItem());
        
        // The t2 type entry may be left out; addTypeParameter decides.
        addTypeParameter(parameters);

        // 初期値の設定
        field = initialValueField.getText();
        if (field != null)
            parameters.put("i4", field);

        // 定義の設定
        field = definitionArea.getText();
        if (field != null)
            parameters.put("d0", field);

        return parameters;
    }

    /**
     * Adds the t2 entry according to the selection. A String is sent only right after a new class
     * was created, and the flag is reset so the next call does not send it again; otherwise the
     * combo goes back to the model's type and no t2 is added. A primitive classifier on an
     * attribute that has presentations is refused with a dialog, and the model's current type with
     * the selected multiplicity is sent instead.
     */
    protected void addTypeParameter(ModelParameters parameters) {

        Object type = typeCombo.getSelectedItem();
        if (type instanceof String) {
            if (newClassCreated) {
                parameters.put("t2", type);
                newClassCreated = false;
            } else {
                resetTypeExpression();
            }
        } else if (type instanceof TypeExpression) {
            if (((TypeExpression) type).getClassifier() instanceof JUPrimitive
                    && !model.getPresentations().isEmpty()) {
                MessageView.showErrorDialog("uml",
                        "associationend_forbid_pimitive_type.message");
                TypeExpression expression = new TypeExpression(((UAttribute) model).getType(),
                        ((TypeExpression)type).getMultiplicity());
                typeCombo.setSelectedItem(expression);
                parameters.put("t2", expression);
            } else {
                parameters.put("t2", type);
            }
        } else {
            // The combo is expected to hold only Strings or TypeExpressions.
            DebugFlags.impossibleAction();
        }
    }

    /**
     * Chooses one of four requests from the field text and the existing jude.type_modifier tag.
     * Empty text and no tag give an attribute request with no entries. Empty text with a tag gives
     * a request on that tag with its value set to empty. Text with no tag gives a new tagged value
     * request that names the model under i2, and text with a tag updates that tag's value.
     * Example: the text const with no tag gives t3 jude.type_modifier, v0 const and i2 the
     * attribute.
     */
    protected ModelParameters createTypeModifierParameters() {
        ModelParameters parameters = null;
        SimpleAttribute attr = new SimpleAttribute(null,
                (UAttribute) model);
        UTaggedValue typeModifierTag = attr.getTaggedValue("jude.type_modifier");
        String value = typeModifierField.getText();
        if (value == null || value.equals("")) {
            if (typeModifierTag == null) {
                parameters = new ModelParameters(model, 1,
                        UAttribute.class);
            } else {
                parameters = new ModelParameters(typeModifierTag,
                        2, UTaggedValue.class);
                parameters.put("t3", "jude.type_modifier");
                parameters.put("v0", "");
            }
        } else {
            if (typeModifierTag == null) {
                parameters = new ModelParameters(null, 0,
                        UTaggedValue.class);
                parameters.put("i2",model);
                parameters.put("t3", "jude.type_modifier");
                parameters.put("v0", value);
            } else {
                parameters = new ModelParameters(typeModifierTag,
                        1, UTaggedValue.class);
                parameters.put("t3", "jude.type_modifier");
                parameters.put("v0", value);
            }
        }
        return parameters;
    }

    @Override
    public boolean checkInputData() {
        // 保存されるモデルの名前空間が存在しない時
        if (model == null || model.getNamespace() == null) {
            // Fails without a dialog when there is no model or it has no namespace.
            return false;
        }

        // typeObj follows the typed text when it replaces the selection, so the parse branch
        // below sees the typed text. When the text and the selection differ, the typed
        // text wins.
        Object typeObj = typeCombo.getSelectedItem();
        // 入力された型
        String inputType = ((JTextField) typeCombo.getEditor().getEditorComponent()).getText();
        // 入力された型とtypeObjが異なる場合、input側を有効にすべき。
        // コンボボックスに選択されている型が最優先に有効になっている為、不一致を解消
        if(!inputType.equals(JomtUtilities.transferString(typeObj))){
            // On a mismatch the raw typed String replaces the selection, so the check below treats
            // it as unparsed text.
            typeCombo.setSelectedItem( inputType );
            typeObj = inputType;
        }
        // analysing the expression
        if (!(typeObj instanceof TypeExpression)) {
                // Empty editor text is refused with a dialog. Other text is parsed: a parse error
                // shows its message and fails, while a null parse result leaves the typed String
                // selected and still passes.
                if (inputType == null || inputType.equals("")) {
                    MessageView.showErrorDialog("uml",
                            "attribute_requires_type.message");
                    return false;
                } else {
                    try {
                        TypeExpression expression = parseTypeExpression(inputType);
                        if (expression != null)
                            typeCombo.setSelectedItem(expression);
                    } catch (UMLSemanticsException e) {
                        MessageView.showErrorDialog("uml", e.getMessage());
                        return false;
                    }
                }
        }
        return true;
    }

    /**
     * コンボボックスにセットされていたタイプを修正します。
     */
    protected void resetTypeExpression() {
        // Selects the model's type with its multiplicity; when the attribute has no type, the
        // combo keeps whatever it shows.
        UAttribute attribute = (UAttribute) this.model;
        UClassifier reference = attribute.getType();
        if (reference != null) {
            Object obj = null;
            UMultiplicity multiplicity
                    = attribute.getMultiplicity();
            AttributeTypeExpression attrTypeExpression
                    = new AttributeTypeExpression(reference, multiplicity);
            typeCombo.setSelectedItem(attrTypeExpression);
        }
    }

    /**
     * Both SelectionSource methods return null here.
     */
    @Override
    public List getItems() {
        return null;
    }

    @Override
    public Map getItemMap() {
        return null;
    }
}
