/*
 * Base property tab for diagrams without frame options. initTab builds a namespace label, a name
 * field and a definition area. applyModel copies the diagram's namespace, name and definition into
 * them, and getModelParameters packs the edited name and definition into a single ModelParameters
 * entry aimed at UDiagram. initTab has to run before applyModel, which writes to the fields
 * initTab creates.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jview.ElementNames;
import JP.co.obnevio.caddies.jomt.jview.FileNameField;
import JP.co.obnevio.caddies.jomt.jview.FormLayout;
import JP.co.obnevio.caddies.jomt.jview.DefinitionTextArea;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Set property for UDiagram
 */
public class DiagramPropertyTab extends ModelTab{

    /**
   * Tab Panel.
   */
    protected JPanel panel;

    protected FormLayout layout = null;
    protected JLabel namespaceLabel = null;
    protected FileNameField nameField;
    protected DefinitionTextArea definitionField = null;

   protected void initTab(){
        panel = new JPanel();

        layout = new FormLayout();
        panel.setLayout(layout);

        namespaceLabel = new JLabel();
        addLabeledField(panel, layout, "projectview.item.namespace.label", namespaceLabel);

        nameField = new FileNameField(10);
        addLabeledField(panel, layout, "projectview.item.name.label", nameField);

        addLabeledField(panel, layout, "projectview.item.definition.label", null);
        add("North", panel);

        definitionField = addTextArea(this);
    }

    public String getTabName(){
        return localize("projectview.tab.base.label");
    }

    public void applyModel(){
        init();
        setToolbarsEnabled(false);
        // The cast requires a UDiagram; any other element throws ClassCastException.
        UDiagram currModel = (UDiagram)model;

        String ns = ElementNames.getNamespaceName(model);
        namespaceLabel.setText(ns);
        namespaceLabel.setToolTipText(ns);
        // The full namespace is also shown as the tooltip, and the label gets a 100 by 10 minimum
        // size.
        namespaceLabel.setMinimumSize(new Dimension(100, 10));

        nameField.setText(currModel.getNameString());
        setTextArea(definitionField, currModel.getDefinitionString());

        setToolbarsEnabled(true);
    }

    public List getModelParameters(){
        List list = new ArrayList();
        list.add(createModelParameters());
        return list;
    }

    /**
     * Null text from either field leaves that key out of the parameters.
     */
    protected ModelParameters createModelParameters(){
        ModelParameters params = new ModelParameters(model, 1, UDiagram.class);
        String str = nameField.getText();
        if( str != null ){
            params.put("n0", str);
        }
        str = definitionField.getText();
        if( str != null ){
            params.put("d0", str);
        }
        return params;
    }

    /**
     * モデルをセットする。
     */
    public void setModel(UModelElement model) {
        super.setModel(model);
    }

}
