/*
 * Edits one end of an association or connector. When a model is set, initTab builds a form of
 * labeled combos and fields. applyModel rebuilds that form and fills it from the end's simple-UML
 * wrapper. buildParameters and buildTypeModifierParameters turn the current inputs back into
 * ModelParameters, which getModelParameters gathers. checkInputData validates the multiplicity and
 * type text first and may replace the type selection or set newClassCreated, which buildParameters
 * then reads and clears. The end's type is watched with the shared observer: initTab and
 * updatePanel attach it, and updatePanel and remove detach it again.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UChangeableKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicityRange;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPrimitive;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UScopeKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleProperty;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tab for a single association-end role. setRole chooses which tab title getTabName returns, and
 * the SelectionSource methods getItems and getItemMap return null.
 */
public class AssociationEndRoleTab
    extends ModelTab implements JP.co.obnevio.caddies.jomt.jview.SelectionSource {

    
    
    private static final Logger logger =
    LoggerFactory.getLogger(AssociationEndRoleTab.class);
    
    
    protected JP.co.obnevio.caddies.jomt.jview.FileNameField nameField = null;
    protected JP.co.obnevio.caddies.jomt.jview.CharSetComboBox navigableCombo =
        null;
    protected JP.co.obnevio.caddies.jomt.jview.CharSetComboBox aggregationCombo =
        null;
    protected JP.co.obnevio.caddies.jomt.jview.CharSetComboBox multiplicityCombo =
        null;
    protected JP.co.obnevio.caddies.jomt.jview.DefinitionTextArea definitionField =
        null;
    protected JP.co.obnevio.caddies.jomt.jview.FileNameField initialValueField =
        null;
    protected JP.co.obnevio.caddies.jomt.jview.CharSetComboBox visibilityCombo =
        null;
    protected JP.co.obnevio.caddies.jomt.jview.CharSetComboBox staticCombo = null;
    protected JP.co.obnevio.caddies.jomt.jview.CharSetComboBox changeableCombo =
        null;
    protected JP.co.obnevio.caddies.jomt.jview.CharSetComboBox derivedCombo = null;
    protected JP.co.obnevio.caddies.jomt.jview.CharSetComboBox unusedCombo = null;
    /**
     * Declared as a CharSetComboBox, but initEndModelCombo stores a ReferenceComboBox here. Its
     * items mix the unknown-type string, template parameter elements and classifiers, so
     * getSelectedItem may return a String or a UClassifier, and buildParameters branches on which
     * one it gets.
     */
    protected JP.co.obnevio.caddies.jomt.jview.CharSetComboBox endModelCombo = null;
    protected JP.co.obnevio.caddies.jomt.jview.FileNameField typeModifierField =
        null;
    /** 型 */
    protected UClassifier type;
    /**
     * Holds the labeled form rows. It is reused across models, and resetPanel empties it before
     * each rebuild.
     */
    JPanel editorPanel;
    /**
     * resetPanel replaces this with a fresh FormLayout, so rows from the previous model are not
     * kept in the layout.
     */
    JP.co.obnevio.caddies.jomt.jview.FormLayout layout;
    /**
     * Stays -1 until setRole is called. getTabName shows the role A title for 0, the role B title
     * for 1, and the generic role title for any other value.
     */
    private int role = -1;
    

    /**
     * コンストラクタ
     */
    public AssociationEndRoleTab() {
        super();
        // Both objects are created here because initTab adds every row to this panel through this
        // layout.
        editorPanel =  new JPanel();
        layout = new JP.co.obnevio.caddies.jomt.jview.FormLayout();
    }

    /**
     * パネルのコンポーネントを構成します．
     */
    @Override
    protected void initTab() {

        setToolbarsEnabled(false);

        if (model != null) {
            // The model must be a UConnectorEnd or a UAssociationEnd. A connector end's type comes
            // from its role property, and any other model is cast to UAssociationEnd.
            if (model instanceof UConnectorEnd) {
                type = ((UProperty) ((UConnectorEnd) model).getRole()).getType();
            } else {
                type = ((UAssociationEnd) model).getType();
            }
            if (type != null) {
                // Attaching the observer lets changes to the type reach this tab. updatePanel and
                // remove detach it from the same object later.
                type.addObserver(observer);
            }

            JPanel panel = new JPanel(new BorderLayout());

            // Rows appear in call order, so this sequence fixes the on-screen order: end type,
            // type modifier, name, navigability, aggregation, initial value, visibility, static,
            // changeable, multiplicity, derived, then definition.
            editorPanel.setLayout(layout);
            initEndModelCombo();
            initTypeModifierField();
            initNameField();
            initNavigableCombo();
            initAggregationCombo();
            initInitialValueField();
            initVisibilityCombo();
            initStaticCombo();
            initChangeableCombo();
            initMultiplicityCombo();
            initDerivedCombo();

            // The definition row gets only a label here; addTextArea supplies the text area
            // below the form.
            addLabeledField(
                editorPanel,
                layout,
                "projectview.item.definition.label",
                null);
            panel.add("North", editorPanel);
            definitionField = addTextArea(panel);
            add(panel);
        } else {
            // With no model, only a "no type" label is shown and the editor references are set to
            // null. Later code that null-checks a field (aggregation, multiplicity, definition,
            // navigability) therefore skips it.
            JPanel panel = new JPanel(new BorderLayout());
            JLabel noTypeLabel = new JLabel();
            addLabeledField(
                editorPanel,
                layout,
                "projectview.item.connector_no_type.label",
                noTypeLabel);
            panel.add("North", editorPanel);
            add(panel);

            nameField = null;
            navigableCombo = null;
            aggregationCombo = null;
            multiplicityCombo = null;
            definitionField = null;
            initialValueField = null;
            visibilityCombo = null;
            staticCombo = null;
            changeableCombo = null;
            derivedCombo = null;
            unusedCombo = null;
            endModelCombo = null;
        }

        setToolbarsEnabled(true);

    }

    /**
     * Offers TRUE and FALSE. applyModel selects TRUE when the end is a derived element, and
     * buildParameters sends the selected Boolean as i44.
     */
    private void initDerivedCombo() {
        derivedCombo = new JP.co.obnevio.caddies.jomt.jview.CharSetComboBox();
        derivedCombo.addItem(Boolean.TRUE);
        derivedCombo.addItem(Boolean.FALSE);
        derivedCombo.setBackground(Color.white);

        addLabeledField(
            editorPanel,
            layout,
            "projectview.item.derived.label",
            derivedCombo);
    }

    /**
     * 多重度フィールドを初期化します．
     */
    private void initMultiplicityCombo() {
        // Editable, so any range can be typed. applyModel selects the string from
        // getMultiplicityRangeString, and buildParameters reads the editor item, so typed text is
        // sent as m1 even when it matches no preset.
        multiplicityCombo = new JP.co.obnevio.caddies.jomt.jview.CharSetComboBox();
        multiplicityCombo.setEditable(true);
        multiplicityCombo.addItem("1");
        multiplicityCombo.addItem("0..1");
        multiplicityCombo.addItem("0..*");
        multiplicityCombo.addItem("*");
        multiplicityCombo.addItem("1..*");
        multiplicityCombo.addItem("");
        multiplicityCombo.setBackground(Color.white);

        addLabeledField(
            editorPanel,
            layout,
            "projectview.item.multiplicity.label",
            multiplicityCombo);
    }

    /**
     * 変更可能性コンボボックスを初期化します．
     */
    private void initChangeableCombo() {
        // TRUE stands for a frozen end. applyModel maps UChangeableKind.FROZEN to TRUE, and
        // buildParameters maps TRUE back to FROZEN and FALSE to NONE under c0.
        changeableCombo = new JP.co.obnevio.caddies.jomt.jview.CharSetComboBox();
        changeableCombo.addItem(Boolean.TRUE);
        changeableCombo.addItem(Boolean.FALSE);
        changeableCombo.setBackground(Color.white);

        addLabeledField(
            editorPanel,
            layout,
            "projectview.item.final.label",
            changeableCombo);
    }

    /**
     * スタティックコンボボックスを初期化します．
     */
    private void initStaticCombo() {
        // TRUE maps to target scope CLASSIFIER and FALSE to INSTANCE, both when loading in
        // applyModel and when saving as t1 in buildParameters.
        staticCombo = new JP.co.obnevio.caddies.jomt.jview.CharSetComboBox();
        staticCombo.addItem(Boolean.TRUE);
        staticCombo.addItem(Boolean.FALSE);
        staticCombo.setBackground(Color.white);

        addLabeledField(
            editorPanel,
            layout,
            "projectview.item.static.label",
            staticCombo);
    }

    /**
     * 可視性コンボボックスを初期化します．
     */
    private void initVisibilityCombo() {
        // The items are the UVisibilityKind constants themselves, so buildParameters casts the
        // selection straight back to UVisibilityKind and sends it as v1.
        visibilityCombo = new JP.co.obnevio.caddies.jomt.jview.CharSetComboBox();
        visibilityCombo.addItem(UVisibilityKind.PUBLIC);
        visibilityCombo.addItem(UVisibilityKind.PROTECTED);
        visibilityCombo.addItem(UVisibilityKind.PACKAGE);
        visibilityCombo.addItem(UVisibilityKind.PRIVATE);
        visibilityCombo.setBackground(Color.white);

        addLabeledField(
            editorPanel,
            layout,
            "projectview.item.visibility.label",
            visibilityCombo);
    }

    /**
     * 初期値フィールドを初期化します．
     */
    private void initInitialValueField() {
        initialValueField = new JP.co.obnevio.caddies.jomt.jview.FileNameField(10);

        addLabeledField(
            editorPanel,
            layout,
            "projectview.item.initial_value.label",
            initialValueField);
    }

    /**
     * 集約種別を初期化します．
     */
    private void initAggregationCombo() {
        // Holds the UAggregationKind constants. buildParameters passes the selected constant
        // unchanged as a3.
        aggregationCombo = new JP.co.obnevio.caddies.jomt.jview.CharSetComboBox();
        aggregationCombo.addItem(UAggregationKind.NONE);
        aggregationCombo.addItem(UAggregationKind.AGGREGATE);
        aggregationCombo.addItem(UAggregationKind.COMPOSITE);
        aggregationCombo.setBackground(Color.white);

        addLabeledField(
            editorPanel,
            layout,
            "projectview.item.aggregation.label",
            aggregationCombo);
    }

    /**
     * 方向性コンボボックスを初期化します．
     */
    private void initNavigableCombo() {
        // applyModel selects String.valueOf of the end's navigable type, so these strings must
        // match that text for a selection to show. buildParameters sends the chosen string as n2.
        navigableCombo = new JP.co.obnevio.caddies.jomt.jview.CharSetComboBox();
        navigableCombo.addItem("navigable");
        navigableCombo.addItem("non navigable");
        navigableCombo.addItem("unspecified navigable");
        navigableCombo.setBackground(Color.white);

        addLabeledField(
            editorPanel,
            layout,
            "projectview.item.navigation.label",
            navigableCombo);
    }

    /**
     * 型修飾子を入力するフィールドを構成します．
     */
    private void initTypeModifierField() {
        // Its text becomes the value of the jude.type_modifier tagged value through
        // buildTypeModifierParameters. An empty text clears an existing tag or leaves a missing
        // tag absent.
        typeModifierField = new JP.co.obnevio.caddies.jomt.jview.FileNameField();
        addLabeledField(
            editorPanel,
            layout,
            "projectview.item.type_modifier.label",
            typeModifierField);
    }

    /**
     * 名前フィールドを初期化します．
     */
    private void initNameField() {
        nameField = new JP.co.obnevio.caddies.jomt.jview.FileNameField(10);
        addLabeledField(
            editorPanel,
            layout,
            "projectview.item.name.label",
            nameField);
    }

    /**
     * 属性か関連終端がもつ型を入力するコンボボックスを構成します．
     */
    private void initEndModelCombo() {
        // The TypeExpressionComboEditor lets a type be typed by name, and checkInputData parses
        // that text. The unknown-type placeholder is added before the other types, so an end of
        // undefined type still has an entry to select.
        endModelCombo = new JP.co.obnevio.caddies.jomt.jview.ReferenceComboBox();
        endModelCombo.setEditable(true);
        endModelCombo.setMaximumRowCount(20);
        addUnknownTypeItem();
        setAllTypes(endModelCombo);
        endModelCombo.setBackground(Color.white);
        endModelCombo.setEditor(new TypeExpressionComboEditor());
        addLabeledField(
            editorPanel,
            layout,
            "projectview.item.end_model.label",
            endModelCombo);
    }

    protected void addUnknownTypeItem() {
        endModelCombo.addItem(getUnknownTypeName());
    }

    /**
     * テンプレートパラメータをコンボボックスに登録します．
     */
    private void addTemplateParameterItems() {
        // Template parameters come from the classifier at the opposite end, and their parametered
        // elements are offered as types for this end. Nothing is added when that classifier is
        // null or has no template signature. Here the model is cast to UAssociationEnd.
        UClassifier opType =
            getEndType(SimpleAssociationEnd.getOppositeAssociationEnd((UAssociationEnd) model));
        if ((opType == null) || (opType.getOwnedTemplateSignature() == null)) {
            return;
        }
        for (UClassifierTemplateParameter p : (List<UClassifierTemplateParameter>) opType
            .getOwnedTemplateSignature()
            .getOwnedParameters()) {
            endModelCombo.addItem(p.getOwnedParameteredElement());
        }
    }

    /**
     * checkInputData also compares against this same literal directly, so the two must stay equal.
     */
    private String getUnknownTypeName() {
        return "<<UnknownType>>";
    }

    /**
     * ダイアログ表示時に必要な場合にパネル内容の更新を実行します．
     * ここでは，プロパティの表示内容をに更新します．
     */
    @Override
    public void updatePanel() {
        // Before the superclass refresh, the observer moves from the previously observed type to
        // the end's current type, so only the current type stays observed.
        if (model == null) {
            return;
        }

        // 関連終端のタイプを観察する
        if (type != null) {
            type.deleteObserver(observer);
            }
        if (model instanceof UConnectorEnd) {
            type = ((UProperty) ((UConnectorEnd) model).getRole()).getType();
        } else {
            type = ((UAssociationEnd) model).getType();
            }
            if (type != null) {
                type.addObserver(observer);
            }
        // 関連終端の更新
        super.updatePanel();
    }

     @Override
     protected void updateEnabledState() {
         super.updateEnabledState();
         // For a connector end that is not read-only, every component is enabled only when its
         // connector has a base association. Multiplicity and name are then re-enabled, so they
         // stay editable either way.
         if (model instanceof UConnectorEnd) {
             if (!isModelReadOnly()) {
                 UConnectorEnd confirmEnd = (UConnectorEnd) model;
                 boolean isBinding =
                     ((UConnector) confirmEnd.getAssociation()).getBase()
                         != null;
                 setComponentsEnabled(getComponents(), isBinding);
                 if (multiplicityCombo != null) {
                     multiplicityCombo.setEnabled(true);
                 }
                 if (nameField != null) {
                     nameField.setEnabled(true);
                 }
             }
         }
     }

    /**
     * 新しくターゲットが設定された後の初期化を行ないます。
     */
    @Override
    public void applyModel() {
        if (model != null) {
            if (model instanceof UConnectorEnd) {
                type = ((UProperty) ((UConnectorEnd) model).getRole()).getType();
            } else {
                type = ((UAssociationEnd) model).getType();
            }
            if (type == null) {
            }
        }

        // resetPanel clears the components and the initialized flag before init runs, so the form
        // is built again for the new model.
        resetPanel();
        init();

        if (model != null) {
            setToolbarsEnabled(false);

            // For a connector end, findAssociationEnd picks the matching end of the base
            // association and that end's values fill the form. A plain association end is used
            // directly.
            UAssociationEnd assocEnd = null;
            if (model instanceof UConnectorEnd) {
                assocEnd = findAssociationEnd((UConnectorEnd) model);
            } else if (model instanceof UAssociationEnd) {
                assocEnd = (UAssociationEnd) model;
            }

            // 終端型
            SimpleAssociationEnd swimAssocEnd =
                (SimpleAssociationEnd) SimpleUmlUtil.getSimpleUml(assocEnd);
            UClassifier endType = swimAssocEnd.getType();
            // The type list is rebuilt before selecting, so the end's type or the placeholder is
            // present in the combo when setSelectedItem runs.
            refreshTypeList();
            if (endType != null) {
                if (!((SimpleAssociationEnd) swimAssocEnd).isTypeUndefined()) {
                    endModelCombo.setSelectedItem(endType);
                } else {
                    endModelCombo.setSelectedItem(getUnknownTypeName());
                }
            }

            // 型修飾子
            UTaggedValue taggedValue =
                new SimpleAssociationEnd(null, (UAssociationEnd) model)
                    .getTaggedValue(
                    "jude.type_modifier");
            // A missing tag, or a tag without a value, shows an empty modifier field.
            if ((taggedValue == null) || (taggedValue.getValue() == null)) {
                typeModifierField.setText("");
            } else {
                typeModifierField.setText(
                    taggedValue.getValue().getBody());
            }

            // 名前
            String name = swimAssocEnd.getName();
            if (name != null) {
                nameField.setText(name);
            }

            // 方向性
            navigableCombo.setSelectedItem(
                String.valueOf(swimAssocEnd.getNavigableType()));

            // 集約種別
            UAggregationKind aggregationKind = swimAssocEnd.getAggregation();
            if ((aggregationKind != null) && (aggregationCombo != null)) {
                aggregationCombo.setSelectedItem(aggregationKind);
            }

            // 初期値
            String initialValue = swimAssocEnd.getInitialValue();
            if (initialValue != null) {
                initialValueField.setText(initialValue);
            }

            // 可視性
            UVisibilityKind visibility = swimAssocEnd.getVisibility();
            if (visibility != null) {
                visibilityCombo.setSelectedItem(visibility);
            }

            // 変更可能性
            UChangeableKind changeability = swimAssocEnd.getChangeable();
            if (changeability != null) {
                // Only FROZEN shows as TRUE, and every other changeability shows as FALSE.
                if (changeability.equals(UChangeableKind.FROZEN)) {
                    changeableCombo.setSelectedItem(Boolean.TRUE);
                } else {
                    changeableCombo.setSelectedItem(Boolean.FALSE);
                }
            }

            // staticの有無
            UScopeKind scope = swimAssocEnd.getTargetScope();
            // A null scope or an INSTANCE scope both show as non-static.
            if ((scope != null)
                && scope.equals(UScopeKind.CLASSIFIER)) {
                staticCombo.setSelectedItem(Boolean.TRUE);
            } else {
                staticCombo.setSelectedItem(Boolean.FALSE);
            }

            // 多重度
            String multiplicityRange =
                swimAssocEnd.getMultiplicityRangeString();
            if ((multiplicityRange != null) && (multiplicityCombo != null)) {
                multiplicityCombo.setSelectedItem(multiplicityRange);
            }

            // derived Field
            if (swimAssocEnd.isDerivedElement()) {
                derivedCombo.setSelectedItem(Boolean.TRUE);
            } else {
                derivedCombo.setSelectedItem(Boolean.FALSE);
            }

            // 定義
            String definition = swimAssocEnd.getDefinition();
            if ((definition != null) && (definitionField != null)) {
                setTextArea(definitionField, definition);
            }

            // 編集可能状態を切り替えてエディタを再設定する
            if (multiplicityCombo != null) {
                // Turning editing off and on again makes the combo install its editor once more,
                // so the editor text shows the range just selected instead of stale text.
                multiplicityCombo.setEditable(false);
                multiplicityCombo.setEditable(true);
            }

            setToolbarsEnabled(true);
        }

    }

    /**
     * Maps a connector end to an end of its connector's base association. The first end is chosen
     * when its type is the same object as the role's type; otherwise the second end is taken.
     * Example: with ends typed A and B and a role typed B, A is not B, so the second end is
     * returned. Without a base association the connector end itself is returned, and an
     * association with no ends gives null.
     */
    private UAssociationEnd findAssociationEnd(UConnectorEnd ce){
        UAssociationEnd result = null;
        UAssociation assoc = ((UConnector)ce.getAssociation()).getBase();
        if (assoc != null){
            List ends = assoc.getConnections();
            if (!ends.isEmpty()){
                UAssociationEnd ae = (UAssociationEnd)ends.get(0);
                if (getEndType(ae) == ((UProperty)ce.getRole()).getType()){
                    result = ae;
                } else {
                    result = ((UAssociationEnd)ends.get(1));
                }
            }
        } else {
            result = ce;
        }
        return result;
    }

    /**
     * Rebuilds the items in a fixed order: placeholder, opposite end's template parameters, then
     * all types from setAllTypes. removeAllItems drops the selection, so resolveSelectedType
     * selects the end's current type again.
     */
    protected void refreshTypeList() {
        endModelCombo.removeAllItems();
        addUnknownTypeItem();
        addTemplateParameterItems();
        setAllTypes(endModelCombo);
        resolveSelectedType();
        endModelCombo.doLayout();
    }

     /**
     * {@inheritDoc}
     */
    @Override
    protected List getTypeClassifiers() {

        // For an end owned by a component, the offered types are the entity store's components.
        // Every other end uses the inherited classifier list.
        if ((model instanceof UAssociationEnd)
            && (((UAssociationEnd) model).getOwner() instanceof UComponent)) {
            return getEntityStore().getComponents();
        }

        return super.getTypeClassifiers();
    }

    /**
     * パネルを構成し直します．
     */
    private void resetPanel() {
        // Clears the tab's own children as well as the form rows, so the next init adds each row
        // only once.
        removeAll();
        editorPanel.removeAll();
        layout = new JP.co.obnevio.caddies.jomt.jview.FormLayout();
        setInitialized(false);
    }

    /**
     * ダイアログボックスの指定したモデルに対する観察を
     * 取り除きます．
     */
    @Override
    public void remove() {
        // Clearing type after detaching means a later updatePanel skips deleteObserver for this
        // old type.
        super.remove();
        if (type != null) {
            type.deleteObserver(observer);
            type = null;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getTabName() {
        // Titles are looked up through localize by key.
        if (role == 0) {
            return localize("projectview.tab.role_a.label");
        } else if (role == 1) {
            return localize("projectview.tab.role_b.label");
        } else {
            return localize("projectview.tab.role.label");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @SuppressWarnings("unchecked")
    public List getModelParameters() {
        // The list holds the end's parameters first and then the type-modifier parameters. Null
        // results are left out, as happens with buildParameters when there is no model.
        List paramList = new ArrayList();

        ModelParameters parameters = buildParameters();
        if (parameters != null) {
            paramList.add(parameters);
        }

        parameters = buildTypeModifierParameters();
        if (parameters != null) {
            paramList.add(parameters);
        }

        return paramList;
    }

    /**
     * 入力内容から関連終端の変更パラメータを作成します．
     */
    public ModelParameters buildParameters() {
        if (model == null) {
            return null;
        }
        // The model is cast to UAssociationEnd here, so a connector end is handled as an
        // association end.
        UAssociationEnd oldEnd = (UAssociationEnd) model;
        ModelParameters uParameters =
            new ModelParameters(model, 1, UAssociationEnd.class);
        String itemName = nameField.getText();
        if (itemName != null) {
            // A changed name is rejected when another end seen from this end's type already has
            // it, unless this end's type is undefined. On rejection the old name is restored and
            // an error is shown. Otherwise the name, changed or not, is stored as n0.
            if (!itemName.equals(model.getNameString())
            && !hasUndefinedType(oldEnd)
            && (hasSameNamedEnd(getEndType(oldEnd), itemName))) {
                nameField.setText(model.getNameString());
                JP.co.obnevio.caddies.jomt.jview.MessageView.showErrorDialog(
                                            "uml",
                                            "samename_property_existed.message");
                } else {
                uParameters.put(
                                "n0",
                                itemName);
            }
            }

        // A String selection means text was typed or the placeholder was chosen. A UClassifier
        // means a listed type was picked. Any other item reaches impossibleAction.
        Object sType = endModelCombo.getSelectedItem();
        if (sType instanceof String) {
            // newClassCreated comes from the confirmation in checkInputData. The typed class name
            // is sent as t2, and the flag is cleared so it applies to one build only.
            if (newClassCreated) {
                uParameters.put(
                    "t2",
                    sType);
                newClassCreated = false;
            } else {
                // Typed text that is not the placeholder is replaced by reselecting the model's
                // current type, and i52 records whether the end was undefined. This branch sends
                // no t2.
                if (!getUnknownTypeName().equals(sType)) {
                    sType = resolveSelectedType();
                    uParameters.put(
                        "i52",
                        hasUndefinedType(oldEnd));
                } else {
                    // For the placeholder, the model's existing type, read through its
                    // simple-property wrapper, is sent again as t2 when present.
                    SimpleProperty sAttr =
                        (SimpleProperty) SimpleUmlUtil.getSimpleUml(model);
                    if (sAttr.getType() != null) {
                        uParameters.put(
                            "t2",
                            sAttr.getType());
                    }
                }
            }
        } else if (sType instanceof UClassifier) {
            // Primitive types are refused for association ends. An error is shown, and the old end
            // type is reselected and sent as t2.
            if (sType instanceof JUPrimitive) {
                JP.co.obnevio.caddies.jomt.jview.MessageView.showErrorDialog(
                    "uml",
                    "associationend_forbid_pimitive_type.message");
                endModelCombo.setSelectedItem(getEndType(oldEnd));
                uParameters.put("t2", getEndType(oldEnd));
            } else if ((!sType.equals(getEndType(oldEnd)))
                || hasUndefinedType(oldEnd)) {
                if (hasSameNamedEnd((UClassifier) sType, itemName)) {
                    sType = resolveSelectedType();
                    JP.co.obnevio.caddies.jomt.jview.MessageView.showErrorDialog(
                                                "uml",
                                                "samename_property_existed.message");
                } else {
                    uParameters.put("t2", sType);
                }
            }
        } else {
            JP.co.obnevio.caddies.golf.util.DebugFlags.impossibleAction();
        }

        // Unless a branch above set it, i52 is TRUE only when the final selection, after any
        // reselection, is the placeholder string.
        if (uParameters.get("i52") == null) {
            if (!getUnknownTypeName().equals(sType)) {
                uParameters.put("i52", Boolean.FALSE);
            } else {
                uParameters.put("i52", Boolean.TRUE);
            }
        }

        if (aggregationCombo != null) {
            uParameters.put(
                "a3",
                aggregationCombo.getSelectedItem());
        }

        if (navigableCombo != null) {
            uParameters.put(
                "n2",
                navigableCombo.getSelectedItem());
        }

        String initialValue = initialValueField.getText();
        if (initialValue != null) {
            uParameters.put(
                "i4",
                initialValue);
        }

        UVisibilityKind visibility =
            (UVisibilityKind) visibilityCombo.getSelectedItem();
        if (visibility != null) {
            uParameters.put(
                "v1",
                visibility);
        }

        boolean classifier = false;
        UScopeKind scope = null;
        // The static combo offers only Booleans, and the Boolean is translated to a scope kind
        // before being stored as t1.
        classifier = ((Boolean) staticCombo.getSelectedItem()).booleanValue();
        if (classifier) {
            scope = UScopeKind.CLASSIFIER;
        } else {
            scope = UScopeKind.INSTANCE;
        }
        uParameters.put("t1", scope);

        if (((Boolean) changeableCombo.getSelectedItem()).equals(Boolean.TRUE)) {
            uParameters.put(
                "c0",
                UChangeableKind.FROZEN);
        } else {
            uParameters.put(
                "c0",
                UChangeableKind.NONE);
        }

        // The editor's item is read rather than the selected item, so freshly typed text is
        // included.
        if (multiplicityCombo != null) {
            uParameters.put(
                "m1",
                multiplicityCombo.getEditor().getItem());
        }

        uParameters.put(
            "i44",
            derivedCombo.getSelectedItem());

        // definition
        if (definitionField != null) {
            String definition = definitionField.getText();
            if (definition != null) {
                uParameters.put(
                    "d0",
                    definition);
            }
        }
        return uParameters;
    }

    private boolean hasUndefinedType(UAssociationEnd assocEnd) {
        // The undefined flag is read through a new SimpleAssociationEnd wrapped around the given
        // end.
        return new SimpleAssociationEnd(null, assocEnd).isTypeUndefined();
    }

    /**
     * Scans the ends attached to the candidate type, skipping this end and ends of undefined type.
     * It returns true when an end whose opposite has the same type as this end's opposite already
     * has the requested name. Example: this end has type Customer and its opposite has type Order;
     * renaming it to buyer clashes if Customer has another end named buyer whose opposite is
     * Order. A null type gives false.
     */
    private boolean hasSameNamedEnd(UClassifier end2Combo, String nameChangedTo) {
        if (end2Combo == null) {
            return false;
        }
        boolean result = false;
        UClassifier oldEnd2Type =
            getEndType(SimpleAssociationEnd
                .getOppositeAssociationEnd((UAssociationEnd) model));
        for (Iterator itr = end2Combo.getAssociationEnds().iterator();
            itr.hasNext();
            ) {
            UAssociationEnd assocEnd = (UAssociationEnd) itr.next();
            if ((assocEnd == model) || hasUndefinedType(assocEnd)) {
                continue;
            }
            if (getEndType(SimpleAssociationEnd.getOppositeAssociationEnd(assocEnd))
                == oldEnd2Type) {
                String itemName = assocEnd.getNameString();
                if ((itemName != null) && itemName.equals(nameChangedTo)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    protected ModelParameters buildTypeModifierParameters() {
        ModelParameters parameters = null;
        UTaggedValue taggedValue =
            new SimpleAssociationEnd(null, (UAssociationEnd) model)
                .getTaggedValue(
                "jude.type_modifier");
        // With no modifier field the text counts as empty, so an existing tag is cleared.
        String modifier = "";
        if (typeModifierField != null) {
            modifier = typeModifierField.getText();
        }

        // There are four cases. Empty text and no tag gives parameters on the end with nothing
        // put. Empty text and a tag gives parameters on the tag with argument 2 and an empty v0.
        // Text and no tag gives a null target with argument 0, the end as i2, the tag name as t3
        // and the text as v0. Text and a tag gives parameters on the tag with argument 1 and the
        // new value.
        if ((modifier == null) || modifier.equals("")) {
            if (taggedValue == null) {
                parameters =
                    new ModelParameters(
                        model,
                        1, UAssociationEnd.class);
            } else {
                parameters =
                    new ModelParameters(
                        taggedValue,
                        2,
                        UTaggedValue.class);
                parameters.put("t3",
                    "jude.type_modifier");
                parameters.put("v0", "");
            }
        } else {
            if (taggedValue == null) {
                parameters =
                    new ModelParameters(
                        null,
                        0,
                        UTaggedValue.class);
                parameters.put("i2", model);
                parameters.put("t3",
                    "jude.type_modifier");
                parameters.put("v0", modifier);
            } else {
                parameters =
                    new ModelParameters(
                        taggedValue,
                        1,
                        UTaggedValue.class);
                parameters.put("t3",
                    "jude.type_modifier");
                parameters.put("v0", modifier);
            }
        }
        return parameters;
    }

    /**
     * モデルの型をコンボボックスで選択し直し，選択項目を返します．
     */
    protected Object resolveSelectedType() {
        // Selects the entry for the model's end type: the JUPrimitive looked up by name for
        // primitive types, the placeholder when the type is undefined, otherwise the classifier.
        // With no type the selection is left as it is. It returns whatever is selected afterwards;
        // buildParameters keeps that value, while refreshTypeList ignores it.
        UAssociationEnd confirmDataAssocEnd =
            (UAssociationEnd) model;
        SimpleAssociationEnd swimAssocEnd =
            (SimpleAssociationEnd) SimpleUmlUtil.getSimpleUml(
                confirmDataAssocEnd);
            UClassifier typeClassifier = getEndType(confirmDataAssocEnd);
            boolean typeUndefined = swimAssocEnd.isTypeUndefined();
            if (typeClassifier != null) {
                UPrimitive typePrimitive = null;
                if (typeClassifier instanceof JUPrimitive) {
                    typePrimitive =
                        JUPrimitive.getPrimitive(typeClassifier.getNameString());
                }
                if (typePrimitive == null) {
                    if (!typeUndefined) {
                        endModelCombo.setSelectedItem(typeClassifier);
                    } else {
                        endModelCombo.setSelectedItem(getUnknownTypeName());
                    }
                } else {
                    endModelCombo.setSelectedItem(typePrimitive);
                }
            }

        return endModelCombo.getSelectedItem();
    }

    /**
     * 多重度と型の入力を調べ，
     * 正しくない場合はエラーメッセージを表示します．
     */
    @Override
    public boolean checkInputData() {
        // Without a model there is nothing to validate.
        if (model == null) {
            return true;
        }
        if (multiplicityCombo == null) {
            return false;
        }
        // The text is read from the editor component, so it reflects what is typed even before the
        // combo commits it.
        String multiplicityRange =
            ((JTextField) multiplicityCombo
                .getEditor()
                .getEditorComponent())
                .getText();
        // Only text that passes isLegalIntMultiplicity goes on to the range check and the type
        // checks below. Any other text returns true at this point.
        if (UMultiplicityRange.isLegalIntMultiplicity(multiplicityRange)) {
            boolean valid =
                UMultiplicityRange.checkMultiplicityRange(multiplicityRange);
            if (!valid) {
                JP.co.obnevio.caddies.jomt.jview.MessageView.showErrorDialog("uml", "invalid_multiplicity.message");
                return false;
            }
        } else {
            return true;
        }

        // The editor text is compared with the selection's string form, which for an unnamed
        // template binding comes from getAnonymousBoundClassInfo. A mismatch means a type was
        // typed, so the raw text becomes the selection.
        Object tc = endModelCombo.getSelectedItem();
        String txt = ((JTextField) endModelCombo.getEditor().getEditorComponent()).getText();
        String compText = tc.toString();
        if (tc instanceof UClassifier) {
            if (JP.co.obnevio.caddies.jomt.jmodel.AnonymousBoundChecker.isUnnamedTemplateBinding((UClassifier) tc)) {
                compText  =
                  JomtUtilities.getAnonymousBoundClassInfo((UClassifier) tc);
                }
        }
        if (!txt.equals(compText)) {
            endModelCombo.setSelectedItem(txt);
            tc = txt;
        }

        // A listed classifier or the placeholder needs no parsing.
        if ((tc instanceof UClassifier)
            || "<<UnknownType>>".equals(tc))
            return true;

        if (getUnknownTypeName().equals(txt)) {
            txt = "UnknownType";
        }
        // An empty type name is refused with an error.
        if (txt == null || txt.equals("")) {
            JP.co.obnevio.caddies.jomt.jview.MessageView.showErrorDialog(
                "uml",
                "association_end_requires_type.message");
            return false;
        }
        // A parsed classifier must pass canUseType. For a component-typed end, a non-component
        // class needs the user to confirm its creation; its name is then selected as a String,
        // which buildParameters sends as t2. Otherwise the parsed classifier is selected. A null
        // parse result selects nothing and still returns true.
        TypeExpression typeExpr = parseTypeExpression(txt);
        if (typeExpr != null) {
            if (! canUseType(typeExpr.getClassifier())) {
                return false;
            }
            // コンポーネント型の場合は新規クラスの作成を確認する
            if (isComponentType() && !(typeExpr.getClassifier() instanceof UComponent)) {
                newClassCreated = JomtUtilities.doCreateNewClass(typeExpr.getClassifier().getNameString());
                if (newClassCreated) {
                    endModelCombo.setSelectedItem(typeExpr.getClassifier().getNameString());
                }
            } else {
                endModelCombo.setSelectedItem(typeExpr.getClassifier());
            }
        }
        return true;
    }

    /**
     * Sets which title getTabName shows. A value other than 0 or 1 gives the generic role title.
     */
    public void setRole(int role) {
        this.role = role;
    }

    /**
     * True when the type of the model's end, read through getEndType, is a component. This decides
     * whether checkInputData asks to create a new class.
     */
    private boolean isComponentType() {
        boolean ret = false;
        if (getEndType((UAssociationEnd)getModel()) instanceof UComponent) {
            ret = true;
        }
       return ret;
    }
    
    /**
     * This class accepts every classifier. Overrides can refuse a parsed type, which makes
     * checkInputData return false.
     */
    protected boolean canUseType(UClassifier type) {
        return true;
    }

    /**
     * 何もしません。
     * {@inheritDoc}
     */
    @Override
    public List getItems() {
        return null;
    }

    /**
     * 何もしません。
     * {@inheritDoc}
     */
    @Override
    public Map getItemMap() {
        return null;
    }

    /**
     * Reads the type through the simple-UML wrapper and gives null when no wrapper is returned.
     * Most type comparisons in this tab go through this method.
     */
    private UClassifier getEndType(UAssociationEnd end) {
        SimpleAssociationEnd simpleEnd = (SimpleAssociationEnd)SimpleUmlUtil.getSimpleUml(end);
        if (simpleEnd != null) {
            return simpleEnd.getType();
        }
        return null;
    }

}
