/*
 * Property tab for a node with only a name field and a definition text area. initTab builds them,
 * applyModel fills them from the model, and getModelParameters reads them back as one
 * ModelParameters entry for UNode. Toolbars are disabled while the widgets are built or filled,
 * and re-enabled afterwards.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jview.FileNameField;
import JP.co.obnevio.caddies.jomt.jview.FormLayout;
import JP.co.obnevio.caddies.jomt.jview.DefinitionTextArea;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleNode;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

public class NodeTab extends ModelTab {
    protected FileNameField nameField = null;
    protected DefinitionTextArea definitionField = null;

    @Override
    protected void initTab() {
        setToolbarsEnabled(false);

        JPanel panel = new JPanel(new BorderLayout());

        JPanel labelPanel = new JPanel();
        FormLayout layout = new FormLayout();
        labelPanel.setLayout(layout);

        nameField = new FileNameField(10);
        addLabeledField(labelPanel,layout,"projectview.item.name.label",nameField);

        // A null field adds only the definition caption; the text area itself goes below the form
        // through addTextArea.
        addLabeledField(labelPanel, layout,
                        "projectview.item.definition.label", null);

        panel.add("North", labelPanel);

        definitionField = addTextArea(panel);
        add(panel);

        setToolbarsEnabled(true);
    }

    @Override
    public void applyModel() {
        // init() runs before the fields are filled. The model is cast to UNode, so a model of any
        // other type fails here with a ClassCastException.
        init();
        setToolbarsEnabled(false);

        SimpleNode node = new SimpleNode(null, (UNode)model);

        nameField.setText(node.getName());
        setTextArea(definitionField, node.getDefinition());

        setToolbarsEnabled(true);
    }

    @Override
    public String getTabName() {
        return localize("projectview.tab.base.label");
    }

    @Override
    public List getModelParameters() {
        List list = new ArrayList();
        list.add(buildParameters());

        return list;
    }

    protected ModelParameters buildParameters() {
        ModelParameters params = new ModelParameters(model, 1, UNode.class);
        // The name goes under "n0" and the definition under "d0". A key is put only when its text
        // is non-null, so a null text leaves that key out instead of storing null.
        if (nameField.getText() != null) {
            params.put("n0", nameField.getText());
        }
        if (definitionField.getText() != null) {
            params.put("d0", definitionField.getText());
        }

        return params;
    }

}
