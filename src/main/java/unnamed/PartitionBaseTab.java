/*
 * Form for a UPartition with a name field, a combo of classifiers the partition may represent, a
 * button that opens the represented classifier's property view, and a definition text area.
 * applyModel loads the partition into these widgets; getModelParameters gathers them into a single
 * ModelParameters. The combo always starts with the "<<Unspecified>>" placeholder. A selected
 * classifier is sent only while the entity store still contains it.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jview.CharSetComboBox;
import JP.co.obnevio.caddies.jomt.jview.FileNameField;
import JP.co.obnevio.caddies.jomt.jview.FormLayout;
import JP.co.obnevio.caddies.jomt.jview.DefinitionTextArea;
import JP.co.obnevio.caddies.jomt.jview.ReferenceComboBox;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PartitionBaseTab extends ModelTab {

    /**
     * 名前フィールド
     */
    protected FileNameField nameField = null;

    /**
     * 定義のテキストエリア
     */
    protected DefinitionTextArea definitionField =
            null;

    /**
     * 種別のコンボボックス
     */
    protected CharSetComboBox typeCombo = null;

    /**
     * Opens the represented classifier's property view, so it is enabled only while the partition
     * has a represent.
     */
    private JButton showPropertyButton;

    @Override
    protected void initTab() {
        JPanel surround = new JPanel(new BorderLayout());
        JPanel p = new JPanel();
        FormLayout formLayout = new FormLayout();
        p.setLayout(formLayout);

        JLabel label;

        nameField = new FileNameField();
        addLabeledField(p, formLayout, "projectview.item.name.label",
                nameField);

        // 表す要素のコンボボックス
        typeCombo = new ReferenceComboBox();
        typeCombo.setMaximumRowCount(20);
        // The placeholder comes first and setAllTypes adds the classifiers after it.
        typeCombo.addItem("<<Unspecified>>");
        setAllTypes(typeCombo);
        typeCombo.setBackground(Color.white);

        addLabeledField(p, formLayout, "projectview.item.represent.label",
                typeCombo);

        // プロパティ表示ボタン
        showPropertyButton =
                new JButton(
                        localize("projectview.button.property.label"));
        showPropertyButton
                .setToolTipText(localize("projectview.button.property_represent.tooltip"));
        // The button only issues a command by name.
        showPropertyButton.addActionListener(new CommandAction(
                "OpenClassifierPropertyView"));
        setMinimumHeight(showPropertyButton);

        JPanel rowButton = new JPanel(new GridLayout(1, 0));
        rowButton.add(showPropertyButton);

        // The empty label takes slot 1 and the button row slot 2, the same pairing as a caption
        // and its field.
        label = new JLabel("");
        formLayout.addComponent(label, 1, false);
        p.add(label);

        formLayout.addComponent(rowButton, 2, true);
        p.add(rowButton);

        // No field is passed; the definition area is created below by addTextArea on the outer
        // panel, under the form.
        addLabeledField(p, formLayout, "projectview.item.definition.label",
                null);

        surround.add("North", p);

        definitionField = addTextArea(surround);

        add(surround);
    }

    @Override
    public List getModelParameters() {
        List list = new ArrayList();
        ModelParameters parameters =
                new ModelParameters(model, 1,
                        UPartition.class);

        parameters.put("n0", nameField.getText());

        Object obj = typeCombo.getSelectedItem();
        if (obj instanceof UClassifier) {
            // A classifier the entity store no longer contains, like the placeholder string, is
            // sent as "<<Unspecified>>".
            if (getEntityStore().containsEntity((UClassifier) obj)) {
                parameters.put("r34", obj);
            } else {
                parameters.put("r34", "<<Unspecified>>");
            }
        } else {
            parameters.put("r34", "<<Unspecified>>");
        }

        String definition = definitionField.getText();
        // A null definition leaves "d0" out of the parameters.
        if (definition != null) {
            parameters.put("d0", definition);
        }

        list.add(parameters);

        return list;
    }

    @Override
    public String getTabName() {
        return localize("projectview.tab.base.label");
    }

    @Override
    protected void applyModel() {
        init();
        setToolbarsEnabled(false);

        UPartition swimlane =
                ((UPartition) model);
        // updateRepresentSelection selects within the current list, then refreshTypeList rebuilds
        // the list and selects the represent again.
        setNameField(swimlane);
        updateRepresentSelection();
        refreshTypeList();
        setTextArea(definitionField, swimlane.getDefinitionString());

        setToolbarsEnabled(true);
    }

    private void setNameField(UPartition model) {
        String name = model.getNameString();
        // A null name shows as an empty field.
        if (name != null) {
            nameField.setText(model.getNameString());
        } else {
            nameField.setText("");
        }
    }

    @Override
    protected void updateEnabledState() {
        super.updateEnabledState();

        // Disables every component first, then re-enables only the ones below.
        setComponentsEnabled(getComponents(), false);

        // With a represent, the name field is disabled and the property button enabled; without
        // one, the reverse.
        boolean canRepresent =
                ((UPartition) model).getRepresent() != null;
        nameField.setEnabled(!canRepresent);
        typeCombo.setEnabled(true);
        if (showPropertyButton != null) {
            showPropertyButton.setEnabled(canRepresent);
        }
        definitionField.setEnabled(true);
    }

    private void updateRepresentSelection() {
        UModelElement represent =
                ((UPartition) model).getRepresent();
        if (represent != null) {
            typeCombo.setSelectedItem(represent);
            showPropertyButton.setEnabled(true);
        } else {
            typeCombo.setSelectedItem("<<Unspecified>>");
            showPropertyButton.setEnabled(false);
        }
    }

    /**
     * コンボリストを更新する。
     */
    public void refreshTypeList() {
        UModelElement represent =
                ((UPartition) model).getRepresent();
        // After removeAllItems the first addItem becomes the selection, so with no represent the
        // placeholder ends up selected.
        typeCombo.removeAllItems();
        typeCombo.addItem("<<Unspecified>>");
        setAllTypes(typeCombo);
        if (represent != null) {
            typeCombo.setSelectedItem(represent);
        }

        typeCombo.doLayout();
    }

    /**
     * 選択されている分類子を返す。
     * 
     * @return 分類子
     */
    public UModelElement getSelectedClassifier() {
        Object obj = typeCombo.getSelectedItem();
        // The placeholder string yields null.
        if (obj instanceof UClassifier) {
            return (UClassifier) obj;
        } else {
            return null;
        }
    }

    @Override
    protected List getClassifiers(JomtEntityStore store) {
        // Store classifiers come first, then the additional ones; duplicates are not removed.
        List list = new ArrayList();
        list.addAll(store.getClassifiers());
        list.addAll(store.getAdditionalClassifierList());
        return list;
    }
}
