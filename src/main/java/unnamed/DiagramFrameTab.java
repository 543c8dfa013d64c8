/*
 * Base property tab for diagrams that also offers a frame visibility check box. initTab builds
 * namespace, name and definition rows and adds the check box only when frame support is switched
 * on in AppState.settings, so frameCheckBox may be null and each later use tests it. applyModel
 * loads the diagram into the fields and, for activity diagrams with activity parameter node
 * presentations, disables the check box; shouldSkipEnable keeps it disabled when a general
 * enabling pass runs. createModelParameters writes the name, the definition and, if the box
 * exists, its state.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IActivityParameterNodePresentaion;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.ElementNames;
import JP.co.obnevio.caddies.jomt.jview.FileNameField;
import JP.co.obnevio.caddies.jomt.jview.FormLayout;
import JP.co.obnevio.caddies.jomt.jview.DefinitionTextArea;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class DiagramFrameTab extends ModelTab{

    /**
   * Tab Panel.
   */
    protected JPanel panel;

    protected FormLayout layout = null;
    protected JLabel namespaceLabel = null;
    protected FileNameField nameField;
    protected LabeledCheckBox frameCheckBox = null;
    protected DefinitionTextArea definitionField = null;

   protected void initTab() {
        panel = new JPanel();

        layout = new FormLayout();
        panel.setLayout(layout);

        namespaceLabel = new JLabel();
        addLabeledField(panel, layout, "projectview.item.namespace.label", namespaceLabel);

        addNameField();
        addFrameOption(panel);

        addLabeledField(panel, layout, "projectview.item.definition.label", null);
        add("North", panel);

        definitionField = addTextArea(this);
    }

    protected void addFrameOption(JPanel panel){
        if(!AppState.settings.getBoolean("jude.frame.support")){
            return;
        }
        addFrameCheckBox();
    }

    protected void addNameField(){
        nameField = new FileNameField(10);
        addLabeledField(panel, layout, "projectview.item.name.label", nameField);
    }

    /**
     * Registers the box with the form layout before adding it to the panel, using the localized
     * label as the box's own text rather than a separate label row.
     */
    protected void addFrameCheckBox(){
        frameCheckBox = new LabeledCheckBox(localize("projectview.item.frame_visibility.label"));

        setMinimumHeight(frameCheckBox);
        layout.addComponent(frameCheckBox, 3, true);
        panel.add(frameCheckBox);
    }

    public String getTabName(){
        return localize("projectview.tab.base.label");
    }

    public void applyModel(){
        init();
        setToolbarsEnabled(false);
        // The cast requires a UDiagram; any other element throws ClassCastException here.
        UDiagram currModel = (UDiagram)model;

        String ns = ElementNames.getNamespaceName(model);
        namespaceLabel.setText(ns);
        namespaceLabel.setToolTipText(ns);
        namespaceLabel.setMinimumSize(new Dimension(100, 10));

        nameField.setText(currModel.getNameString());

        IFramePresentation framePrs =SimpleDiagram.getFramePresentation(
                currModel);
        if( framePrs != null && frameCheckBox != null) {
            frameCheckBox.setSelected(framePrs.getVisibility());
            // Diagrams that are not activity diagrams keep the box's enabled state untouched here.
            if (currModel instanceof UActivityDiagram) {
                // The frame cannot be hidden while activity parameter nodes exist
                boolean isActivityParameterNode = hasActivityParameterNode();
                frameCheckBox.setEnabled(!isActivityParameterNode);
            }
        }

        setTextArea(definitionField, currModel.getDefinitionString());
        setToolbarsEnabled(true);
    }

    /**
     * Returns true for the frame check box whenever the model has an activity parameter node
     * presentation, whatever the diagram type, so a general enable pass cannot turn it back on;
     * other components follow ModelTab's rule.
     */
    protected boolean shouldSkipEnable(boolean all, Component comp) {
        if (comp == frameCheckBox) {
            if (hasActivityParameterNode()) {
                return true;
            }
        }

        return super.shouldSkipEnable(all, comp);
    }

    /**
     * Walks the model's presentations and returns on the first IActivityParameterNodePresentaion;
     * an element with no presentations gives false.
     */
    private boolean hasActivityParameterNode() {
        Iterator iterator =  model.getPresentations().iterator();
        while (iterator.hasNext()) {
            Object presentation = iterator.next();
            if (presentation instanceof IActivityParameterNodePresentaion) {
                return true;
            }
        }
        return false;
    }

    public List getModelParameters(){
        List list = new ArrayList();
        list.add(createModelParameters());
        return list;
    }

    protected ModelParameters createModelParameters(){
        // The frame flag is put only when the check box exists, so with frame support off the
        // parameters carry just the name and definition.
        ModelParameters params = new ModelParameters(model, 1, UDiagram.class);
        String str = nameField.getText();
        if( str != null ){
            params.put("n0", str);
        }
        if(frameCheckBox != null) {
            params.put("d19", frameCheckBox.isSelected());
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
