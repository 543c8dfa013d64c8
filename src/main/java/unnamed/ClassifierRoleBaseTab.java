/*
 * Edits a classifier role's name and base classifier. initTab builds a form with a name field, a
 * combo of base candidates and two buttons that open the base's properties or create a new base.
 * applyModel reloads the combo from the model, fills the name and enables exactly one button.
 * buildModelParameters reads the fields back into a single ModelParameters record. The widgets
 * stay null until initTab runs, so it must precede the other methods.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jview.CharSetComboBox;
import JP.co.obnevio.caddies.jomt.jview.FileNameField;
import JP.co.obnevio.caddies.jomt.jview.FormLayout;
import JP.co.obnevio.caddies.jomt.jview.ReferenceComboBox;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifierRole;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * クラシファイアロール基本設定タブ
 */
public class ClassifierRoleBaseTab extends ModelTab {

    protected FileNameField nameField = null;
    protected CharSetComboBox baseCombo = null;

    private JButton newButton;
    private JButton propertyButton;

    /**
     * タブを初期化
     */
    @Override
    protected void initTab() {

        setToolbarsEnabled(false);

        // フォームレイアウトを設定
        FormLayout form = new FormLayout();

        // パネル作成
        JPanel contentPanel = new JPanel(new BorderLayout());
        JPanel basePanel = new JPanel();
        basePanel.setLayout(form);

        // 名前フィールドの追加
        nameField = new FileNameField(10);
        addLabeledField(basePanel, form, "projectview.item.name.label", nameField);

        // ベースコンボボックスの追加
        baseCombo = new ReferenceComboBox();
        baseCombo.setMaximumRowCount(20);
        // "<<Unspecified>>" is always the first entry and stands for "no base".
        // buildModelParameters sends the same string whenever no real classifier is chosen.
        baseCombo.addItem("<<Unspecified>>");
        setAllTypes(baseCombo);
        baseCombo.addPopupMenuListener(new BaseChoicePopupListener(this));
        baseCombo.setBackground(Color.WHITE);
        addLabeledField(basePanel, form, "projectview.item.base_lifeline.label", baseCombo);

        propertyButton = new JButton(localize("projectview.button.property.label"));
        propertyButton.setToolTipText(localize("projectview.button.property_base_lifeline.tooltip"));
        propertyButton.addActionListener(new CommandAction("OpenClassifierPropertyView"));
        setMinimumHeight(propertyButton);

        newButton = new JButton(localize("projectview.button.new.label"));
        newButton.setToolTipText(localize("projectview.button.new_base_lifeline.tooltip"));
        // This command name comes from the application settings, not a literal, so the action this
        // button runs depends on the "jude.open_new_lifeline_classifier_in_property_view" value.
        newButton.addActionListener(new CommandAction(newButtonLabel()));
        setMinimumHeight(newButton);

        JPanel bp = new JPanel(new GridLayout(1, 0));
        bp.add(propertyButton);
        bp.add(newButton);

        // ダミー追加
        JLabel dummyLabel = new JLabel("");
        form.addComponent(dummyLabel, 1, false);
        basePanel.add(dummyLabel);

        // ボタン追加
        form.addComponent(bp, 2, true);
        basePanel.add(bp);

        // 最終組立
        contentPanel.add(BorderLayout.NORTH, basePanel);
        add(contentPanel);

        setToolbarsEnabled(true);
    }

    private String newButtonLabel() {
        return AppState.settings.getProperty("jude.open_new_lifeline_classifier_in_property_view");
    }

    /**
     * モデル要素を表示するためにしようされます。
     */
    @Override
    public void applyModel() {

        // モデルエレメントを取得
        init();

        // 内容を初期化
        setToolbarsEnabled(false);

        // The choices are rebuilt before the base is reselected, so the current base can be found
        // in the combo.
        refreshBaseChoices();

        // The name is read through a SimpleClassifierRole wrapper built with a null first
        // argument, not directly from the model element.
        SimpleClassifierRole scr = new SimpleClassifierRole(null, (UClassifierRole) model);
        nameField.setText(scr.getName());
        updateBaseState();

        setToolbarsEnabled(true);
    }

    /**
     * Rebuilds the candidate list on each call, so classifiers added or removed since the last
     * display are picked up. UClassifierInState entries are stripped, so they are never offered as
     * a base. The current base, if any, is then reselected.
     */
    public void refreshBaseChoices() {
        UClassifier base = ((UClassifierRole) model).getBase();
        baseCombo.removeAllItems();
        baseCombo.addItem("<<Unspecified>>");
        setAllTypes(baseCombo);
        removeClassifierInStates(baseCombo);
        if (base != null) baseCombo.setSelectedItem(base);
        baseCombo.doLayout();
    }

    private void removeClassifierInStates(JComboBox baseCombo) {
        // Walks from the last item to the first so a removal never shifts an index still to be
        // visited. For example, if items 3 and 4 both match, an upward loop would remove 3, move 4
        // into slot 3, then skip it.
        for (int i = baseCombo.getItemCount() - 1; i >= 0; i--) {
            if (baseCombo.getItemAt(i) instanceof UClassifierInState) {
                baseCombo.removeItemAt(i);
            }
        }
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
     * 変更直前のパラメータを取得します。
     *
     * @return パラメータ
     */
    @Override
    public List getModelParameters() {
        List parameterList = new ArrayList();
        parameterList.add(buildModelParameters());
        return parameterList;
    }

    protected ModelParameters buildModelParameters() {
        ModelParameters parameters = new ModelParameters(model, 1, UClassifierRole.class);

        String newValue = nameField.getText();
        if (newValue != null) {
            parameters.put("n0", newValue);
        }
        Object item = baseCombo.getSelectedItem();
        // A selected classifier is sent as "b2" only if the entity store still contains it. A
        // classifier missing from the store, the placeholder string and a null selection all send
        // "<<Unspecified>>".
        if (item instanceof UClassifier) {
            if (getEntityStore().contains((UClassifier) item)) parameters.put("b2", item);
            else parameters.put("b2", "<<Unspecified>>");
        } else {
            parameters.put("b2", "<<Unspecified>>");
        }

        return parameters;
    }

    /**
     * Returns null when the placeholder or nothing is selected.
     */
    public UClassifier getSelectedBase() {
        Object item = baseCombo.getSelectedItem();
        if (item instanceof UClassifier) {
            return (UClassifier) item;
        } else {
            return null;
        }
    }

    public void setSelectedBase(UClassifier classifier) {
        baseCombo.setSelectedItem(classifier);
    }

    @Override
    protected void updateEnabledState() {
        super.updateEnabledState();
        // propertyButton is null until initTab has run. With no base, only propertyButton is
        // disabled here and newButton keeps its current state, whereas updateBaseState also
        // re-enables newButton.
        if (propertyButton != null) {
            UClassifier base = ((UClassifierRole) model).getBase();
            if (base != null) {
                newButton.setEnabled(false);
                propertyButton.setEnabled(true);
            } else {
                propertyButton.setEnabled(false);
            }
        }
    }

    /**
     * Keeps the buttons exclusive: with a base, only "property" is enabled and the base is
     * selected. Without one, only "new" is enabled and the placeholder is selected.
     */
    private void updateBaseState() {
        UClassifier base = ((UClassifierRole) model).getBase();
        if (base != null) {
            baseCombo.setSelectedItem(base);
            newButton.setEnabled(false);
            propertyButton.setEnabled(true);
        } else {
            baseCombo.setSelectedItem("<<Unspecified>>");
            newButton.setEnabled(true);
            propertyButton.setEnabled(false);
        }
    }
}
