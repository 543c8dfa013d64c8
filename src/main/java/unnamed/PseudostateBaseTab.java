/*
 * Edits a pseudostate's name and definition. applyModel copies them into a name field and a
 * scrollable text area, and getModelParameters reads them back as "n0" and "d0" in one
 * ModelParameters.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jview.FileNameField;
import JP.co.obnevio.caddies.jomt.jview.FormLayout;
import JP.co.obnevio.caddies.jomt.jview.DefinitionTextArea;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * 擬似状態の名前と定義を編集する基本タブを表します。
 */
public class PseudostateBaseTab extends ModelTab {

    /**
     * Both fields are created in initTab and are null until then, so applyModel and
     * getModelParameters need initTab to have run first.
     */
    protected FileNameField nameField = null;
    protected DefinitionTextArea definitionField = null;

    /**
     * このタブ内容を初期化します。
     */
    @Override
    protected void initTab() {
        JPanel itemPane = new JPanel(new BorderLayout());

        JPanel nameDefPanel = new JPanel();
        FormLayout nameDefLayout = new FormLayout();
        nameDefPanel.setLayout(nameDefLayout);

        // 名前および定義を設定。
        nameField = new FileNameField();
        nameField.setBackground(Color.white);
        addLabeledField(nameDefPanel, nameDefLayout, "projectview.item.name.label", nameField);
        // No field is passed for the definition label; its text area is created separately by
        // addTextArea below.
        addLabeledField(nameDefPanel, nameDefLayout, "projectview.item.definition.label", null);

        itemPane.add(BorderLayout.NORTH, nameDefPanel);

        // Scrollable テキストエリアを作成してレイアウト。
        definitionField = addTextArea(itemPane);

        add(itemPane);
    }

    /**
     * モデルを編集するためのパラメータを返します。
     */
    @Override
    public List getModelParameters() {
        List params = new ArrayList();
        ModelParameters param =
                new ModelParameters(model, 1, UState.class);
        // The name is always sent, even when it is empty. The definition is sent only when the
        // text area returns non-null text.
        param.put("n0", nameField.getText());
        String def = definitionField.getText();
        if (def != null) {
            param.put("d0", def);
        }
        params.add(param);
        return params;

    }

    /**
     * タブの名前を返します。
     */
    @Override
    public String getTabName() {
        return localize("projectview.tab.base.label");
    }

    /**
     * モデルの内容をタブに反映します。
     */
    @Override
    protected void applyModel() {
        init();
        // Toolbars are disabled while the fields are filled and enabled again afterwards.
        setToolbarsEnabled(false);
        UPseudostate state = (UPseudostate) model;

        // A null name is shown as an empty field, so an unchanged tab later sends an empty name.
        if (state.getNameString() != null) {
            nameField.setText(state.getNameString());
        } else {
            nameField.setText("");
        }
        setTextArea(definitionField, state.getDefinitionString());
        setToolbarsEnabled(true);
    }
}
