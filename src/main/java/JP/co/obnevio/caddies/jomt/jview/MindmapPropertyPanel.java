/*
 * Builds a Swing property form for one group of mindmap style keys and reports which values the
 * user changed. The constructor reads the group's key list from ResourceManager, and buildPanel
 * turns each key into a labelled widget chosen by its type, recursing into nested groups.
 * buildPanel records every widget in components and every starting value in values. collectValues
 * reads the widgets back, and getChangedValues returns only the entries that differ from that
 * snapshot, so buildPanel must run first. The panel handles its own colour and font buttons, two
 * spinners decide which template sub-groups are enabled, and applyTemplateDefaults resets the
 * widgets from a named template.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.golf.view.swing.TextPanel;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.JFont;
import JP.co.obnevio.caddies.jomt.jutil.TextMetrics;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities2;
import JP.co.obnevio.caddies.jomt.jutil.ResourceManager;
import JP.co.obnevio.caddies.jomt.jutil.TextMetrics;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.JTextComponent;

import unnamed.ButtonWidgetImpl;
import unnamed.ColorValue;
import unnamed.IColorValue;
import unnamed.FontViewManager;
import unnamed.GolfViewManager;
import unnamed.GraphicsFactory;

/**
 * Also acts as the listener for its own colour and font buttons, which it tells apart by the
 * action commands "color" and "font".
 */
public class MindmapPropertyPanel extends JPanel implements ActionListener {
    /**
     * 項目リスト
     */
    protected List items;
    /**
     * コンポーネントマップ
     */
    protected Map components;
    protected Map defaults;

    /**
     * 現在値マップ
     */
    protected Map values;

    /**
     * Resource key whose value lists this panel's top-level item keys; its exact text also selects
     * which template-size rule buildPanel applies.
     */
    private String group = "";

    /**
     * One border instance shared by every colour and font button of all panels, created on first
     * use by createBorder.
     */
    private static Border defaultBorder;

    //UMLオブジェクト
    private UDiagram diagram = null;

    /**
     * MindmapPropertyPanelを構築します。
     *
     * @param group キーリストを含むプロパティキー
     */
    public MindmapPropertyPanel(String group) {
        this.group = group;
        items = new ArrayList();
        // With no list stored for the group, items stays empty and buildPanel adds no widgets.
        String str = ResourceManager.getInstance().getDefaultValue(group);
        if (str != null) {
            String[] array = CollectionUtil.split(str);
            for (int i = 0; i < array.length; i++){
                items.add(array[i]);
            }
        }
    }

    /**
     * 値を取得する対象のDiagramを設定します。
     * @param diagram 対象とするDiagram
     */
    public void setDiagram(UDiagram diagram) {
        this.diagram = diagram;
    }

    /**
     * 画面構築を行います。
     */
    public void buildPanel() {
        // Rebuilding starts from an empty panel and empty maps so widgets and snapshot values from
        // an earlier build do not linger; a colour item needs setDiagram to have been called,
        // since getColorValue dereferences diagram.
        this.removeAll();
        if (defaults == null) {
            defaults = new HashMap();
        } else {
            defaults.clear();
        }
        if (components == null) {
            components = new HashMap();
        } else {
            components.clear();
        }
        if (values == null) {
            values = new HashMap();
        } else {
            values.clear();
        }

        GridBagLayout gridbag = new GridBagLayout();
        this.setLayout(gridbag);
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 0.0D;

        for (Iterator it = items.iterator(); it.hasNext();) {
            String key = (String) it.next();
            addItem(gridbag, c, key, this);
        }
        // Runs only after every item is added, because it looks up the size spinner and the
        // sub-group widgets in components.
        updateTemplateSizes();
    }

    private void updateTemplateSizes() {
        // Any other group skips the enabling step.
        if (group.equals("ui.mindmapprop.group.topic")) {
            updateTopicTemplateSizes();
        } else if (group.equals("ui.mindmapprop.group.edge")) {
            updateEdgeTemplateSizes();
        }
    }

    /**
     * Enables the sub-groups of items 1 to size and disables later ones, skipping item 0. With
     * size 2 and five items, items 1 and 2 are enabled and items 3 and 4 are disabled.
     */
    final void updateEdgeTemplateSizes() {
        JSpinner spinner = (JSpinner) components.get("layout.edge.template.size");
        // The cast needs the spinner to use the int value type.
        int size = ((Integer) spinner.getModel().getValue()).intValue();
        for (int i = 1; i < items.size(); ++i) {
            boolean b = true;
            if (i > size) {
                b = false;
            }
            setItemsEnabled(getSubKeys((String) items.get(i)), b);
        }
    }

    /**
     * Same as the edge rule but with one more item enabled: item i stays enabled while i-1 <=
     * size, so size 2 with five items enables items 1, 2 and 3 and disables only item 4.
     */
    final void updateTopicTemplateSizes() {
        JSpinner spinner = (JSpinner) components.get("layout.topic.template.size");
        int size = ((Integer) spinner.getModel().getValue()).intValue();
        for (int i = 1; i < items.size(); ++i) {
            boolean b = true;
            if (i-1 > size) {
                b = false;
            }
            setItemsEnabled(getSubKeys((String) items.get(i)), b);
        }
    }

    protected void addItem(
            GridBagLayout gridbag,
            GridBagConstraints c,
            String key,
            JPanel panel) {
        if (ResourceManager.getInstance().getProperty(key) == null) {
            ResourceManager.getInstance().restoreDefault(key);
        }
        // The type string picks the widget: "textbox" builds a spinner, not a text field, and an
        // unknown type adds nothing, leaving the key out of components.
        String type = this.getType(key);
        if (type.equals("color")) {
            addColorItem(gridbag, c, key, panel);
        } else if (type.equals("text")) {
            addTextItem(gridbag, c, key, panel);
        } else if (type.equals("combobox")) {
            addComboItem(gridbag, c, key, panel);
        } else if (type.equals("textbox")) {
            addSpinnerItem(gridbag, c, key, panel);
        } else if (type.equals("group")) {
            addGroupItem(gridbag, c, key, panel);
        } else if (type.equals("font")) {
            addFontItem(gridbag, c, key, panel);
        }
    }

    private void addFontItem(GridBagLayout gridbag, GridBagConstraints c, String key, JPanel panel) {
        addLabel(gridbag, c, key, panel);

        //フォント情報の取得（現在値をkey.xxxの形式にして取得）
        String valueFull = createFontValue(key);
        // The three parts are stored in values under topic.font.name, style and size plus the key
        // suffix, matching what collectValues writes, so getChangedValues compares each part
        // separately.
        splitFontValue(key, values, valueFull);

        FontButton button =
                new FontButton();
        button.setBorder(createBorder());
        button.addActionListener(this);
        // actionPerformed uses this command to open the font dialog.
        button.setActionCommand("font");
        button.setPreferredSize(new Dimension(100, 15));
        button.setContentAreaFilled(false);
        button.setOpaque(true);
        // The button text is the "name,style,size" string, which collectValues and actionPerformed
        // both parse back.
        button.setText(valueFull);

        c.gridwidth = GridBagConstraints.REMAINDER;
        gridbag.setConstraints(button, c);

        panel.add(button);
        components.put(key, button);
    }

    /**
     * フォント情報の取得（現在値をkey.xxxの形式にして取得）。
     * keyの最後の"."以降の部分をフォント名、スタイル、サイズの各キーの
     * 後ろに付与して取得する。
     * @param key キー
     * @return "名前,スタイル,サイズ"形式のフォント値
     */
    private String createFontValue(String key) {
        // Without a dot, the whole key is read as a plain string value.
        int keyLastIndex = key.lastIndexOf(".");
        if (keyLastIndex == -1) {
            return getStringValue(key);
        }
        // The suffix keeps the dot: key "a.b.1" gives ".1" and nameKey "topic.font.name.1".
        String lastIndexAndAfter = key.substring(keyLastIndex);
        String nameKey = "topic.font.name" + lastIndexAndAfter;
        String styleKey = "topic.font.style" + lastIndexAndAfter;
        String sizeKey = "topic.font.size" + lastIndexAndAfter;
        String name = PresentationShapeChecks.getStyleString(diagram, nameKey);
        String style =	PresentationShapeChecks.getStyleString(diagram, styleKey);
        String size = PresentationShapeChecks.getStyleString(diagram, sizeKey);
        // Each part falls back to its resource default separately, so a diagram may override only
        // some of them.
        if (name == null) {
            name = ResourceManager.getInstance().getDefaultString(nameKey);
        }
        if (style == null) {
            style = ResourceManager.getInstance().getDefaultString(styleKey);
        }
        if (size == null) {
            size = ResourceManager.getInstance().getDefaultString(sizeKey);
        }
        String result = name + "," + style + "," + size;
        // getChangedValues never compares this combined entry, because it only checks keys that
        // collectValues writes, and for a font those are the three split parts.
        values.put(key, result);

        return result;
    }

    /**
     * 現在値を格納するマップをフォント種類、フォントスタイル、フォントサイズの
     * 3つに分けます。
     * @param key キー
     * @param target 変更対象マップ
     * @param fontValue 現在値
     */
    protected void splitFontValue(String key, Map target, String fontValue) {
        // The suffix is the last two characters, which equals createFontValue's suffix only when
        // the segment after the final dot is one character, as in ".1".
        String lastIndexAndAfter = key.substring(key.length() - 2);
        // fontValue must hold two commas: "Serif,PLAIN,12" gives name "Serif", style "PLAIN" and
        // size "12"; with fewer commas substring throws.
        String name = fontValue.substring(0, fontValue.indexOf(','));
        String other = fontValue.substring(name.length() + 1);
        String style = other.substring(0, other.indexOf(','));
        String size = other.substring(style.length() + 1);
        target.put("topic.font.name" + lastIndexAndAfter, name);
        target.put("topic.font.style" + lastIndexAndAfter, style);
        target.put("topic.font.size" + lastIndexAndAfter, size);
    }

    private void addGroupItem(
            GridBagLayout gridbag,
            GridBagConstraints c,
            String key,
            JPanel panel) {
        String text = getLabelText(key);

        TitledBorder border;
        border = BorderFactory.createTitledBorder(new CompoundBorder(new LineBorder(Color.black), new LineBorder(Color.white)), text);

        JPanel groupPanel = new JPanel();
        GridBagLayout gridbagGroup = new GridBagLayout();
        groupPanel.setLayout(gridbagGroup);
        GridBagConstraints cGroup = new GridBagConstraints();
        cGroup.fill = GridBagConstraints.BOTH;
        cGroup.weightx = 0.0D;
        groupPanel.setBorder(border);

        // Nested items are built into the group panel but registered in the same components map,
        // so later lookups by key need not know the nesting.
        String[] items = getSubKeys(key);
        for (int i = 0; i < items.length; i++) {
            addItem(gridbagGroup, cGroup, items[i], groupPanel);
        }

        c.gridwidth = GridBagConstraints.REMAINDER;
        gridbag.setConstraints(groupPanel, c);
        panel.add(groupPanel);
        // Registering the group panel lets collectValues and applyTemplateDefaults recurse into
        // its sub-keys.
        components.put(key, groupPanel);
    }

    private void addSpinnerItem(
            GridBagLayout gridbag,
            GridBagConstraints c,
            String key,
            JPanel panel) {
        addLabel(gridbag, c, key, panel);

        SpinnerNumberModel sp = null;
        // key.value names the number type, and only "int" and "double" build a model.
        String valueType = ResourceManager.getInstance().getDefaultValue(key + ".value");
        if (valueType.equals("int")) {
            int min = ResourceManager.getInstance().getDefaultInt(key + ".min");
            int max = ResourceManager.getInstance().getDefaultInt(key + ".max");
            int value = getIntValue(key);
            int step = ResourceManager.getInstance().getDefaultInt(key + ".stepSize");

            // SpinnerNumberModel throws IllegalArgumentException unless min <= value <= max, so a
            // stored value outside the configured range stops the build.
            sp = new SpinnerNumberModel(value, min, max, step);
        } else if (valueType.equals("double")) {
            double min = ResourceManager.getInstance().getDefaultDouble(key + ".min");
            double max = ResourceManager.getInstance().getDefaultDouble(key + ".max");
            double value = getDoubleValue(key);
            double step = ResourceManager.getInstance().getDefaultDouble(key + ".stepSize");

            sp = new SpinnerNumberModel(value, min, max, step);
        }
        JSpinner spinner = new JSpinner(sp);
        int wd = JomtUtilities2.getWidth(spinner,4);
        int ht = spinner.getPreferredSize().height;
        spinner.setPreferredSize(new Dimension(wd, ht));
        // Only the two template-size spinners get listeners, which re-run the enabling rules
        // whenever their value changes.
        if (key.equals("layout.topic.template.size")) {
            spinner.addChangeListener(new TopicTemplateSizeListener(this));
        } else if (key.equals("layout.edge.template.size")) {
            spinner.addChangeListener(new EdgeTemplateSizeListener(this));
        }
        // REMAINDER ends the grid row, so each label and widget pair takes one row.
        c.gridwidth = GridBagConstraints.REMAINDER;
        gridbag.setConstraints(spinner, c);
        panel.add(spinner);
        components.put(key, spinner);
    }

    protected double getDoubleValue(String key){

            double value = PresentationShapeChecks.getDoubleStyle(diagram, key);
        // A result of -1 from the style lookup means there is no diagram value, so the default is
        // used; a genuine stored -1 is therefore replaced by the default too.
        if (value == -1) {
            value = ResourceManager.getInstance().getDefaultDouble(key);
        }
        // Stored as text, so 1.5 becomes "1.5", the same form spinner.getValue().toString() gives
        // in collectValues; an untouched spinner therefore reports no change.
        values.put(key, String.valueOf(value));
        return value;
    }

    protected int getIntValue(String key){

            int value = PresentationShapeChecks.getIntStyle(diagram, key);
        // Same -1 fallback as getDoubleValue; an int 3 is stored as "3".
        if (value == -1) {
            value = ResourceManager.getInstance().getDefaultInt(key);
        }
        values.put(key, String.valueOf(value));
        return value;
    }

    private void setItemsEnabled(String[] keys, boolean b) {
        for (int i = 0; i < keys.length; ++i) {
            String key = keys[i];
            // Every key must already have a component, otherwise comp is null and setEnabled
            // throws.
            Component comp = (Component) components.get(key);
            comp.setEnabled(b);
        }
    }

    private void addColorItem(
            GridBagLayout gridbag,
            GridBagConstraints c,
            String key,
            JPanel panel) {
        addLabel(gridbag, c, key, panel);

        JButton button = new JButton();
        button.setBackground(
                getColorValue(key).getColor());
        button.setBorder(createBorder());
        button.addActionListener(this);
        // For this command, actionPerformed opens the colour chooser and writes the chosen colour
        // into the button background, which collectValues reads back.
        button.setActionCommand("color");
        button.setPreferredSize(new Dimension(100, 15));
        button.setContentAreaFilled(false);
        button.setOpaque(true);
        c.gridwidth = GridBagConstraints.REMAINDER;
        gridbag.setConstraints(button, c);
        panel.add(button);
        components.put(key, button);
    }

    private static Border createBorder() {
        // Created once and shared, so every button gets the same raised bevel with a black line.
        if (defaultBorder == null) {
            Border lineBorder = BorderFactory.createLineBorder(Color.BLACK);
            defaultBorder = BorderFactory.createCompoundBorder(BorderFactory.createRaisedBevelBorder(), lineBorder);
        }
        return defaultBorder;
    }

    protected IColorValue getColorValue(String key) {
        // Unlike the other value helpers, this calls diagram directly, so diagram must be set.
        String styleMap = diagram.getStyleMapFromKey(key);
        if (styleMap == null) {
            // The default string must be in a form Color.decode accepts, or NumberFormatException
            // is thrown.
            String value = ResourceManager.getInstance().getDefaultString(key);
            values.put(key, value);
            return GraphicsFactory.getInstance().createPaint(Color.decode(value));
        }
        // The snapshot keeps the raw style text, while the colour itself is read through the style
        // lookup.
        values.put(key, styleMap);
        return PresentationShapeChecks.getColorStyle(diagram, key);
    }

    private void addLabel(
            GridBagLayout gridbag,
            GridBagConstraints c,
            String key,
            JPanel panel) {
        JLabel label = new JLabel(getLabelText(key));
        label.setBorder(BorderFactory.createEmptyBorder(0, 1, 0, 5));
        // RELATIVE puts the label in the next-to-last cell, leaving the rest of the row for the
        // widget added after it with REMAINDER.
        c.gridwidth = GridBagConstraints.RELATIVE;
        gridbag.setConstraints(label, c);
        panel.add(label);
    }

    protected static String getLabelText(String key) {
        return ResourceManager.getInstance().getLabelValue(key);
    }

    protected String getType(String key) {
        return ResourceManager.getInstance().getType(key);
    }

    private void addTextItem(
            GridBagLayout gridbag,
            GridBagConstraints c,
            String key,
            JPanel panel) {
        addLabel(gridbag, c, key, panel);

        JTextField text = new JTextField(15);
        text.setText(getStringValue(key));

        c.gridwidth = GridBagConstraints.REMAINDER;
        gridbag.setConstraints(text, c);
        panel.add(text);
        components.put(key, text);
    }

    protected String getStringValue(String key) {
        String value =
                PresentationShapeChecks.getStyleString(diagram, key);
        if (value == null) {
            value = ResourceManager.getInstance().getDefaultString(key);
        }
        values.put(key, value);
        return value;
    }

    protected String getDefaultString(String key) {
        return ResourceManager.getInstance().getDefaultString(key);
    }

    protected String getImagePath(String key) {
        // The image path is recorded in values under the option key itself, not under the .image
        // key.
        String imageKey = key + ".image";
        String image = ResourceManager.getInstance().getStringWithDefault(imageKey);
        values.put(key, image);
        return image;
    }

    protected void addComboItem(
            GridBagLayout gridbag,
            GridBagConstraints c,
            String key,
            JPanel panel) {
        addLabel(gridbag, c, key, panel);
        JComboBox combo = new JComboBox();
        combo.setRenderer(new ChoiceCellRenderer(this));
        // Each sub-key is one option: its default string is the stored value and key.label gives
        // its display text.
        String[] items = getSubKeys(key);
        for (int i = 0; i < items.length; i++) {
            ChoiceItem item =
                    new ChoiceItem(this,
                            getDefaultString(items[i]),
                            getDefaultString(items[i] + ".label"));
            item.setIcon(getIcon(getImagePath(items[i])));
            combo.addItem(item);
            // The option equal to the current value becomes selected; if none matches, the default
            // combo model keeps its first added item selected.
            if (getStringValue(key).equals(
                    getDefaultString(items[i]))) {
                combo.setSelectedItem(item);
            }
        }
        Dimension size = combo.getPreferredSize();
        // Ten extra pixels widen the box beyond its computed preferred size.
        size.width += 10;
        combo.setPreferredSize(size);

        c.gridwidth = GridBagConstraints.REMAINDER;
        gridbag.setConstraints(combo, c);
        panel.add(combo);
        combo.updateUI();
        components.put(key, combo);
    }

    /**
     * キーのサブキーを取得します。
     *
     * @param key プロパティキー
     * @return サブキーの配列
     */
    protected String[] getSubKeys(String key) {
        return ResourceManager.getInstance().getSubKeys(key);
    }

    protected Icon getIcon(String key) {
        return JomtUtilities2.getIcon(key);
    }

    public Map getChangedValues() {
        // Current widget values are gathered into map, and each is kept only when the build-time
        // snapshot lacks the key or holds a different value.
        Map map = new HashMap();
        collectValues(items, map);
        Map newMap = new HashMap();
        Set keySet = map.keySet();
        Iterator it = keySet.iterator();
        while (it.hasNext()) {
            Object key = it.next();
            Object val = values.get(key);
            Object val2 = map.get(key);
            // For example, a spinner built with "3" and now showing 5 collects "5", which differs,
            // so the key is returned with "5".
            if (val == null || !val.equals(val2)) {
                newMap.put(key, val2);
            }
        }
        return newMap;
    }

    public void collectValues(List items, Map result) {
        for (Iterator it = items.iterator(); it.hasNext();) {
            String key = (String) it.next();
            String value = null;
            // Keys without a component give null, match no branch and are skipped.
            Component comp = (Component) components.get(key);
            if (comp instanceof JCheckBox) {
                value = String.valueOf(((JCheckBox) comp).isSelected());
            } else if (comp instanceof JSpinner) {
                JSpinner spinner = (JSpinner) comp;
                value = spinner.getValue().toString();
            } else if (comp instanceof JPanel) {
                // Group panels add nothing themselves; their sub-keys are collected recursively
                // into the same result map.
                List list = new ArrayList();
                String[] array = ResourceManager.getInstance().getSubKeys(key);
                for (int i = 0; i < array.length; i++){
                    list.add(array[i]);
                }
                collectValues(list, result);
            } else if (comp instanceof JComboBox) {
                // A combo box contributes only when its key's type is "combobox", and it collects
                // the selected ChoiceItem's stored value, not its label.
                if (getType(key).equals("combobox")) {
                    value =
                            ((ChoiceItem) (((JComboBox) comp).getSelectedItem())).getValue();
                }
            } else if (comp instanceof FontButton) {
                // Tested before JButton, so a font button is split into its three topic.font parts
                // rather than read as a colour.
                FontButton button = (FontButton) comp;
                splitFontValue(key, result, button.getText());
            } else if (comp instanceof JButton) {
                // ColorValue.toString of the background gives the collected colour text.
                Color c = comp.getBackground();
                ColorValue colorValue = new ColorValue(c);
                value = colorValue.toString();
            } else if (comp instanceof JTextComponent) {
                value = ((JTextComponent) comp).getText();
            }

            // The group and font branches leave value null, so their own key is never written.
            if (value != null) {
                result.put(key, value);
            }
        }
    }

    /* (非 Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */

    public void actionPerformed(ActionEvent e) {
        // In the colour branch, the chooser starts from the clicked button's current background.
        if (e.getActionCommand().equals("color")) {
            Color origin = null;
            if (e.getSource() instanceof Component) {
                origin = ((Component) e.getSource()).getBackground();
            }
            GolfViewManager manager =
                    GolfViewManager.getInstance(origin,
                    MessageBundles.getProjectViewProps(),
                    AppState.settings);
            manager.show();
            // A count other than 1 means no colour was chosen, and the button is left unchanged.
            if (manager.getCount() != 1) {
                //色が選択されない場合
                return;
            }

            IColorValue cv = manager.getModel();
            new ButtonWidgetImpl((JButton)e.getSource()).setButtonBackground(cv);
        } else if (e.getActionCommand().equals("font")) {
            // In the font branch, the button text is parsed into name, style and size, loaded into
            // the shared font view, and then shown in a dialog.
            FontViewManager.setContext(AppState.uiState.getMainView().getComponent());
            FontViewManager manager = FontViewManager.getInstance();
            TextPanel fontView = manager.getTextView();
            String str = ((FontButton) e.getSource()).getText();
            // Splits at the first two commas, as splitFontValue does, so "Serif,PLAIN,12" yields
            // Serif, PLAIN and "12".
            int count1 = str.indexOf(",");
            String name = str.substring(0, count1);
            str = str.substring(count1 + 1);
            int count2 = str.indexOf(",");
            String style = str.substring(0, count2);
            String size = str.substring(count2 + 1);
            fontView.setFontSpecified(true);
            fontView.setFontName(name);
            fontView.setFontStyle(style);
            // size must be integer text, or Integer.parseInt throws before any flag is cleared.
            fontView.setFontSize(Integer.parseInt(size));
            JFont jFont = new JFont(name, style, Integer.parseInt(size));
            String fontString = TextMetrics.toFontString(jFont);
            fontView.setFontString(fontString);
            fontView.setUnderlined(jFont.isUnderlined());
            fontView.setStruckthrough(jFont.isStruckthrough());
            // Update flags are cleared before refresh and must be restored with setAllFontFlags on
            // every later exit, which both returns below do.
            clearFontFlags(fontView);
            manager.refresh();

            //フォントの文字サイズチェック
            String fontCheckSize = MessageBundles.getAppMessages().getMessage("tell_font_size_error.message");
            int fontSize = manager.measureText(fontCheckSize);
            // If the measured sample message equals the view's height or width, the dialog is
            // skipped after the flags are restored.
            if (fontSize == manager.getHeight() || fontSize == manager.getWidth()) {
                setAllFontFlags(fontView);
                return;
            }

            //決定ボタン押下による戻り値コントロール
            JFont font = TextMetrics.showFontDialog(manager);
            // Restored before the null test, so cancelling also leaves the view's flags set.
            setAllFontFlags(fontView);
            if (font == null) return; //フォントが選択されなかった場合

            //ボタンに対して選択されたフォントをセット
            String fontName = TextMetrics.toFontString(TextMetrics.toFontString(font));
            String fontStyle = font.getFontStyle();
            int fonteSize = font.getFontSize();
            // Uses the same comma form the button started with, so collectValues and the next
            // click parse it the same way.
            String settingFont = fontName + "," + fontStyle + "," + String.valueOf(fonteSize);
            ((JButton) e.getSource()).setText(settingFont);
        }
    }

    /**
     * フォントビューの各フラグをtrueに戻します。
     * {@link #clearFontFlags(TextPanel)}で解除したフラグを元に戻すために呼び出す。
     * @param fontView フォントビュー
     */
    private void setAllFontFlags(TextPanel fontView) {
           fontView.setNameUpdateEnabled(true);
           fontView.setStyleUpdateEnabled(true);
           fontView.setSizeUpdateEnabled(true);
           fontView.setUnderlineUpdateEnabled(true);
           fontView.setStrikeUpdateEnabled(true);
           fontView.setColorUpdateEnabled(true);
    }

    /**
     * フォントビューの各フラグをfalseにします。
     * 元に戻す際は{@link #setAllFontFlags(TextPanel)}を呼び出す。
     * @param fontView フォントビュー
     */
    private void clearFontFlags(TextPanel fontView) {
           fontView.setNameUpdateEnabled(false);
           fontView.setStyleUpdateEnabled(false);
           fontView.setSizeUpdateEnabled(false);
           fontView.setUnderlineUpdateEnabled(false);
           fontView.setStrikeUpdateEnabled(false);
           fontView.setColorUpdateEnabled(false);
    }

    /**
      * 適用済みテンプレート設定値を表示します。
      *
      */
     public void applyTemplateDefaults(List items) {
         // With no applied template, the "basic" prefix is used.
         String appliedTemp = ResourceManager.getInstance().getAppliedTemplate();
         if (appliedTemp == null) {
             appliedTemp = "basic";
         }
         // Only the widgets change here; values keeps the build-time snapshot, so applied template
         // settings show up in getChangedValues wherever they differ.
         for (Iterator it = items.iterator(); it.hasNext(); ) {
             String key = (String) it.next();
             // Template values are read under the prefix plus the key, e.g.
             // "basic.layout.edge.template.size".
             String templateKey = appliedTemp + "." + key;
             Component comp = (Component)components.get(key);
             if (comp instanceof JCheckBox) {
                 ((JCheckBox)comp).setSelected(
                         ResourceManager.getInstance().getDefaultBoolean(templateKey));
             } else if (comp instanceof JSpinner) {
                 String valueType =
                         ResourceManager.getInstance().getDefaultValue(key + ".value");
                 // The key's own .value type, not the template key's, picks int or double.
                 if (valueType.equals("int")) {
                     ((JSpinner)comp).setValue(
                             Integer.valueOf(String.valueOf(
                                             ResourceManager.getInstance().getDefaultInt(templateKey))));
                 } else if (valueType.equals("double")) {
                     ((JSpinner)comp).setValue(
                             Double.valueOf(String.valueOf(
                                             ResourceManager.getInstance().getDefaultDouble(templateKey))));
                 }
             } else if (comp instanceof JPanel) {
                 List list = new ArrayList();
                 String[] array = ResourceManager.getInstance().getSubKeys(key);
                 for (int i = 0; i < array.length; i++){
                     list.add(array[i]);
                 }
                 // Nested groups are applied recursively with the same template prefix.
                 applyTemplateDefaults(list);
             } else if (comp instanceof JComboBox) {
                 JComboBox combo = (JComboBox)comp;
                 // Every item is checked, so if several match, the last one stays selected.
                 for (int i = 0; i < combo.getItemCount(); i++) {
                     ChoiceItem item = (ChoiceItem) combo.getItemAt(i);
                     if (ResourceManager.getInstance().getDefaultString(templateKey).equals(item.getValue())) {
                         ((JComboBox)comp).setSelectedItem(item);
                     }
                 }
             } else if (comp instanceof RadioGroupPanel) {
                 RadioGroupPanel rg = (RadioGroupPanel)comp;
                 String[] keys = getSubKeys(key);
                 // Buttons are taken in enumeration order alongside the sub-keys, so there must be
                 // at least as many buttons as sub-keys; the first sub-key whose value equals the
                 // template default selects its button.
                 Enumeration enu = rg.getButtonGroup().getElements();
                 for (int i = 0; i < keys.length; i++) {
                     AbstractButton button = (AbstractButton)enu.nextElement();
                     if (ResourceManager.getInstance().getDefaultString(templateKey).equals(getStringValue(keys[i]))) {
                         button.setSelected(true);
                         break;
                     }
                 }
             } else if (comp instanceof FontButton) {
                 // The suffix starts at the last dot: key "x.font.1" gives ".1", which is read as
                 // topic.font.name.1 and so on under the template prefix.
                 String temp = templateKey.substring(templateKey.lastIndexOf("."));
                 String nameKey = appliedTemp + "." + "topic.font.name" + temp;
                 String styleKey = appliedTemp + "." + "topic.font.style" + temp;
                 String sizeKey = appliedTemp + "." + "topic.font.size" + temp;
                 String name = ResourceManager.getInstance().getStringWithDefault(nameKey);
                 String style = ResourceManager.getInstance().getStringWithDefault(styleKey);
                 String size = ResourceManager.getInstance().getStringWithDefault(sizeKey);
                 ((FontButton)comp).setText(
                         name + "," + style + "," + size);
             } else if (comp instanceof JButton) {
                 // The template default colour becomes the button background, which collectValues
                 // later reads.
                 comp.setBackground(
                         ResourceManager.getInstance()
                         .getDefaultColor(templateKey)
                         .getColor());
             } else if (comp instanceof JTextField) {
                 // A "workdir" field gets the user config path, and break then leaves the whole
                 // loop, so keys after it are not applied.
                 if ("workdir".equals(getType(templateKey))) {
                     ((JTextField)comp).setText(MessageBundles.getUserConfigPath());
                     break;
                 } else {
                	 ((JTextField)comp).setText(ResourceManager.getInstance().getDefaultValue(templateKey));
                 }
             }
         }
     }
 }
