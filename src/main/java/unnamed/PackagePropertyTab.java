/*
 * Name and definition tab for a package or model. initTab builds both fields, and applyModel loads
 * them from model. createModelParameters reads them back under "n0" and "d0" into a UPackage
 * parameter set. When the element's simple form is an ER domain model, the name field is disabled.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jview.FileNameField;
import JP.co.obnevio.caddies.jomt.jview.FormLayout;
import JP.co.obnevio.caddies.jomt.jview.DefinitionTextArea;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

public class PackagePropertyTab extends ModelTab {
    protected FileNameField nameField = null;
    protected DefinitionTextArea definitionField = null;

    @Override
    protected void initTab() {
        // Toolbar updates are off while the form is built and switched back on at the end.
        setToolbarsEnabled(false);
        JPanel jpanel = new JPanel(new BorderLayout());
        JPanel fieldPanel = new JPanel();
        FormLayout formlayout = new FormLayout();
        fieldPanel.setLayout(formlayout);
        nameField = new FileNameField(10);
        addLabeledField(fieldPanel, formlayout, "projectview.item.name.label",
                nameField);
        addLabeledField(fieldPanel, formlayout,
                "projectview.item.definition.label", null);
        jpanel.add("North", fieldPanel);
        definitionField = addTextArea(jpanel);
        add(jpanel);
        setToolbarsEnabled(true);
    }


    @Override
    public void applyModel() {
        init();
        setToolbarsEnabled(false);
        nameField.setText(model.getNameString());

        // The name of an ER domain model cannot be edited
        if (model instanceof UModel) {
            // The SimpleModel cast is done only for UModel elements. Any other model element keeps
            // the name field as it is.
            SimpleModel simplemodel = (SimpleModel) SimpleUmlUtil.getSimpleUml(model);
            nameField.setEnabled(!simplemodel.isERDomainModel());
        }

        String definition = model.getDefinitionString();
        setTextArea(definitionField, definition);
        setToolbarsEnabled(true);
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

    @Override
    public String getTabName() {
        return localize("projectview.tab.base.label");
    }

    /**
     * A null text is left out, but an empty string is still put. Clearing the name therefore sends
     * "" under "n0".
     */
    protected ModelParameters createModelParameters() {
        ModelParameters modelparameters = new ModelParameters(model, 1,
                UPackage.class);
        String name = nameField.getText();

        if (name != null) {
            modelparameters.put("n0", name);
        }

        String definition = definitionField.getText();

        if (definition != null) {
            modelparameters.put("d0", definition);
        }

        return modelparameters;
    }

    /**
     * Runs after the base update, so an ER domain model's name field ends disabled. Any other
     * model keeps the state the base update set.
     */
    @Override
    protected void updateEnabledState() {
        super.updateEnabledState();
        SimpleModel simplemodel = (SimpleModel) SimpleUmlUtil.getSimpleUml(model);

        if (nameField != null) {
            if (simplemodel.isERDomainModel()) {
                nameField.setEnabled(false);
            }
        }
    }
}
