/*
 * Builds the form tab that edits one association end and maps its values between the model and the
 * widgets in both directions. initTab lays out a label, text fields and combo boxes in a
 * FormLayout, with a definition text area below them. applyModel reads the UAssociationEnd through
 * a SimpleAssociationEnd wrapper, fills each widget, and registers the tab's observer on the end's
 * type classifier. remove unregisters that observer. buildModelParameters reads the widgets back
 * into one ModelParameters under short string keys, and checkInputData validates only the
 * multiplicity text.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jview.CharSetComboBox;
import JP.co.obnevio.caddies.jomt.jview.FileNameField;
import JP.co.obnevio.caddies.jomt.jview.FormLayout;
import JP.co.obnevio.caddies.jomt.jview.MessageView;
import JP.co.obnevio.caddies.jomt.jview.DefinitionTextArea;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UChangeableKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicityRange;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UScopeKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class AssociationEndPanel extends ModelTab {
    protected JLabel endModelLabel = null;
    protected FileNameField nameField = null;
    protected CharSetComboBox navigationCombo = null;
    protected CharSetComboBox aggregationCombo = null;
    protected CharSetComboBox multiplicityCombo = null;
    protected DefinitionTextArea definitionField = null;
    protected FileNameField initialValueField = null;
    protected CharSetComboBox visibilityCombo = null;
    protected CharSetComboBox staticCombo = null;
    protected CharSetComboBox finalCombo = null;
    protected CharSetComboBox derivedCombo = null;

    /**
     * Type classifier of the current end. applyModel sets it and remove clears it, so the observer
     * added in applyModel can later be detached from the same object.
     */
    UClassifier associationType = null;

    @Override
    protected void initTab() {
        // Toolbars stay disabled while the widgets are created and are enabled again at the end of
        // the method.
        setToolbarsEnabled(false);

        JPanel mainPanel = new JPanel(new BorderLayout());
        JPanel elementPanel = new JPanel();
        FormLayout fl = new FormLayout();
        elementPanel.setLayout(fl);

        endModelLabel = new JLabel();
        addLabeledField(
            elementPanel,
            fl,
            "projectview.item.end_model.label",
            endModelLabel);

        nameField = new FileNameField(10);
        addLabeledField(
            elementPanel,
            fl,
            "projectview.item.name.label",
            nameField);

        navigationCombo = new CharSetComboBox();
        // Items are plain strings. applyModel selects by String.valueOf(getNavigableType()), so a
        // navigable type is only shown when its string form equals one of these three labels.
        navigationCombo.addItem(
            String.valueOf("navigable"));
        navigationCombo.addItem(
            String.valueOf("non navigable"));
        navigationCombo.addItem(
            String.valueOf("unspecified navigable"));
        navigationCombo.setBackground(Color.white);
        addLabeledField(
            elementPanel,
            fl,
            "projectview.item.navigation.label",
            navigationCombo);

        aggregationCombo = new CharSetComboBox();
        // Items are UAggregationKind constants. applyModel selects the model's kind directly, and
        // buildModelParameters passes the selected constant through unchanged.
        aggregationCombo.addItem(UAggregationKind.NONE);
        aggregationCombo.addItem(UAggregationKind.AGGREGATE);
        aggregationCombo.addItem(UAggregationKind.COMPOSITE);
        aggregationCombo.setBackground(Color.white);
        addLabeledField(
            elementPanel,
            fl,
            "projectview.item.aggregation.label",
            aggregationCombo);


        initialValueField = new FileNameField(10);

        addLabeledField(
            elementPanel,
            fl,
            "projectview.item.initial_value.label",
            initialValueField);

        // combos for visibility and static(UScopeKind)

        visibilityCombo = new CharSetComboBox();
        // Items are UVisibilityKind constants; buildModelParameters casts the selection back to
        // UVisibilityKind, so nothing else may be added here.
        visibilityCombo.addItem(UVisibilityKind.PUBLIC);
        visibilityCombo.addItem(UVisibilityKind.PROTECTED);
        visibilityCombo.addItem(UVisibilityKind.PACKAGE);
        visibilityCombo.addItem(UVisibilityKind.PRIVATE);
        visibilityCombo.setBackground(Color.white);
        addLabeledField(
            elementPanel,
            fl,
            "projectview.item.visibility.label",
            visibilityCombo);

        staticCombo = new CharSetComboBox();
        // Items must stay Boolean, because buildModelParameters casts the selection to Boolean to
        // choose the scope kind.
        staticCombo.addItem(Boolean.TRUE);
        staticCombo.addItem(Boolean.FALSE);
        staticCombo.setBackground(Color.white);
        addLabeledField(
            elementPanel,
            fl,
            "projectview.item.static.label",
            staticCombo);

        finalCombo = new CharSetComboBox();
        // Boolean items; TRUE stands for a frozen end and FALSE for NONE.
        finalCombo.addItem(Boolean.TRUE);
        finalCombo.addItem(Boolean.FALSE);
        finalCombo.setBackground(Color.white);
        addLabeledField(
            elementPanel,
            fl,
            "projectview.item.final.label",
            finalCombo);

        multiplicityCombo = new CharSetComboBox();
        // Editable, so a range that is not in the list can be typed. The typed text is what
        // buildModelParameters saves and what checkInputData validates.
        multiplicityCombo.setEditable(true);
        multiplicityCombo.addItem("1");
        multiplicityCombo.addItem("0..1");
        multiplicityCombo.addItem("0..*");
        multiplicityCombo.addItem("*");
        multiplicityCombo.addItem("1..*");
        // Empty entry lets the user choose no multiplicity text at all.
        multiplicityCombo.addItem("");
        multiplicityCombo.setBackground(Color.white);
        addLabeledField(
            elementPanel,
            fl,
            "projectview.item.multiplicity.label",
            multiplicityCombo);

        derivedCombo = new CharSetComboBox();
        derivedCombo.addItem(Boolean.TRUE);
        derivedCombo.addItem(Boolean.FALSE);
        derivedCombo.setBackground(Color.white);
        addLabeledField(
            elementPanel,
            fl,
            "projectview.item.derived.label",
            derivedCombo);

        // No field is passed for the definition row. Its text area is created separately by
        // addTextArea and placed in mainPanel below elementPanel.
        addLabeledField(
            elementPanel,
            fl,
            "projectview.item.definition.label",
            null);
        mainPanel.add("North", elementPanel);

        definitionField = addTextArea(mainPanel);

        add(mainPanel);
        setToolbarsEnabled(true);
    }

    @Override
    public void applyModel() {
        init();

        // The model must be a UAssociationEnd, or this cast throws.
        associationType =
            ((UAssociationEnd) model).getType();
        // Without a type, the method returns before the toolbars are disabled and before any field
        // is filled.
        if (associationType == null) {
            return;
        }

        setToolbarsEnabled(false);

        // Lets changes on the type classifier reach this tab; remove deletes the same observer.
        associationType.addObserver(observer);

        String classifierName = associationType.getName().getName();

        endModelLabel.setText(classifierName);
        endModelLabel.setText(classifierName);
        // The wrapper supplies the end's values as strings, kinds and flags, which the steps below
        // copy into the widgets.
        SimpleAssociationEnd sModel =
            new SimpleAssociationEnd(null, (UAssociationEnd) model);

        /* name field */
        String str = sModel.getName();
        // Each null value below leaves its widget as it was rather than clearing it.
        if (str != null) {
            nameField.setText(str);
        }

        /* navigation field */
        navigationCombo.setSelectedItem(
            String.valueOf(sModel.getNavigableType()));

        /* aggregation field */
        UAggregationKind aggregate = sModel.getAggregation();
        if (aggregate != null && aggregationCombo != null) {
            aggregationCombo.setSelectedItem(aggregate);
        }

        /* initial value */
        String initialValue = sModel.getInitialValue();
        if (initialValue != null) {
            initialValueField.setText(initialValue);
        }

        /* visibility field */
        UVisibilityKind visibility = sModel.getVisibility();

        if (visibility != null) {
            visibilityCombo.setSelectedItem(visibility);
        }

        /* Changeable field */
        UChangeableKind  finalAttr = sModel.getChangeable();

        if (finalAttr != null) {
            // Only FROZEN shows as TRUE. Any other non-null kind shows as FALSE, and
            // buildModelParameters then saves it as NONE.
            if (finalAttr.equals(UChangeableKind.FROZEN)) {
                finalCombo.setSelectedItem(Boolean.TRUE);
            } else {
                finalCombo.setSelectedItem(Boolean.FALSE);
            }
        }
        /* TargetScope(static) field */
        UScopeKind targetScope = sModel.getTargetScope();

        // A null scope and an INSTANCE scope both show as FALSE. Unlike the changeable field, this
        // combo is set in every case.
        if (targetScope != null
                && targetScope.equals(UScopeKind.CLASSIFIER)) {
            staticCombo.setSelectedItem(Boolean.TRUE);
        } else {
            staticCombo.setSelectedItem(Boolean.FALSE);
        }

        /* Multiplicity */
        String multiRangeStr = sModel.getMultiplicityRangeString();

        if (multiRangeStr != null) {
            if (multiplicityCombo != null) {
                // The combo is editable, so a range string that is not in the list is still shown
                // as its text.
                multiplicityCombo.setSelectedItem(multiRangeStr);
            }
        }

        // derived
        if (sModel.isDerivedElement()) {
            derivedCombo.setSelectedItem(Boolean.TRUE);
        } else {
            derivedCombo.setSelectedItem(Boolean.FALSE);
        }

        /* definition */
        String def = sModel.getDefinition();
        if (def != null) {
            if (definitionField != null) {
                setTextArea(definitionField, def);
            }
        }

        if (multiplicityCombo != null) {
            // Switches editable mode off and back on, so the combo ends editable as initTab set
            // it.
            multiplicityCombo.setEditable(false);
            multiplicityCombo.setEditable(true);
        }

        setToolbarsEnabled(true);
    }

    @Override
    public void remove() {
        // Common teardown runs first. Nulling the field afterwards makes a second call skip the
        // observer removal.
        super.remove();

        if (associationType != null) {
            associationType.deleteObserver(observer);
            associationType = null;
        }
    }


    @Override
    public String getTabName() {
        return localize("projectview.tab.role.label");
    }
    @Override
    public List getModelParameters() {
        // The list holds at most one entry, the parameters for this end; the null check keeps a
        // null out of it.
        List modelParamList = new ArrayList();
        ModelParameters params = buildModelParameters();
        if (params != null) {
            modelParamList.add(params);
        }
        return modelParamList;
    }
    public ModelParameters buildModelParameters() {

        // The keys put below are the names under which each widget's value is handed over.
        ModelParameters params =
            new ModelParameters(model, 1, UAssociationEnd.class);



        String nameTF = nameField.getText();
        if (nameTF != null) {
            params.put("n0", nameTF);
        }

        if (aggregationCombo != null) {
            // Selected aggregation and navigation items are passed as they are: a UAggregationKind
            // constant and one of the three navigation label strings.
            params.put("a3",
                   aggregationCombo.getSelectedItem());
        }
        if (navigationCombo != null) {
            params.put("n2",
                   navigationCombo.getSelectedItem());
        }

        String initialValue = initialValueField.getText();
        if (initialValue != null) {
            params.put("i4", initialValue);
        }

        // Must match the UVisibilityKind items added in initTab, or this cast fails.
        UVisibilityKind vKind =
            (UVisibilityKind) visibilityCombo.getSelectedItem();

        if (vKind != null) {
            params.put("v1", vKind);
        }

        UScopeKind targetScope = null;

        // Reverses the mapping in applyModel: TRUE gives CLASSIFIER and FALSE gives INSTANCE, so a
        // scope is always put.
        if (((Boolean) staticCombo.getSelectedItem()).booleanValue()) {
            targetScope = UScopeKind.CLASSIFIER;
        } else {
            targetScope  = UScopeKind.INSTANCE;
        }
        params.put("t1", targetScope);

        // TRUE saves FROZEN and anything else saves NONE.
        if (((Boolean) finalCombo.getSelectedItem()).equals(Boolean.TRUE)) {
            params.put("c0", UChangeableKind.FROZEN);
        } else {
            params.put("c0", UChangeableKind.NONE);
        }

        if (multiplicityCombo != null) {
            // Reads the editor's item rather than the selected item, so text that has been typed
            // but not yet committed, such as "2..5", is still saved.
            Object text = multiplicityCombo.getEditor().getItem();
            params.put("m1", text);
        }

        // Derived flag is passed as the selected Boolean object.
        params.put("i44", derivedCombo.getSelectedItem());

        if (definitionField != null) {
            String def = definitionField.getText();
            if (def != null) {
                params.put("d0", def);
            }
        }

        return params;
    }

    @Override
    public boolean checkInputData() {
        // Only the multiplicity text is checked. Text that isLegalIntMultiplicity rejects is
        // accepted as it is, while text it accepts must also pass checkMultiplicityRange.
        boolean validFlag = false;

        // Without a multiplicity combo the input is reported invalid.
        if (multiplicityCombo == null) {
            return false;
        }

        // Assumes the combo's editor component is a JTextField, and reads its live text.
        JTextField textField =
            (JTextField) multiplicityCombo.getEditor().getEditorComponent();
        String text = textField.getText();

        if (UMultiplicityRange.isLegalIntMultiplicity (text)) {
            if (UMultiplicityRange.checkMultiplicityRange(text)) {
                validFlag = true;
            } else {
                // The error dialog is shown before returning false, so the caller only sees the
                // result.
                MessageView.showErrorDialog(
                    "uml",
                    "invalid_multiplicity.message");
                return false;
            }
        } else {
            validFlag = true;
        }

        return validFlag;

    }

}
