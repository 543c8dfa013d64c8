/*
 * Shows one UML attribute in a form and turns the user's edits back into a keyed parameter set.
 * initTab builds the name field, the type, visibility, static, final and derived combos and the
 * definition area once. applyModel fills them from the model, which must be a UAttribute.
 * checkInputData turns text typed into the type combo into a TypeExpression where it can.
 * getModelParameters then packs the form into one ModelParameters through collectParameters. The
 * inherited newClassCreated flag is read and cleared there.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UChangeableKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPrimitive;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UScopeKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JTextField;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import JP.co.obnevio.caddies.golf.util.DebugFlags;
import JP.co.obnevio.caddies.jomt.jview.CharSetComboBox;
import JP.co.obnevio.caddies.jomt.jview.FileNameField;
import JP.co.obnevio.caddies.jomt.jview.FormLayout;
import JP.co.obnevio.caddies.jomt.jview.MessageView;
import JP.co.obnevio.caddies.jomt.jview.DefinitionTextArea;

public class AttributePropertyPanel extends AbstractPropertyPanel
        implements JP.co.obnevio.caddies.jomt.jview.PropertyTab {
    
    private static final Logger logger = LoggerFactory.getLogger(AttributePropertyPanel.class);
    protected FileNameField nameField = null;
    /**
     * Editable, so its selected item is either a TypeExpression or the raw String the user typed.
     */
    protected CharSetComboBox typeCombo = null;
    protected CharSetComboBox visibilityCombo = null;
    /**
     * Like finalCombo and derivedCombo, holds exactly Boolean.TRUE and Boolean.FALSE, and
     * collectParameters casts its selection to Boolean.
     */
    protected CharSetComboBox staticCombo = null;
    protected CharSetComboBox finalCombo = null;
    protected CharSetComboBox derivedCombo = null;
    protected DefinitionTextArea definitionField = null;
    /**
     * Holds itemPanel at the top with the definition text area added beneath it.
     */
    protected JPanel topPanel = new JPanel(new BorderLayout());
    protected JPanel itemPanel = new JPanel();
    protected FormLayout itemLayout = new FormLayout();
    
    @Override
    protected void initTab() {
        // Toolbars stay disabled while the widgets are built and are switched back on only after
        // the panel has been added.
        setToolbarsEnabled(false);
        
        itemPanel.setLayout(itemLayout);
        // Each create call appends one labelled row to itemLayout, so this call order is the row
        // order on screen.
        createNameField();
        createTypeCombo();
        createVisibilityCombo();
        createStaticCombo();
        createFinalCombo();
        createDerivedCombo();
        // The definition row gets only a label; its text area goes into topPanel below the form
        // rather than into the form itself.
        addLabeledField(itemPanel, itemLayout,
                "projectview.item.definition.label", null);
        topPanel.add("North", itemPanel);
        definitionField = addTextArea(topPanel);
        add(topPanel);
        
        setToolbarsEnabled(true);
    }
    
    private void createDerivedCombo() {
        derivedCombo = new CharSetComboBox();
        derivedCombo.addItem(Boolean.TRUE);
        derivedCombo.addItem(Boolean.FALSE);
        derivedCombo.setBackground(Color.white);
        addLabeledField(itemPanel, itemLayout,
                "projectview.item.derived.label", derivedCombo);
    }
    
    private void createFinalCombo() {
        finalCombo = new CharSetComboBox();
        finalCombo.addItem(Boolean.TRUE);
        finalCombo.addItem(Boolean.FALSE);
        finalCombo.setBackground(Color.white);
        addLabeledField(itemPanel, itemLayout,
                "projectview.item.final.label", finalCombo);
    }
    
    private void createStaticCombo() {
        staticCombo = new CharSetComboBox();
        staticCombo.addItem(Boolean.TRUE);
        staticCombo.addItem(Boolean.FALSE);
        staticCombo.setBackground(Color.white);
        addLabeledField(itemPanel, itemLayout,
                "projectview.item.static.label", staticCombo);
    }
    
    private void createVisibilityCombo() {
        visibilityCombo = new CharSetComboBox();
        // Listed from widest to narrowest access; applyModel selects the model's kind by equality
        // with these entries.
        visibilityCombo.addItem(UVisibilityKind.PUBLIC);
        visibilityCombo.addItem(UVisibilityKind.PROTECTED);
        visibilityCombo.addItem(UVisibilityKind.PACKAGE);
        visibilityCombo.addItem(UVisibilityKind.PRIVATE);
        visibilityCombo.setBackground(Color.white);
        addLabeledField(itemPanel, itemLayout,
                "projectview.item.visibility.label", visibilityCombo);
    }
    
    private void createTypeCombo() {
        typeCombo = new CharSetComboBox();
        // Editable so a type expression can be typed; the custom editor is installed after the
        // list is filled.
        typeCombo.setEditable(true);
        fillTypeList(typeCombo, 0);
        typeCombo.setBackground(Color.white);
        typeCombo.setEditor(new TypeExpressionComboEditor());
        addLabeledField(itemPanel, itemLayout,
                "projectview.item.type.label", typeCombo);
    }
    
    private void createNameField() {
        nameField = new FileNameField();
        addLabeledField(itemPanel, itemLayout,
                "projectview.item.name.label", nameField);
    }
    
    /**
     * Empties and refills the type list, then selects the model's type as setDefaultType derives
     * it, so text or a selection left from an earlier model does not carry over.
     */
    private void resetTypeCombo() {
        typeCombo.removeAllItems();
        fillTypeList(typeCombo, 0);
        setDefaultType();
        typeCombo.doLayout();
    }
    
    @Override
    public String getTabName() {
        return localize("projectview.tab.base.label");
    }
    
    @Override
    public List getModelParameters() {
        // The list always has exactly one entry, for the single attribute shown.
        List list = new ArrayList();
        list.add(collectParameters());
        return list;
    }
    
    @Override
    public void applyModel() {
        init();
        setToolbarsEnabled(false);
        
        // The cast requires the model to be a UAttribute; the wrapper gets null as its first
        // argument.
        SimpleAttribute attribute =
                new SimpleAttribute(null, (UAttribute) model);
        
        // name
        String name = attribute.getName();
        // A null name leaves whatever text the field already holds.
        if (name != null) {
            nameField.setText(name);
        }
        
        // type
        UClassifier type = attribute.getType();
        // The list is refreshed even when the type is null; a non-null type then replaces the
        // default selection with an expression that carries the model's multiplicity, which
        // setDefaultType leaves out.
        resetTypeCombo();
        if (type != null) {
            TypeExpression expression =
                    new TypeExpression(type,
                    ((UAttribute) model).getMultiplicity());
            typeCombo.setSelectedItem(expression);
        }
        
        // visibility
        UVisibilityKind visibility = attribute.getVisibility();
        if (visibility != null) {
            visibilityCombo.setSelectedItem(visibility);
        }
        
        // final
        UChangeableKind changeable = attribute.getChangeable();
        if (changeable != null) {
            // Only FROZEN shows as final; every other changeability shows as FALSE, and a null one
            // leaves the combo's current selection.
            if (changeable.equals(UChangeableKind.FROZEN)) {
                finalCombo.setSelectedItem(Boolean.TRUE);
            } else {
                finalCombo.setSelectedItem(Boolean.FALSE);
            }
        }
        
        // static
        if (attribute.getOwnerScope().equals(UScopeKind.CLASSIFIER)) {
            staticCombo.setSelectedItem(Boolean.TRUE);
        } else {
            staticCombo.setSelectedItem(Boolean.FALSE);
        }
        
        // derived
        if (attribute.isDerivedElement()) {
            derivedCombo.setSelectedItem(Boolean.TRUE);
        } else {
            derivedCombo.setSelectedItem(Boolean.FALSE);
        }
        
        // definition
        String definition = attribute.getDefinition();
        if (definition != null) {
            setTextArea(definitionField, definition);
        }
        
        setToolbarsEnabled(true);
    }
    
    protected ModelParameters collectParameters() {
        // Keys n0, v1, o2, c0, i44, t2 and d0 below are what the consumer of these parameters
        // reads; they must stay as written.
        ModelParameters parameters = new ModelParameters(model, 1, UAttribute.class);
        
        // name
        String text = nameField.getText();
        if (text != null) {
            parameters.put("n0", text);
            
            // The empty name is still sent under n0, but the field is refilled with the model's
            // current name so it does not stay blank.
            if (text.equals("")) {
                nameField.setText(model.getNameString());
            }
        }
        
        // visibility
        UVisibilityKind visibility = (UVisibilityKind)
        visibilityCombo.getSelectedItem();
        if (visibility != null) {
            parameters.put("v1", visibility);
        }
        
        // static
        UScopeKind scope = null;
        
        // o2 is always set: TRUE maps to CLASSIFIER, FALSE to INSTANCE.
        if (((Boolean)staticCombo.getSelectedItem()).booleanValue()) {
            scope = UScopeKind.CLASSIFIER;
        } else {
            scope = UScopeKind.INSTANCE;
        }
        parameters.put("o2", scope);
        
        // final
        if (((Boolean)finalCombo.getSelectedItem()).equals(Boolean.TRUE)) {
            parameters.put("c0", UChangeableKind.FROZEN);
        } else {
            parameters.put("c0", UChangeableKind.NONE);
        }
        
        // derived
        parameters.put("i44", derivedCombo.getSelectedItem());
        
        // type
        Object object = typeCombo.getSelectedItem();
        
        // Raw text is forwarded only while newClassCreated is set, and clearing the flag limits
        // that to this one collection; otherwise no t2 is sent and the combo falls back to the
        // model's type.
        if (object instanceof String) {
            if (newClassCreated) {
                parameters.put("t2", object);
                newClassCreated = false;
            } else {
                setDefaultType();
            }
        } else if (object instanceof TypeExpression) {
            parameters.put("t2", object);
        } else {
            DebugFlags.notReached();
        }
        
        // definition
        String definition = definitionField.getText();
        if (definition != null) {
            parameters.put("d0", definition);
        }
        return parameters;
    }
    
    @Override
    public boolean checkInputData() {
        // Example: the selection is a TypeExpression and the user typed "int[]"; the text differs
        // from its transferString form, so the string becomes the selection and is parsed below.
        Object object = typeCombo.getSelectedItem();
        Component editor = typeCombo.getEditor().getEditorComponent();
        // The cast relies on the installed editor's component being a JTextField.
        String text = ((JTextField) editor).getText();
        
        if (!text.equals(JomtUtilities.transferString(object))) {
            typeCombo.setSelectedItem(text);
            object = text;
        }
        
        // object holds the text once it has replaced the selection, so a text edit made over an
        // existing TypeExpression is also checked for emptiness and parsed here.
        if (!(object instanceof TypeExpression)) {
            
            // Empty text stops the check with an error dialog and blocks the apply.
            if (text == null || text.equals("")) {
                MessageView.showErrorDialog("uml", "attribute_requires_type.message");
                return false;
            }
            
            TypeExpression expression = parseTypeExpression(text);
            
            // If parsing fails, the raw string stays selected and true is still returned;
            // collectParameters then handles it through its String branch.
            if (expression != null) {
                typeCombo.setSelectedItem(expression);
            }
        }
        return true;
    }
    
    protected void setDefaultType() {
        // Called with no type selected when the model's type is null.
        UClassifier type = ((UAttribute) model).getType();
        if (type != null) {
            TypeExpression expression = null;
            // If the type's name matches a primitive, the primitive object is shown instead of the
            // model classifier; the multiplicity is always null here.
            UPrimitive primitive =
                    JUPrimitive.getPrimitive(type.getNameString());
            if (primitive == null) {
                expression = new TypeExpression(type, null);
            } else {
                expression = new TypeExpression(primitive, null);
            }
            typeCombo.setSelectedItem(expression);
        }
    }
    
    @Override
    public List getExtraList() {
        // This tab contributes no extra list or map.
        return null;
    }
    
    @Override
    public Map getExtraMap() {
        return null;
    }
    
}
