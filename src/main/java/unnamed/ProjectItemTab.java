/*
 * Shows and edits a classifier's namespace path, name, id and definition text. applyModel calls
 * init() and then fills the fields that initTab creates, keeping toolbars off until all are set.
 * getModelParameters reads the fields back into one ModelParameters. The id lives in the tagged
 * value jude.require.id and is editable only for some language types on a writable model.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jview.ElementNames;
import JP.co.obnevio.caddies.jomt.jview.FileNameField;
import JP.co.obnevio.caddies.jomt.jview.FormLayout;
import JP.co.obnevio.caddies.jomt.jview.DefinitionTextArea;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class ProjectItemTab extends ModelTab {

    protected JPanel panel;

    protected FileNameField nameField;

    protected FileNameField idField;

    protected FormLayout layout;

    protected JLabel namespaceLabel;

    protected DefinitionTextArea definitionField;

    public ProjectItemTab() {
        layout = null;
        namespaceLabel = null;
        definitionField = null;
    }

    @Override
    protected void initTab() {
        panel = new JPanel();
        layout = new FormLayout();
        panel.setLayout(layout);
        namespaceLabel = new JLabel();
        addLabeledField(panel, layout, "projectview.item.namespace.label", namespaceLabel);
        nameField = new FileNameField(10);
        addLabeledField(panel, layout, "projectview.item.name.label", nameField);
        idField = new FileNameField(10);
        addLabeledField(panel, layout, "projectview.item.id.label", idField);
        // The definition row gets only a label here; the text area is added afterward by
        // addTextArea on the tab itself, outside the North form panel.
        addLabeledField(panel, layout, "projectview.item.definition.label", null);
        add("North", panel);
        definitionField = addTextArea(this);
    }

    @Override
    protected void updateEnabledState() {
        super.updateEnabledState();
        // idField is null until initTab has run, so enablement calls made earlier leave it alone.
        if (idField != null) {
            // The id is editable only when language type P or Y is active and the model is not
            // read-only; in every other case it is disabled.
            if (isLanguageTypeP() || isLanguageTypeY()) {
                if (isModelReadOnly()) {
                    idField.setEnabled(false);
                } else {
                    idField.setEnabled(true);
                }
            } else {
                idField.setEnabled(false);
            }
        }
    }

    @Override
    public String getTabName() {
        return localize("projectview.tab.base.label");
    }

    @Override
    public void applyModel() {
        init();
        // Toolbars are turned off while the fields are filled and turned back on after the last
        // one is set.
        setToolbarsEnabled(false);
        // The model must be a UClassifier; any other type fails this cast before a field is
        // filled.
        UClassifier namespace = (UClassifier) model;
        String namespacePath = ElementNames.elementPath(model);
        namespaceLabel.setText(namespacePath);
        namespaceLabel.setToolTipText(namespacePath);
        namespaceLabel.setMinimumSize(new Dimension(100, 10));
        nameField.setText(namespace.getNameString());
        // With no id tag the field is cleared, so an id from a previously shown classifier never
        // lingers.
        UTaggedValue idTag = namespace.getTaggedValue("jude.require.id");
        if (idTag != null) {
            idField.setText(idTag.getValue().getBody());
        } else {
            idField.setText("");
        }
        setTextArea(definitionField, namespace.getDefinitionString());
        setToolbarsEnabled(true);
    }

    @Override
    public List getModelParameters() {
        List list = new ArrayList();
        list.add(buildModelParameters());
        return list;
    }

    /**
     * Each field's text goes under its own key: id as r32, name as n0 and definition as d0. A key
     * is skipped only when getText returns null, so an empty id is still sent as r32 with empty
     * text.
     */
    protected ModelParameters buildModelParameters() {
        ModelParameters params = new ModelParameters(model, 1, UClassifier.class);
        String id = idField.getText();
        if (id != null) {
            params.put("r32", id);
        }
        String name = nameField.getText();
        if (name != null) {
            params.put("n0", name);
        }
        String definition = definitionField.getText();
        if (definition != null) {
            params.put("d0", definition);
        }
        return params;
    }
}
