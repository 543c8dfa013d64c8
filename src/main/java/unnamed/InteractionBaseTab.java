/*
 * Base tab for a combined fragment, holding a name field and an operator combo. applyModel fills
 * the name, then repopulates the combo with twelve fixed operators and selects the fragment's
 * current one. getModelParameters returns a list with a single ModelParameters carrying the name
 * as "n0" and the operator as "i52". Before building it, the method may ask the user whether to
 * keep an operator change when the fragment has more than one operand.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jview.CharSetComboBox;
import JP.co.obnevio.caddies.jomt.jview.FileNameField;
import JP.co.obnevio.caddies.jomt.jview.FormLayout;
import JP.co.obnevio.caddies.jomt.jview.MessageView;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperator;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * 複合フラグメント基本タブ
 */
public class InteractionBaseTab extends ModelTab {

    private FileNameField nameField = null;
    private CharSetComboBox operatorCombo = null;

    @Override
    protected void initTab() {
        setToolbarsEnabled(false);

        // パネル作成
        JPanel contentPanel = new JPanel(new BorderLayout());
        JPanel basePanel = new JPanel();

        // フォームレイアウトを設定
        FormLayout form = new FormLayout();
        basePanel.setLayout(form);

        // 名前フィールド追加
        nameField = new FileNameField(10);
        nameField.setBackground(Color.WHITE);
        addLabeledField(basePanel, form, "projectview.item.name.label", nameField);

        // オペレータフィールド追加
        operatorCombo = new CharSetComboBox();
        operatorCombo.setMaximumRowCount(20);
        operatorCombo.setBackground(Color.WHITE);
        addLabeledField(basePanel, form, "projectview.item.operator.label", operatorCombo);

        // 最終組立
        contentPanel.add(BorderLayout.NORTH, basePanel);

        add(contentPanel);
        setToolbarsEnabled(true);
    }

    @Override
    public void applyModel() {

        // モデルエレメントを取得
        init();

        // 内容を初期化
        setToolbarsEnabled(false);

        // The name is set before the operators are repopulated, and toolbars stay disabled for
        // both steps.
        nameField.setText(model.getNameString());
        populateOperators();

        setToolbarsEnabled(true);
    }

    /**
     * 変更直前のパラメータを取得します。
     *
     * @return パラメータ
     */
    @Override
    public List getModelParameters() {
        UCombinedFragment cfrag = (UCombinedFragment) model;

        ModelParameters parameters = new ModelParameters(model, 1, UCombinedFragment.class);

        // 名前を設定
        String newValue = nameField.getText();
        if (newValue != null) {
            parameters.put("n0", newValue);
        }

        // 演算子を設定
        if (((UInteractionOperator) operatorCombo.getSelectedItem()).isParticularOperator()) {
            UInteractionOperator currentOp = cfrag.getOperator();
            if (cfrag.getOperands().size() > 1) {
                if (MessageView.showYesNoCancelDialog("uml", "combinedfragment_operator_changed.message") == 1) {
                    operatorCombo.setSelectedItem(currentOp);
                }
            }
        }
        // The operator is always sent, whether or not it changed.
        parameters.put("i52", operatorCombo.getSelectedItem());

        List parameterList = new ArrayList();
        parameterList.add(parameters);
        return parameterList;
    }

    /**
     * タブ名を返します。
     *
     * @return タブ名
     */
    @Override
    public String getTabName() {
        return localize("projectview.tab.base.label");
    }

    /**
     * Clears the combo and re-adds all twelve operators on every call, in the same order. It then
     * selects the fragment's current operator.
     */
    private void populateOperators() {
        UInteractionOperator currentOp = ((UCombinedFragment) model).getOperator();
        operatorCombo.removeAllItems();
        operatorCombo.addItem(UInteractionOperator.ALT);
        operatorCombo.addItem(UInteractionOperator.ASSERT);
        operatorCombo.addItem(UInteractionOperator.BREAK);
        operatorCombo.addItem(UInteractionOperator.CONSIDER);
        operatorCombo.addItem(UInteractionOperator.CRITICAL);
        operatorCombo.addItem(UInteractionOperator.IGNORE);
        operatorCombo.addItem(UInteractionOperator.LOOP);
        operatorCombo.addItem(UInteractionOperator.NEG);
        operatorCombo.addItem(UInteractionOperator.OPT);
        operatorCombo.addItem(UInteractionOperator.PAR);
        operatorCombo.addItem(UInteractionOperator.SEQ);
        operatorCombo.addItem(UInteractionOperator.STRICT);
        operatorCombo.setSelectedItem(currentOp);
    }
}
