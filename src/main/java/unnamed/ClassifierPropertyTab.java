/*
 * Shows and edits the namespace, name and definition of a classifier. initTab builds a form with a
 * namespace label, a name field and a definition area. applyModel fills them from the current
 * element, first swapping an object flow state for the classifier it is typed by.
 * getModelParameters turns the edited name and definition into one ModelParameters entry for
 * UClassifier. applyModel must run after initTab, since it writes to the fields initTab creates.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jview.ElementNames;
import JP.co.obnevio.caddies.jomt.jview.FileNameField;
import JP.co.obnevio.caddies.jomt.jview.FormLayout;
import JP.co.obnevio.caddies.jomt.jview.DefinitionTextArea;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Set property for UClassifier
 */
public class ClassifierPropertyTab extends ModelTab{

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

        // Passing null gives this row no field; the definition text area is attached separately by
        // addTextArea after the form panel is placed.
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
        // An object flow state is typed by a classifier-in-state, and that classifier is passed to
        // setModel so the check below works on it; if either link is null, setModel is not called.
        if(model instanceof UObjectFlowState) {
            UClassifierInState cis = (UClassifierInState)
                    ((UObjectFlowState)model).getType();
            if (cis != null) {
                UClassifier tmpModel = cis.getType();
                if (tmpModel != null) {
                    setModel(tmpModel);
                }
            }
        }
        if (!(model instanceof UClassifier)) {
            // without a classifier the fields are emptied, so no earlier element shows
            namespaceLabel.setText("");
            namespaceLabel.setToolTipText(null);
            nameField.setText("");
            setTextArea(definitionField, "");
            setToolbarsEnabled(true);
            // Toolbars are re-enabled before the early return, so they are not left disabled after
            // the fields are emptied.
            return;
        }
        UClassifier currModel = (UClassifier)model;

        String ns = ElementNames.getNamespaceName(model);
        namespaceLabel.setText(ns);
        namespaceLabel.setToolTipText(ns);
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

    protected ModelParameters createModelParameters(){
        // Null text from either field leaves that key out, so only fields that returned text are
        // written.
        ModelParameters params = new ModelParameters(model, 1, UClassifier.class);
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
}
