/*
 * Builds Swing controls for option items described by keyed properties read through the
 * FilterPanel helpers, and records each control in the components map under its key. The item type
 * decides the control: checkboxes, a checkbox paired with a text field, titled group panels,
 * radio-style checkbox groups and combo boxes. Groups lay out their children through layoutByType,
 * so groups can nest. registerTextKeys has to run before getValues so that the ".text" keys are
 * present. getValues walks keys and turns the controls back into a map of Boolean and String
 * values, with combo-box choices stored under key + ".selected".
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.JTextComponent;

/**
 * オプション項目のパネルを作成します。
 */
public class OptionPanelBuilder extends FilterPanel {
    /**
     * @see FilterPanel#registerTextKeys
     */
    @Override
    public void registerTextKeys(List keys) {
        // keys becomes the caller's list itself, so the ".text" keys added below also appear
        // in keys and are read back by getValues.
        setKeys(keys);
        // Iterating a snapshot lets the loop append to keys without disturbing its own iteration,
        // and the appended ".text" keys are not examined again.
        Object[] array = keys.toArray();
        for (int i = 0; i < array.length; i++) {
            String key = (String) array[i];
            if ("boolean_with_text".equals(getType(key))) {
                keys.add(key + ".text");
            }
        }
    }

    /**
     * @see FilterPanel#layoutItem
     */
    @Override
    protected void layoutItem(
            GridBagLayout gridBag,
            GridBagConstraints gbc,
            String key) {
        // After the superclass layout, only "boolean_with_text" and "group" are handled here, and
        // a top-level group is placed directly on this panel.
        super.layoutItem(gridBag, gbc, key);
        String type = getType(key);
        if ("boolean_with_text".equals(type)) {
            layoutCheckBoxWithText(gridBag, gbc, key);
        } else if (type.equals("group")) {
            layoutGroup(gridBag, gbc, key, this);
        }
    }

    /**
     * 項目種類に応じたレイアウト処理へ振り分けます。
     */
    protected void layoutByType(
            GridBagLayout gridBag,
            GridBagConstraints gbc,
            String key,
            JPanel parent) {
        // Types other than these four add no control. This includes "boolean_with_text", which is
        // laid out only at top level by layoutItem.
        String type = getType(key);
        if (type.equals("boolean")) {
            layoutCheckBox(gridBag, gbc, key, parent);
        } else if (type.equals("group")) {
            layoutGroup(gridBag, gbc, key, parent);
        } else if (type.equals("option")) {
            layoutOptionGroup(gridBag, gbc, key, parent);
        } else if (type.equals("combobox")) {
            layoutComboBox(gridBag, gbc, key, parent);
        }
    }

    protected void layoutComboBox(
            GridBagLayout gridBag,
            GridBagConstraints gbc,
            String key,
            JPanel parent) {
        layoutLabel(gridBag, gbc, key, parent);
        JComboBox comboBox = new JComboBox();
        // Each subkey's string is the stored value, and subkey + ".label" is the text shown for
        // it.
        String[] subkeys = readArray(key);
        // コンボボックス項目の登録
        for (int i = 0; i < subkeys.length; i++) {
            PropertyEntry pe = new PropertyEntry(
                    this,
                    getString(subkeys[i]),
                    getString(subkeys[i] + ".label"));
            comboBox.addItem(pe);
            // 選択済み項目の反映
            if (getString(key + ".selected").equals(getString(subkeys[i]))) {
                comboBox.setSelectedItem(pe);
            }
        }
        Dimension dim = comboBox.getPreferredSize();
        // Widens the combo box by 10 pixels beyond its preferred width.
        dim.width += 10;
        comboBox.setPreferredSize(dim);
        // REMAINDER ends the row, so the label placed with RELATIVE and this combo box share one
        // row.
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gridBag.setConstraints(comboBox, gbc);
        parent.add(comboBox);
        comboBox.updateUI();
        // コンポーネントの登録
        components.put(key, comboBox);
    }

    private void layoutLabel(
            GridBagLayout gridBag,
            GridBagConstraints gbc,
            String key,
            JPanel parent) {
        // ラベルの作成と設定
        JLabel label = new JLabel(getLabel(key));
        label.setBorder(BorderFactory.createEmptyBorder(0, 1, 0, 1));
        // RELATIVE makes the label the second-to-last cell of its row, leaving the rest of the row
        // to the next component.
        gbc.gridwidth = GridBagConstraints.RELATIVE;
        gridBag.setConstraints(label, gbc);
        parent.add(label);
    }

    /**
     * チェックボックスを作成し、レイアウトします。
     */
    private void layoutCheckBox(
            GridBagLayout gridBag,
            GridBagConstraints gbc,
            String key,
            JPanel parent) {
        // チェックボックスの作成と設定
        JCheckBox checkBox = new JCheckBox(getLabel(key), getBoolean(key));
        // GridBagLayout stores a copy of the constraints, so the shared gbc can be changed for the
        // next component without affecting this one.
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gridBag.setConstraints(checkBox, gbc);
        parent.add(checkBox);
        // コンポーネントの登録
        components.put(key, checkBox);
    }

    /**
     * ラジオボタンのグループを作成し、レイアウトします。
     */
    private void layoutOptionGroup(
            GridBagLayout gridBag,
            GridBagConstraints g,
            String key,
            JPanel parent) {
        RadioGroupPanel radioGroup = new RadioGroupPanel();
        // pはラジオボタンを格納するためのパネル
        JPanel p = new JPanel(new GridLayout(0, 1));
        // Each button is registered under its own subkey and the group under key, so getValues can
        // find the group first and then each button.
        String[] g_keys = readArray(key);
        for (int i = 0; i < g_keys.length; i++) {
            // ラジオボタンの作成と設定
            JCheckBox radio = new JCheckBox(getLabel(g_keys[i]), getBoolean(g_keys[i]));
            // ラジオボタンの登録
            radioGroup.addButton(radio);
            // ラジオボタンの追加
            p.add(radio);
            // コンポーネントの登録
            components.put(g_keys[i], radio);
        }
        g.gridwidth = GridBagConstraints.REMAINDER;
        gridBag.setConstraints(p, g);
        parent.add(p);
        p.updateUI();
        // コンポーネントの登録
        components.put(key, radioGroup);
    }

    /**
     * テキストフィールのついたチェックボックスを作成し、レイアウトします。
     */
    protected void layoutCheckBoxWithText(
            GridBagLayout gridBag,
            GridBagConstraints g,
            String key) {
        // チェックボックスの作成と設定
        JCheckBox checkBox = new JCheckBox(getLabel(key), getBoolean(key));
        // The checkbox spans 10 grid cells, and the text field takes the rest of the row. Both are
        // added to this panel itself, not to a group.
        g.gridwidth = 10;
        gridBag.setConstraints(checkBox, g);
        add(checkBox);
        // コンポーネントの登録
        components.put(key, checkBox);
        // テキストフィールの作成と設定
        g.gridwidth = GridBagConstraints.REMAINDER;
        JTextField txtField = new JTextField();
        // mouseListener is the inherited listener, attached so the text field behaves like the
        // other filter inputs.
        txtField.addMouseListener(mouseListener);
        // The field starts with the stored key + ".text" string. It is registered under that same
        // key, which registerTextKeys appended to keys, so getValues reads it through the
        // JTextComponent branch.
        txtField.setText(getString(key + ".text"));
        gridBag.setConstraints(txtField, g);
        add(txtField);
        // コンポーネントの登録
        components.put(key + ".text", txtField);
    }

    /**
     * グループを作成し、レイアウトします。
     */
    private void layoutGroup(
            GridBagLayout gridBag,
            GridBagConstraints g,
            String key,
            JPanel parent) {
        String name = getLabel(key);
        TitledBorder tb = BorderFactory.createTitledBorder(
                new CompoundBorder(
                        new LineBorder(Color.black),
                        new LineBorder(Color.white)),
                name);
        // グループを作成
        JPanel groupPanel = new JPanel();
        // The group gets its own layout and constraints, so laying out children never alters the
        // parent's gbc.
        GridBagLayout gbl2 = new GridBagLayout();
        groupPanel.setLayout(gbl2);
        GridBagConstraints g2 = new GridBagConstraints();
        g2.fill = GridBagConstraints.BOTH;
        g2.weightx = 0.0f;
        groupPanel.setBorder(tb);
        String[] g_keys = readArray(key);
        for (int i = 0; i < g_keys.length; i++) {
            // Children go through layoutByType, so a child of type "group" recurses into another
            // titled panel.
            layoutByType(gbl2, g2, g_keys[i], groupPanel);
        }
        g.gridwidth = GridBagConstraints.REMAINDER;
        gridBag.setConstraints(groupPanel, g);
        parent.add(groupPanel);
        // コンポーネントの登録
        components.put(key, groupPanel);
    }

    /**
     * 構築したGUI部品の現在の設定内容を列挙します。
     */
    @Override
    public Map getValues() {
        Map result = new HashMap();
        // keys also holds the ".text" keys, so text fields are picked up by the JTextComponent
        // branch.
        for (String key : (List<String>) keys) {
            Object val = null;
            // 項目のGUIコンポーネントの取得
            Component obj = (Component) components.get(key);
            if (obj instanceof JCheckBox) {
                JCheckBox checkBox = (JCheckBox) obj;
                val = checkBox.isSelected();
            } else if (obj instanceof JComboBox) {
                JComboBox comboBox = (JComboBox) obj;
                Object selected = comboBox.getSelectedItem();
                PropertyEntry pe = (PropertyEntry) selected;
                // The += changes only the loop variable. val stays null, so the check at the end
                // adds no second entry.
                result.put(key += ".selected", pe.getName());
            } else if (obj instanceof JTextComponent) {
                JTextComponent textComponent = (JTextComponent) obj;
                val = textComponent.getText();
            } else if (obj instanceof JPanel) {
                // ***** グループノードの場合、下位にチェックボックス項目を走査 *****
                String[] g_keys = readArray(key);
                for (int i = 0; i < g_keys.length; i++) {
                    String g_key = g_keys[i];
                    Component g_obj = (Component) components.get(g_key);
                    if (g_obj instanceof JCheckBox) {
                        // ***** チェックボックス項目に含まれた値を列挙 *****
                        // ラジオボタンを持たないチェックボックスの場合
                        // チェックの状態をそのまま処理
                        JCheckBox cbox = (JCheckBox) g_obj;
                        result.put(
                                g_key,
                                cbox.isSelected() ? true : false);
                    } else if (g_obj instanceof RadioGroupPanel) {
                        // 表示オプションが入っている場合
                        if (getType(g_key).equals("option")) {
                            // ***** ラジオボタンを持つグループの独立チェックボックスの場合 *****
                            String[] op_keys = readArray(g_key);
                            for (int j = 0; j < op_keys.length; j++) {
                                Component v_obj =
                                        (Component) components.get(op_keys[j]);
                                // ラジオボタンを処理
                                if (v_obj instanceof JCheckBox) {
                                    JCheckBox cbox = (JCheckBox) v_obj;
                                    result.put(
                                            op_keys[j],
                                            cbox.isSelected() ? true : false);
                                }
                            }
                        }
                    } else if (g_obj instanceof JComboBox) {
                        // ***** コンボボックスを持つグループの場合 *****
                        if (getType(g_key).equals("combobox")) {
                            JComboBox cbox = (JComboBox) g_obj;
                            Object selected = cbox.getSelectedItem();
                            PropertyEntry pe = (PropertyEntry) selected;
                            result.put(
                                    g_key + ".selected",
                                    pe.getName());
                        }
                    }
                }
            }
            // The combo-box and group branches write to result themselves and leave val null, so
            // only checkbox and text values are stored here.
            if (val != null) {
                result.put(key, val);
            }
        }
        return result;
    }
}
