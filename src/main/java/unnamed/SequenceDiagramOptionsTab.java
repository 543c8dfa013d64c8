/*
 * Options tab for a sequence diagram: it adds an argument field and seven display check boxes to
 * the diagram frame tab, loads them from the diagram in applyModel and writes them back as keyed
 * entries in createModelParameters. A frame check box is added, loaded and saved only when the
 * jude.frame.support setting is true. Each of the three places reads that setting on its own, so
 * they must agree for frameCheckBox to exist whenever it is read. applyModel does nothing for a
 * diagram without a collaboration.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.ElementNames;
import JP.co.obnevio.caddies.jomt.jview.FileNameField;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInteractionDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * シーケンス図編集用のタブクラスです。
 */
@SuppressWarnings("serial")
public class SequenceDiagramOptionsTab extends InteractionDiagramTab {
    
    /**
     * Each box mirrors one boolean display option of the diagram: applyModel sets them and
     * createModelParameters reads them back under the d-keys.
     */
    protected LabeledCheckBox messageIndexVisibleBox = null;
    protected LabeledCheckBox flatIndexBox = null;
    protected LabeledCheckBox parameterInitialVisibleBox = null;
    protected LabeledCheckBox parameterTypeVisibleBox = null;
    protected LabeledCheckBox parameterDirectionVisibleBox = null;
    protected LabeledCheckBox returnValueVisibleBox = null;
    protected LabeledCheckBox returnValueVariableVisibleBox = null;
    
    @Override
    protected void addFrameOption(JPanel optionPanel2) {
        // Holds the interaction diagram's argument text, which is loaded from the SimpleUml
        // wrapper and saved under key a27.
        argumentField = new FileNameField(10);
        argumentField.setBackground(Color.white);
        addLabeledField(panel, layout, "projectview.item.argument.label",
        argumentField);
        argumentField.setEditable(true);
        
        messageIndexVisibleBox = new LabeledCheckBox(localize("projectview.item.message_index_visibility.label"));
        setMinimumHeight(messageIndexVisibleBox);
        layout.setComponentConstraints(messageIndexVisibleBox, 3, true);
        panel.add(messageIndexVisibleBox);
        
        flatIndexBox = new LabeledCheckBox(localize("projectview.item.message_flat_index.label"));
        setMinimumHeight(flatIndexBox);
        layout.setComponentConstraints(flatIndexBox, 3, true);
        panel.add(flatIndexBox);
        
        parameterInitialVisibleBox = new LabeledCheckBox(localize("projectview.item.message_parameter_initial_visibility.label"));
        setMinimumHeight(parameterInitialVisibleBox);
        layout.setComponentConstraints(parameterInitialVisibleBox, 3, true);
        panel.add(parameterInitialVisibleBox);
        
        parameterTypeVisibleBox = new LabeledCheckBox(localize("projectview.item.message_parameter_type_initial_visibility.label"));
        setMinimumHeight(parameterTypeVisibleBox);
        layout.setComponentConstraints(parameterTypeVisibleBox, 3, true);
        panel.add(parameterTypeVisibleBox);
        
        parameterDirectionVisibleBox = new LabeledCheckBox(localize("projectview.item.message_parameter_direction_kind_visibility.label"));
        setMinimumHeight(parameterDirectionVisibleBox);
        layout.setComponentConstraints(parameterDirectionVisibleBox, 3, true);
        panel.add(parameterDirectionVisibleBox);
        
        returnValueVariableVisibleBox = new LabeledCheckBox(localize("projectview.item.message_return_value_variable_visibility.label"));
        // Only this box is given a component name, set to its own label key.
        returnValueVariableVisibleBox.setName("projectview.item.message_return_value_variable_visibility.label");
        setMinimumHeight(returnValueVariableVisibleBox);
        layout.setComponentConstraints(returnValueVariableVisibleBox, 3, true);
        panel.add(returnValueVariableVisibleBox);
        
        returnValueVisibleBox = new LabeledCheckBox(localize("projectview.item.message_return_value_visibility.label"));
        setMinimumHeight(returnValueVisibleBox);
        layout.setComponentConstraints(returnValueVisibleBox, 3, true);
        panel.add(returnValueVisibleBox);
        
        // frameCheckBox comes from addFrameCheckBox; without this setting it is not created here.
        if (AppState.settings.getBoolean("jude.frame.support")) {
            addFrameCheckBox();
        }
        
    }
    
    /**
     * シーケンス図インスタンスをタブに反映します。 パッケージ階層名をラベルに設定します。モデルの名前フィールドにモデル名を設定します。
     * すべてのチェックボックスをモデルの状態に反映します。
     */
    @Override
    public void applyModel() {
        UInteractionDiagram interactionDiagram = (UInteractionDiagram) model;
        // Without a collaboration the method returns before init, so every field keeps whatever it
        // showed before.
        if (interactionDiagram.getCollaboration() == null) {
            return;
        }
        
        init();
        setToolbarsEnabled(false);
        
        String elementName = ElementNames.getNamespaceName(model);
        namespaceLabel.setText(elementName);
        namespaceLabel.setToolTipText(elementName);
        namespaceLabel.setMinimumSize(new Dimension(100, 10));
        nameField.setText(interactionDiagram.getNameString());
        messageIndexVisibleBox.setSelected(interactionDiagram.isMessageIndexVisible());
        flatIndexBox.setSelected(interactionDiagram.isFlatMessageIndex());
        // The return-value options need the USequenceDiagram cast, so the model must be a sequence
        // diagram, not just an interaction diagram, or this throws.
        returnValueVisibleBox.setSelected(((USequenceDiagram) interactionDiagram).isMessageReturnValueVisible());
        returnValueVariableVisibleBox.setSelected(((USequenceDiagram) interactionDiagram).isMessageReturnValueVariableVisible());
        parameterInitialVisibleBox.setSelected(interactionDiagram.isMessageParamVisible());
        parameterTypeVisibleBox.setSelected(interactionDiagram.isMessageParamTypeVisible());
        parameterDirectionVisibleBox.setSelected(interactionDiagram.isMessageParamDirectionKindVisible());
        
        if (AppState.settings.getBoolean("jude.frame.support")) {
            IFramePresentation iFramePresentation = SimpleDiagram.getFramePresentation(interactionDiagram);
            // If the diagram has no frame presentation, the frame box keeps its previous state.
            if (iFramePresentation != null) {
                frameCheckBox.setSelected(iFramePresentation.getVisibility());
            }
        }
        
        // The argument comes from the SimpleUml wrapper of the model rather than from the diagram
        // object itself.
        SimpleInteractionDiagram simpleUml = (SimpleInteractionDiagram) SimpleUmlUtil.getSimpleUml(model);
        argumentField.setText(simpleUml.getArgument());
        
        setTextArea(definitionField, interactionDiagram.getDefinitionString());
        setToolbarsEnabled(true);
    }
    
    @Override
    protected ModelParameters createModelParameters() {
        ModelParameters mp = new ModelParameters(model, 1, UDiagram.class);
        String buffer;
        
        if ((buffer = nameField.getText()) != null) {
            mp.put("n0", buffer);
        }
        // Every boolean is always stored, while the name, argument and definition texts are
        // skipped only when null.
        mp.put("d13", messageIndexVisibleBox.isSelected());
        mp.put("d15", flatIndexBox.isSelected());
        mp.put("d14", parameterInitialVisibleBox.isSelected());
        mp.put("d25", parameterTypeVisibleBox.isSelected());
        mp.put("d30", parameterDirectionVisibleBox.isSelected());
        mp.put("d23", returnValueVisibleBox.isSelected());
        mp.put("d24", returnValueVariableVisibleBox.isSelected());
        // The frame flag d19 is sent only under the same setting that created frameCheckBox in
        // addFrameOption.
        if (AppState.settings.getBoolean("jude.frame.support")) {
            mp.put("d19", frameCheckBox.isSelected());
        }
        if ((buffer = argumentField.getText()) != null) {
            mp.put("a27", buffer);
        }
        if ((buffer = definitionField.getText()) != null) {
            mp.put("d0", buffer);
        }
        return mp;
    }
}
