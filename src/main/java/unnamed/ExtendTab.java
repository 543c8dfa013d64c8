package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jview.FileNameField;
import JP.co.obnevio.caddies.jomt.jview.FormLayout;
import JP.co.obnevio.caddies.jomt.jview.DefinitionTextArea;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtend;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleExtend;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * ユースケース拡張のプロパティタブです。
 */
public class ExtendTab extends ModelTab {

    /**
     * 拡張名称のフィールドです。
     */
    protected FileNameField nameField = null;

    /**
     * 拡張の定義のフィールドです。
     */
    protected DefinitionTextArea definitionField = null;

    /**
     * Initializes the ModelTab.
     */
    @Override
    protected void initTab() {
        setToolbarsEnabled(false);
        JPanel panel = new JPanel(new BorderLayout());
        JPanel head = new JPanel();
        FormLayout FL = new FormLayout();
        head.setLayout(FL);
        nameField = new FileNameField(10);
        addLabeledField(head, FL, "projectview.item.name.label", nameField);
        addLabeledField(head, FL, "projectview.item.definition.label", null);
        panel.add("North", head);
        definitionField = addTextArea(panel);
        add(panel);
        setToolbarsEnabled(true);
    }

    /**
     * Reads the Model element property values and applies them to this tab.
     */
    @Override
    public void applyModel() {
        init();
        setToolbarsEnabled(false);
        // The simple wrapper is built with a null first argument; null name or definition values
        // leave the fields as they are.
        SimpleExtend extend = new SimpleExtend(null, (UExtend) model);
        String name = extend.getName();
        if (name != null) {
            nameField.setText(name);
        }
        String definition = extend.getDefinition();
        if (definition != null) {
            setTextArea(definitionField, definition);
        }
        setToolbarsEnabled(true);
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
        if (param != null) params.add(param);
        return params;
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
     * Reads the values in the input fields, sets them into a
     * ModelParameters object and returns this object.
     * @return ModelParameters object.
     */
    protected ModelParameters buildParameters() {
        ModelParameters param = new ModelParameters(model, 1,
                UExtend.class);
        String name;
        name = nameField.getText();
        // Null field texts are omitted, so the model keeps its existing value for that key.
        if (name != null) param.put("n0", name);
        name = definitionField.getText();
        if (name != null) param.put("d0", name);
        return param;
    }
}
