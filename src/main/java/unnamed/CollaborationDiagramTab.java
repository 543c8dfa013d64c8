/*
 * Property tab for a collaboration diagram. addFrameOption adds an argument field and checkboxes
 * that control how message labels show. applyModel copies the diagram's flags into them, and
 * createModelParameters reads them back as one ModelParameters keyed by short codes. Each option
 * therefore appears in all three methods, and a new option needs a widget, a read and a key. The
 * frame checkbox exists only when the "jude.frame.support" setting is true, and the other two
 * methods test that same setting before touching it.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.ElementNames;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaborationDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInteractionDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * インタラクション図のベースタブクラス
 */
public class CollaborationDiagramTab extends InteractionDiagramTab {

    // メッセージ番号可視
    protected unnamed.LabeledCheckBox messageIndexVisibility = null;
    /**
     * Shows and edits the diagram's isFlatMessageIndex flag, sent back under key "d15".
     */
    protected unnamed.LabeledCheckBox flatMessageIndex = null;
    // メッセージ引数可視
    protected unnamed.LabeledCheckBox messageParamVisibility = null;
    // メッセージ引数型可視
    protected unnamed.LabeledCheckBox messageParamTypeVisibility = null;
    // メッセージ戻り値可視
    protected unnamed.LabeledCheckBox returnValueVisibility = null;
    // メッセージ戻り値変数可視
    protected unnamed.LabeledCheckBox returnValueVariableVisibility = null;
    // 処理実引数入出力区分可視
    protected unnamed.LabeledCheckBox paramDirectionKindVisibility = null;

    @Override
    protected void addFrameOption(JPanel bp) {
        // argumentField, panel, layout and frameCheckBox are not declared in this class.
        // argumentField is created here, so it stays null until this method has run.
        argumentField = new JP.co.obnevio.caddies.jomt.jview.FileNameField(10);
        argumentField.setBackground(Color.WHITE);
        addLabeledField(panel, layout, "projectview.item.argument.label", argumentField);
        argumentField.setEditable(true);

        // メッセージ番号可視フラグを追加
        messageIndexVisibility = new unnamed.LabeledCheckBox(localize("projectview.item.message_index_visibility.label"));
        setMinimumHeight(messageIndexVisibility);
        layout.addComponent(messageIndexVisibility, 3, true);
        panel.add(messageIndexVisibility);

        // フラットメッセージインデックス
        flatMessageIndex = new unnamed.LabeledCheckBox(localize("projectview.item.message_flat_index.label"));
        setMinimumHeight(flatMessageIndex);
        layout.addComponent(flatMessageIndex, 3, true);
        panel.add(flatMessageIndex);

        // 処理引数可視フラグを追加
        messageParamVisibility = new unnamed.LabeledCheckBox(localize("projectview.item.message_parameter_initial_visibility.label"));
        setMinimumHeight(messageParamVisibility);
        layout.addComponent(messageParamVisibility, 3, true);
        panel.add(messageParamVisibility);

        // 処理引数型可視フラグを追加
        messageParamTypeVisibility = new unnamed.LabeledCheckBox(localize("projectview.item.message_parameter_type_initial_visibility.label"));
        setMinimumHeight(messageParamTypeVisibility);
        layout.addComponent(messageParamTypeVisibility, 3, true);
        panel.add(messageParamTypeVisibility);

        // 処理引数入出力区分可視フラグを追加
        paramDirectionKindVisibility = new unnamed.LabeledCheckBox(localize("projectview.item.message_parameter_direction_kind_visibility.label"));
        setMinimumHeight(paramDirectionKindVisibility);
        layout.addComponent(paramDirectionKindVisibility, 3, true);
        panel.add(paramDirectionKindVisibility);

        // 戻り値変数可視フラグを追加
        returnValueVariableVisibility = new unnamed.LabeledCheckBox(localize("projectview.item.message_return_value_variable_visibility.label"));
        returnValueVariableVisibility.setName("projectview.item.message_return_value_variable_visibility.label");
        setMinimumHeight(returnValueVariableVisibility);
        layout.addComponent(returnValueVariableVisibility, 3, true);
        panel.add(returnValueVariableVisibility);

        // 戻り値可視フラグを追加
        returnValueVisibility = new unnamed.LabeledCheckBox(localize("projectview.item.message_return_value_visibility.label"));
        setMinimumHeight(returnValueVisibility);
        layout.addComponent(returnValueVisibility, 3, true);
        panel.add(returnValueVisibility);

        // The same setting guards frameCheckBox in applyModel and createModelParameters. All
        // three checks must stay in sync, or frameCheckBox is used before it exists.
        if (AppState.settings.getBoolean("jude.frame.support")) {
            addFrameCheckBox();
        }
    }

    @Override
    public void applyModel() {
        // The model is used both as a UInteractionDiagram and, for the return-value flags, as a
        // UCollaborationDiagram. It must therefore be a collaboration diagram.
        UInteractionDiagram idiagram = (UInteractionDiagram) model;
        // This returns before init() when the diagram has no collaboration. The widgets then keep
        // whatever they showed for the previous model.
        if (idiagram.getCollaboration() == null) return;
        init();
        setToolbarsEnabled(false);

        String fullName = ElementNames.toPath(model);
        namespaceLabel.setText(fullName);
        namespaceLabel.setToolTipText(fullName);
        namespaceLabel.setMinimumSize(new Dimension(100, 10));

        // テキストフィールドの初期化
        nameField.setText(idiagram.getNameString());

        // メッセージ番号可視フラグを設定
        messageIndexVisibility.setSelected(idiagram.isMessageIndexVisible());
        // フラットメッセージ可視
        flatMessageIndex.setSelected(idiagram.isFlatMessageIndex());

        // 戻り値可視フラグを設定
        returnValueVisibility.setSelected(((UCollaborationDiagram) idiagram).isMessageReturnValueVisible());
        // 戻り値変数可視フラグを設定
        returnValueVariableVisibility.setSelected(((UCollaborationDiagram) idiagram).isMessageReturnValueVariableVisible());

        // 処理実引数可視
        messageParamVisibility.setSelected(idiagram.isMessageParamVisible());
        // 処理実引数型可視
        messageParamTypeVisibility.setSelected(idiagram.isMessageParamTypeVisible());
        // 処理実引数入出力区分可視
        paramDirectionKindVisibility.setSelected(idiagram.isMessageParamDirectionKindVisible());
        // 枠可視
        if (AppState.settings.getBoolean("jude.frame.support")) {
            // When the diagram has no frame presentation, the checkbox keeps its previous state.
            IFramePresentation viewDefinition = SimpleDiagram.getFramePresentation(idiagram);
            if (viewDefinition != null) {
                frameCheckBox.setSelected(viewDefinition.getVisibility());
            }
        }

        // The argument is read from the diagram's SimpleInteractionDiagram wrapper, not from the
        // model element itself.
        SimpleInteractionDiagram sidiagram = (SimpleInteractionDiagram) SimpleUmlUtil.getSimpleUml(model);
        argumentField.setText(sidiagram.getArgument());
        // 定義欄初期化
        setTextArea(definitionField, idiagram.getDefinitionString());

        setToolbarsEnabled(true);
    }

    @Override
    protected ModelParameters createModelParameters() {
        // ModelParamObjectの生成
        ModelParameters parameters = new ModelParameters(model, 1, UDiagram.class);

        // 名前を設定
        String newValue = nameField.getText();
        if (newValue != null) {
            parameters.put("n0", newValue);
        }

        // メッセージ番号可視
        parameters.put("d13", messageIndexVisibility.isSelected());
        // フラットメッセージ可視
        parameters.put("d15", flatMessageIndex.isSelected());
        // 処理実引数可視
        parameters.put("d14", messageParamVisibility.isSelected());
        // 処理実引数型可視
        parameters.put("d25", messageParamTypeVisibility.isSelected());
        // 処理実引数入出力区分可視
        parameters.put("d30", paramDirectionKindVisibility.isSelected());
        // 戻り値可視
        parameters.put("d23", returnValueVisibility.isSelected());
        // 戻り値変数可視フラグ
        parameters.put("d24", returnValueVariableVisibility.isSelected());
        // 枠可視
        if (AppState.settings.getBoolean("jude.frame.support")) {
            // When frame support is off, no "d19" entry is sent at all, rather than false.
            parameters.put("d19", frameCheckBox.isSelected());
        }
        // メッセージ引数
        String argument = argumentField.getText();
        if (argument != null) {
            parameters.put("a27", argument);
        }
        // 定義
        String value = definitionField.getText();
        if (value != null) {
            parameters.put("d0", value);
        }

        return parameters;
    }
}
