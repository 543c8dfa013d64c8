/*
 * Builds the requirement table settings dialog from three stacked sections: parent and subpackage
 * visibility check boxes, an all-levels or level-range radio pair with a 1 to 20 spinner and a
 * six-entry sort combo, and ID, name and text column check boxes. Controls get values twice: the
 * create methods read the string-valued settings map when initial settings exist, then
 * applySettings sets each control whose key is present. OK or Cancel stores 1 or 2 for getResult
 * and hides the dialog. getSettings then writes every control back as strings under the same keys.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities2;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * 要求一覧表設定ダイアログクラス。
 *
 */
public class RequirementTableSettingsDialog extends BaseDialog implements ActionListener {

    /**
     * 結果
     */
    private int selectedResult;

    /**
     * 親要求の表示/非表示チェックボックス
     */
    private JCheckBox parentVisibilityCheck = null;

    /**
     * サブパッケージの要求の表示/非表示チェックボックス
     */
    private JCheckBox subpackageVisibilityCheck = null;

    /**
     * 全階層の表示/非表示ラジオボタン
     */
    private JRadioButton allHierarchyRadio = null;

    /**
     * 階層範囲の表示/非表示ラジオボタン
     */
    JRadioButton hierarchyRangeRadio = null;

    /**
     * 表を表示する階層
     */
    private JSpinner hierarchySpinner = null;

    /**
     * 表の並び順
     */
    private JComboBox sortOrderCombo = null;

    /**
     * ID項目表示チェックボックス
     */
    private JCheckBox idVisibilityCheck = null;

    /**
     * 名前項目表示チェックボックス
     */
    private JCheckBox nameVisibilityCheck = null;

    /**
     * 本文項目表示チェックボックス
     */
    private JCheckBox textVisibilityCheck = null;

    /**
     * OKボタン
     */
    private JButton okButton = null;

    /**
     * キャンセルボタン
     */
    private JButton cancelButton = null;

    /**
     * 表示設定
     */
    private Map settings = new HashMap();

    /**
     * プロジェクト
     */
    private Project project = null;

    /**
     * エンティティストア
     */
    private EntityStore entityStore = null;

    /**
     * 初期設定を受け取っていれば <code>true</code>。<br>
     */
    private boolean hasInitialSettings = false;

    /**
     * コンストラクタ。
     * @param frame 親フレーム
     */
    public RequirementTableSettingsDialog(Frame frame) {
        // Without initial settings the map stays the empty HashMap, so the create methods use
        // their defaults (all boxes checked, all levels, level 2) and applySettings finds no keys
        // and changes nothing.
        super(frame, true);
        hasInitialSettings = false;
        initLayout(frame);
        applySettings();
    }

    /**
     * コンストラクタ。
     * @param frame 親フレーム
     * @param settings 要求一覧の表示設定
     */
    public RequirementTableSettingsDialog(Frame frame, Map settings) {
        // Needs a current project, since project.doc is read at once. setSettings must run before
        // initLayout because the create methods read the map when hasInitialSettings is true; the
        // map is kept by reference, so getSettings later writes into the caller's own map.
        super(frame, true);
        hasInitialSettings = true;
        this.project = AppState.projectContext.getCurrentProject();
        this.entityStore = project.doc;
        setSettings(settings);
        initLayout(frame);
        applySettings();
    }

    /**
     * レイアウト初期化。
     * @param frame 親フレーム
     */
    private void initLayout(Frame frame) {
        // Both panels are built before the content pane is filled, and pack sizes the dialog to
        // them before it is centred on the parent frame.
        JPanel contentPanel = createContentPanel();
        JPanel buttonPanel = createButtonPanel();

        Container contentPane = getContentPane();
        // The title goes through translate, so a missing bundle entry shows the raw key.
        setTitle(translate("ui.requirement_table_dialog.title.label"));
        contentPane.setLayout(new BorderLayout());
        contentPane.add(contentPanel, BorderLayout.CENTER);
        contentPane.add(buttonPanel, BorderLayout.SOUTH);

        pack();
        setLocationRelativeTo(frame);
    }

    /**
     * コンテントパネル作成。
     * @return コンテントパネル
     */
    private JPanel createContentPanel() {
        JPanel contentPanel = new JPanel(new BorderLayout());

        Component optionsPanel = null;

        // The blank label in the west slot indents the options from the left edge.
        contentPanel.add(new JLabel("  "), BorderLayout.WEST);

        optionsPanel = createOptionsPanel();

        contentPanel.add(optionsPanel, BorderLayout.CENTER);

        return contentPanel;
    }

    /**
     * 設定パネル作成。
     * @return 設定パネル
     */
    private Component createOptionsPanel() {
        JPanel optionsPanel = new JPanel(new BorderLayout());
        // Stacks the sections top to bottom: display model, hierarchy with sort order, and
        // displayed columns.
        optionsPanel.add(createDisplayModelPanel(), BorderLayout.NORTH);
        optionsPanel.add(createHierarchyPanel(), BorderLayout.CENTER);
        optionsPanel.add(createDisplayItemsPanel(), BorderLayout.SOUTH);

        return optionsPanel;
    }

    /**
     * 表示テーブルモデルパネル作成。
     * @return 表示テーブルモデルパネル
     */
    private Component createDisplayModelPanel() {
        // Three rows: the heading and the two visibility check boxes.
        JPanel displayModelPanel = new JPanel(new GridLayout(3, 1));

        JLabel displayModelLabel = new JLabel(translate("ui.requirement_table_dialog.display_model.label")
            + " :");

        // 親要求の表示/非表示チェックボックス
        parentVisibilityCheck = new JCheckBox(
                translate("ui.requirement_table_dialog.parent_visibility.label"));
        // A check box fires its label as action command, so actionPerformed ignores these events
        // unless a label is exactly OK or Cancel.
        parentVisibilityCheck.addActionListener(this);
        if (hasInitialSettings) {
            // Boolean.valueOf yields true only for the string true in any letter case; a missing
            // key or other text such as "yes" unchecks the box.
            boolean parentRequirementsVisibility =
                Boolean.valueOf((String) settings.get("table.parent.visibility")).booleanValue();
            parentVisibilityCheck.setSelected(parentRequirementsVisibility);
        } else {
            parentVisibilityCheck.setSelected(true);
        }

        // サブパッケージの要求の表示/非表示チェックボックス
        subpackageVisibilityCheck = new JCheckBox(translate("ui.requirement_table_dialog.subpackage_requirement_visibility.label"));
        subpackageVisibilityCheck.addActionListener(this);
        if (hasInitialSettings) {
            boolean subRequirementsVisibility =
                Boolean.valueOf((String) settings.get("table.subpackage.requirements.visibility")).booleanValue();
            subpackageVisibilityCheck.setSelected(subRequirementsVisibility);
        } else {
            subpackageVisibilityCheck.setSelected(true);
        }

        displayModelPanel.add(displayModelLabel);
        displayModelPanel.add(parentVisibilityCheck);
        displayModelPanel.add(subpackageVisibilityCheck);

        return displayModelPanel;
    }

    /**
     * i18n。
     * @param key キー
     * @return i18nした文字列。
     */
    private String translate(String key) {
        // Looks the key up in the project view bundle and returns the key itself when no message
        // exists, so a missing entry shows the raw key instead of failing.
        String result = MessageBundles.getProjectViewProps().getMessage(key);
        if (result == null) {
            return key;
        }
        return result;
    }

    /**
     * 階層パネル作成。
     * @return 階層パネル
     */
    private Component createHierarchyPanel() {
        // Six rows: heading, the two radios, the spinner row, the sort heading and the sort row.
        JPanel hierarchyPanel = new JPanel(new GridLayout(6, 1));

        JLabel hierarchyLabel = new JLabel(translate("ui.requirement_table_dialog.hierarchy.label")
            + " :");

        RadioGroupPanel radioGroup = new RadioGroupPanel();
        allHierarchyRadio = new JRadioButton(translate("ui.requirement_table_dialog.all_hierarchy.label"));
        hierarchyRangeRadio = new JRadioButton(translate("ui.requirement_table_dialog.hierarchy_range.label"));

        // Level 2 is the spinner start value when no settings are given.
        int selectedHierarchy = 2;

        // With settings, table.hierarchy.value must hold a decimal integer string, because
        // Integer.valueOf throws NumberFormatException on null or other text. Both radio flags are
        // applied as stored, before the buttons join radioGroup.
        if (hasInitialSettings) {
            // 初期値A
            selectedHierarchy = Integer.valueOf((String) settings.get("table.hierarchy.value")).intValue();
            boolean selectedAll = Boolean.valueOf((String) settings.get("table.all.hierarchy")).booleanValue();
            boolean selectedRange = Boolean.valueOf((String) settings.get("table.hierarchy.range")).booleanValue();
            allHierarchyRadio.setSelected(selectedAll);
            hierarchyRangeRadio.setSelected(selectedRange);
        } else {
            // 初期値B
            allHierarchyRadio.setSelected(true);
            hierarchyRangeRadio.setSelected(false);
        }

        radioGroup.addButton(allHierarchyRadio);
        radioGroup.addButton(hierarchyRangeRadio);

        //階層スピナ
        SpinnerNumberModel spinnerNumberModel = new SpinnerNumberModel(
                selectedHierarchy, // 初期値
                1, // 最小値
                20, // 最大値
                1); // 増分
        // Any later value change selects the range radio through HierarchySpinnerChangeListener.
        // The listener sits on the model, so a setValue from code fires it too when the value
        // differs.
        spinnerNumberModel.addChangeListener(new HierarchySpinnerChangeListener(this));
        hierarchySpinner = new JSpinner(spinnerNumberModel);
        // Only the width is overridden; the height keeps the spinner's own preferred height.
        int width = JomtUtilities2.getWidth(hierarchySpinner, 4);
        int height = hierarchySpinner.getPreferredSize().height;
        hierarchySpinner.setPreferredSize(new Dimension(width, height));
        // Child 0 of the default number editor is its JFormattedTextField, which is the type
        // HierarchyValueFocusListener casts the event source to.
        hierarchySpinner.getEditor().getComponent(0).addFocusListener(
                new HierarchyValueFocusListener(this));

        JComponent hierarchySpinnerPanel = new JPanel();
        hierarchySpinnerPanel.add(hierarchySpinner);
        hierarchySpinnerPanel.add(new JLabel(translate("ui.requirement_table_dialog.hierarchy_comment.label")));

        hierarchyPanel.add(hierarchyLabel);
        hierarchyPanel.add(allHierarchyRadio);
        hierarchyPanel.add(hierarchyRangeRadio);
        hierarchyPanel.add(hierarchySpinnerPanel);

        JLabel sortOrderLabel = new JLabel(translate("ui.requirement_table_dialog.sort.label") + " :");

        // GridLayout ignores the column count when the row count is nonzero, so the combo and the
        // empty label split the row in half, keeping the combo at half width.
        JPanel sortOrderPanel = new JPanel(new GridLayout(1, 3));
        sortOrderCombo = new JComboBox();
        // The order of these six items must match the index mapping in getSortOrder and
        // applySettings: 0 id_asc, 1 id_desc, 2 name_asc, 3 name_desc, 4 text_asc, 5 text_desc.
        // The first item added becomes the selection, so index 0 is the default.
        sortOrderCombo.addItem(translate("ui.requirement_table_dialog.sort.id_asc.label"));
        sortOrderCombo.addItem(translate("ui.requirement_table_dialog.sort.id_desc.label"));
        sortOrderCombo.addItem(translate("ui.requirement_table_dialog.sort.name_asc.label"));
        sortOrderCombo.addItem(translate("ui.requirement_table_dialog.sort.name_desc.label"));
        sortOrderCombo.addItem(translate("ui.requirement_table_dialog.sort.text_asc.label"));
        sortOrderCombo.addItem(translate("ui.requirement_table_dialog.sort.text_desc.label"));

        sortOrderPanel.add(sortOrderCombo);
        sortOrderPanel.add(new JLabel()); // 空ラベル

        hierarchyPanel.add(sortOrderLabel);
        hierarchyPanel.add(sortOrderPanel);

        return hierarchyPanel;
    }

    /**
     * 表示項目パネル作成。
     * @return 表示項目ペネル
     */
    private Component createDisplayItemsPanel() {
        // Four rows: heading and the three column check boxes.
        JPanel displayItemsPanel = new JPanel(new GridLayout(4, 1));

        JLabel displayItemsLabel = new JLabel(translate("ui.requirement_table_dialog.display_itmes.label")
            + " :");

        // ID項目表示チェックボックス
        idVisibilityCheck = new JCheckBox(translate("ui.requirement_table_dialog.id.label"));
        idVisibilityCheck.addActionListener(this);
        // 名前項目表示チェックボックス
        nameVisibilityCheck = new JCheckBox(translate("ui.requirement_table_dialog.name.label"));
        nameVisibilityCheck.addActionListener(this);
        // 本文項目表示チェックボックス
        textVisibilityCheck = new JCheckBox(translate("ui.requirement_table_dialog.text.label"));
        textVisibilityCheck.addActionListener(this);

        // Column visibility is read like the other booleans; hasDisplayItemSelected later blocks
        // OK when all three come out unchecked.
        if (hasInitialSettings) {
            boolean idVisibility =
                Boolean.valueOf((String) settings.get("table.id.visibility")).booleanValue();
            boolean nameVisibility =
                Boolean.valueOf((String) settings.get("table.name.visibility")).booleanValue();
            boolean textVisibility =
                Boolean.valueOf((String) settings.get("table.text.visibility")).booleanValue();

            idVisibilityCheck.setSelected(idVisibility);
            nameVisibilityCheck.setSelected(nameVisibility);
            textVisibilityCheck.setSelected(textVisibility);
        } else {
            idVisibilityCheck.setSelected(true);
            nameVisibilityCheck.setSelected(true);
            textVisibilityCheck.setSelected(true);
        }

        displayItemsPanel.add(displayItemsLabel);
        displayItemsPanel.add(idVisibilityCheck);
        displayItemsPanel.add(nameVisibilityCheck);
        displayItemsPanel.add(textVisibilityCheck);

        return displayItemsPanel;
    }

    /**
     * ボタンパネル作成。
     * @return ボタンパネル
     */
    private JPanel createButtonPanel() {
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

        // Action commands, not labels, identify the buttons, so translated labels do not affect
        // actionPerformed.
        okButton = new JButton(translate("ui.requirement_table_dialog.ok.label"));
        okButton.addActionListener(this);
        okButton.setActionCommand("OK");

        cancelButton = new JButton(translate("ui.requirement_table_dialog.cancel.label"));
        cancelButton.addActionListener(this);
        cancelButton.setActionCommand("Cancel");

        // MessageBundles.isUtilFlagOne picks the button order: Cancel then OK when true, OK then
        // Cancel otherwise.
        if (MessageBundles.isUtilFlagOne()) {
            buttonPanel.add(cancelButton);
            buttonPanel.add(okButton);
        } else {
            buttonPanel.add(okButton);
            buttonPanel.add(cancelButton);
        }

        JPanel panel = new JPanel(new BorderLayout());
        // The separator draws a line between the options and the button row.
        panel.add(new JSeparator(), BorderLayout.NORTH);
        panel.add(buttonPanel, BorderLayout.SOUTH);

        return panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // selectedResult stays 0 when the dialog is closed without either button, so getResult can
        // return 0, 1 or 2.
        if ("OK".equals(e.getActionCommand())) {
            // With ID, name and text all unchecked the error is shown and the dialog stays open
            // with selectedResult unchanged.
            if (!hasDisplayItemSelected()) {
                MessageView.showErrorDialog("app", "select_display_items.message");
                return;
            }

            // 1: OK
            selectedResult = 1;
            setVisible(false);

        } else if ("Cancel".equals(e.getActionCommand())) {
            // 2: キャンセル
            selectedResult = 2;
            setVisible(false);
        }
    }

    /**
     * 表示項目が選択されているかどうかを返す。
     * @return 表示項目が最低1件選択されていれば<Code>true</Code>
     */
    private boolean hasDisplayItemSelected() {
        // Returns false only when all three columns are unchecked; for example, only text checked
        // is enough to pass.
        if (!isIdVisible() && !isNameVisible() && !isTextVisible()) {
            return false;
        }

        return true;
    }

    /**
     * 設定を適用。<br>
     *
     */
    private void applySettings() {
        // Each key is applied only when present, so a partial map leaves the other controls as the
        // create methods set them. The radios are set before the spinner.
        if (getBooleanSetting("table.parent.visibility") != null) {
            parentVisibilityCheck.setSelected(getBooleanSetting("table.parent.visibility")
                .booleanValue());
        }
        if (getBooleanSetting("table.subpackage.requirements.visibility") != null) {
            subpackageVisibilityCheck.setSelected(getBooleanSetting(
                    "table.subpackage.requirements.visibility").booleanValue());
        }
        if (getBooleanSetting("table.all.hierarchy") != null) {
            allHierarchyRadio.setSelected(getBooleanSetting("table.all.hierarchy")
                .booleanValue());
        }
        if (getBooleanSetting("table.hierarchy.range") != null) {
            hierarchyRangeRadio.setSelected(getBooleanSetting("table.hierarchy.range")
                .booleanValue());
        }
        // The spinner already holds this value from createHierarchyPanel, and SpinnerNumberModel
        // fires a change only when the new value differs, so this call does not by itself force
        // the range radio on.
        if (getIntegerSetting("table.hierarchy.value") != null) {
            hierarchySpinner.setValue(getIntegerSetting(
                    "table.hierarchy.value"));
        }
        if (getBooleanSetting("table.id.visibility") != null) {
            idVisibilityCheck.setSelected(getBooleanSetting("table.id.visibility")
                .booleanValue());
        }
        if (getBooleanSetting("table.name.visibility") != null) {
            nameVisibilityCheck.setSelected(getBooleanSetting("table.name.visibility")
                .booleanValue());
        }
        if (getBooleanSetting("table.text.visibility") != null) {
            textVisibilityCheck.setSelected(getBooleanSetting("table.text.visibility")
                .booleanValue());
        }
        // An unrecognised order string leaves the combo at its current selection.
        if (settings.get("table.order") != null) {
            String sortOrder = (String) settings.get("table.order");

            if ("id_asc".equals(sortOrder)) {
                sortOrderCombo.setSelectedIndex(0);
            } else if ("id_desc".equals(sortOrder)) {
                sortOrderCombo.setSelectedIndex(1);
            } else if ("name_asc".equals(sortOrder)) {
                sortOrderCombo.setSelectedIndex(2);
            } else if ("name_desc".equals(sortOrder)) {
                sortOrderCombo.setSelectedIndex(3);
            } else if ("text_asc".equals(sortOrder)) {
                sortOrderCombo.setSelectedIndex(4);
            } else if ("text_desc".equals(sortOrder)) {
                sortOrderCombo.setSelectedIndex(5);
            }
        }
    }

    private Boolean getBooleanSetting(String key) {
        // Returns null for a missing key so the caller can tell absent from false; a present value
        // follows Boolean.valueOf, so only "true" in any letter case yields TRUE.
        if (settings.get(key) == null) {
            return null;
        }
        return Boolean.valueOf((String) settings.get(key));
    }

    private Integer getIntegerSetting(String key) {
        // Null for a missing key; a present value that is not a decimal integer makes
        // Integer.valueOf throw NumberFormatException.
        if (settings.get(key) == null) {
            return null;
        }
        return Integer.valueOf((String) settings.get(key));
    }

    /**
     * 結果を返す
     * @return 結果
     */
    public int getResult() {
        // 0 before either button, 1 after OK, 2 after Cancel.
        return selectedResult;
    }

    /**
     * 設定を返す
     * @return 設定
     */
    public Map getSettings() {
        // Overwrites all nine keys with the controls' current state as strings and returns the
        // same map object; for example spinner 3 is stored as "3" and a checked box as "true".
        settings.put("table.order", String.valueOf(
                getSortOrder()));
        settings.put("table.parent.visibility", String.valueOf(
                isParentVisible()));
        settings.put("table.subpackage.requirements.visibility", String.valueOf(
                isSubpackageVisible()));
        settings.put("table.all.hierarchy", String.valueOf(
                isAllHierarchy()));
        settings.put("table.hierarchy.range", String.valueOf(
                isHierarchyRange()));
        settings.put("table.hierarchy.value", String.valueOf(
                getHierarchyValue()));
        settings.put("table.id.visibility", String.valueOf(
                isIdVisible()));
        settings.put("table.name.visibility", String.valueOf(
                isNameVisible()));
        settings.put("table.text.visibility", String.valueOf(
                isTextVisible()));

        return settings;
    }

    /**
     * 設定をセット
     * @param settings 設定
     */
    private void setSettings(Map settings) {
        // Keeps the reference, not a copy.
        this.settings = settings;
    }

    /**
     * ソート順を返す
     * @return ソート順
     */
    public String getSortOrder() {
        // Maps the combo index to a key string; any index outside 0 to 5, such as -1 when nothing
        // is selected, falls back to id_asc.
        int index = sortOrderCombo.getSelectedIndex();
        if (index == 0) {
            return "id_asc";
        } else if (index == 1) {
            return "id_desc";
        } else if (index == 2) {
            return "name_asc";
        } else if (index == 3) {
            return "name_desc";
        } else if (index == 4) {
            return "text_asc";
        } else if (index == 5) {
            return "text_desc";
        }
        return "id_asc";
    }

    /**
     * 親要求が表示されるかどうか
     * @return 親要求が表示されるかどうか
     */
    public boolean isParentVisible() {
        return parentVisibilityCheck.isSelected();
    }

    /**
     * サブパッケージ要求が表示されるかどうか
     * @return サブパッケージ要求が表示されるかどうか
     */
    public boolean isSubpackageVisible() {
        return subpackageVisibilityCheck.isSelected();
    }

    /**
     * 全階層を表示する場合<code>true</code>
     * @return 全階層を表示する場合<code>true</code>
     */
    public boolean isAllHierarchy() {
        // Read from the button itself, independent of the range radio; getSettings stores both
        // flags.
        return allHierarchyRadio.isSelected();
    }

    /**
     * 階層範囲を表示する場合<code>true</code>
     * @return 階層範囲を表示する場合<code>true</code>
     */
    public boolean isHierarchyRange() {
        return hierarchyRangeRadio.isSelected();
    }

    /**
     * 階層範囲の値を返す
     * @return 階層範囲の値
     */
    public int getHierarchyValue() {
        // The model was built from int arguments and applySettings sets an Integer, so the value
        // is an Integer and the cast holds.
        return ((Integer) hierarchySpinner.getModel().getValue()).intValue();
    }

    /**
     * ID項目
     * @return ID項目
     */
    public boolean isIdVisible() {
        return idVisibilityCheck.isSelected();
    }

    /**
     * 名前項目
     * @return 名前項目
     */
    public boolean isNameVisible() {
        return nameVisibilityCheck.isSelected();
    }

    /**
     * 本文項目
     * @return 本文項目
     */
    public boolean isTextVisible() {
        return textVisibilityCheck.isSelected();
    }
}
