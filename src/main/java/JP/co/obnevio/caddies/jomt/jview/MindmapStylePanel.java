/*
 * Builds a settings form from resource-defined keys and reports which values the user changed. The
 * constructor reads the ordered item keys for a group. layoutComponents then turns each key, by
 * its resource type, into a label plus a color button, text field, combo box, spinner, font button
 * or nested group panel, records each component in componentMap and its starting value in
 * defaultValues. getChangedValues walks the same keys through collectValues, reads each component
 * back and keeps entries whose value differs from defaultValues or has no entry there. Two size
 * spinners drive the enabled state of later items through the size listeners, and actionPerformed
 * opens color and font choosers for the buttons; layoutComponents must run before any method that
 * reads the maps.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.golf.view.swing.TextPanel;
import JP.co.obnevio.caddies.jomt.jmodel.MindmapStyleTemplate;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.TextMetrics;
import JP.co.obnevio.caddies.jomt.jutil.JFont;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities2;
import JP.co.obnevio.caddies.jomt.jutil.ResourceManager;
import JP.co.obnevio.caddies.jomt.jutil.TextMetrics;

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
import javax.swing.SpinnerModel;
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
 * 複数のコンポーネントを配置した、スタイル設定用のパネルを構成するクラス。<br>
 * このPanel上にボタンのようなコンポーネントを表示する場合、あわせてそのコンポーネントに対する設定値も解釈します。<br>
 * また、このPanel上に設定された内容をコレクションとして保持します。<br>
 */
public class MindmapStylePanel extends JPanel implements ActionListener {

    /**
     * Top-level setting keys in display order, filled once by the constructor; the template-size
     * updates and group enabling start at index 1, so index 0 is handled apart from the rest.
     */
    protected List itemKeys;
    /**
     * Components keyed by template key plus "." plus setting key; created or cleared and then
     * refilled by layoutComponents, and the lookup source for enabling and value collection.
     */
    protected Map componentMap;
    /**
     * Arrays of customized values per key, read by collectValues and getSelectedValues for combo
     * boxes whose type is not "combobox"; layoutComponents creates or clears it.
     */
    protected Map customValues;
    /**
     * Starting value of each component as a string, recorded by the value getters while the form
     * is built; getChangedValues compares the collected values against it.
     */
    protected Map defaultValues;
    /**
     * Resource key whose default value lists the item keys; it also decides which template-size
     * update refreshSizeGroup runs.
     */
    private String groupKey="";
    /**
     * Prefix for keys that collectValues and storeFontValues write and for the lookups in
     * collectValues and the size updates; setKeyPrefix can replace it later.
     */
    private String keyPrefix="";

    /**
     * Created lazily by createDefaultBorder and shared by every instance.
     */
    private static Border sharedBorder;

	/**
	 * テンプレートの値をを持ったコンポーネント。
	 */
	private MindmapStyleTemplate template = null;

	/**
	 * 指定したキーの設定を使用して、新しい<code>MindmapStylePanel</code>
	 * インスタンスを構築します。<br>
     * @param keyPrefix キーの接頭辞
     * @param groupKey グループの設定キー
     * @param template スタイルテンプレート
     */
	public MindmapStylePanel(String keyPrefix, String groupKey, MindmapStyleTemplate template) {
		super();
		this.template = template;
        this.groupKey = groupKey;
        this.keyPrefix = keyPrefix;
        itemKeys=new ArrayList();
        // The group's default value is one string holding all item keys, which
        // CollectionUtil.split breaks into the ordered list.
        String groupValue= ResourceManager.getInstance().getDefaultValue(groupKey);
        // A missing group value leaves itemKeys empty, so layoutComponents then adds no
        // components.
        if(groupValue!=null){
            String[] values= CollectionUtil.split(groupValue);
            for(int i=0;i<values.length;i++){
                itemKeys.add(values[i]);
            }
        }
	}


    /**
     * コンポーネントを配置します。<br>
     */
    public void layoutComponents() {
        // Starting from an empty panel and empty maps lets the form be rebuilt any number of times
        // without stale components or starting values.
        this.removeAll();

        if (customValues == null) {
            customValues = new HashMap();
        } else {
            customValues.clear();
        }

        if (componentMap == null) {
            componentMap = new HashMap();
        } else {
            componentMap.clear();
        }

        if (defaultValues == null) {
            defaultValues = new HashMap();
        } else {
            defaultValues.clear();
        }

        // Every top-level item shares one layout and one constraints object; each add method sets
        // gridwidth before adding, so the label comes first and the value component ends the row.
        GridBagLayout layout = new GridBagLayout();
        setLayout(layout);
        GridBagConstraints gc = new GridBagConstraints();
        gc.fill = GridBagConstraints.BOTH;
        gc.weightx = 0.0;

        for (Iterator i = itemKeys.iterator(); i.hasNext();) {
            String key = (String) i.next();
            addItem(layout, gc, key, this);

        }
        // Runs after all items exist, because the size updates look the size spinner up in
        // componentMap and cast its value.
        refreshSizeGroup();
    }


    /**
     * アイテムの選択状態を変更します。<br>
     * @param isEnabled boolean 有効ならtrue
     */
    public void setItemsEnabled(boolean isEnabled) {
        for (Iterator i = itemKeys.iterator(); i.hasNext();) {
            String key = (String) i.next();
            setKeyEnabled(key, isEnabled);
        }
    }

    /**
     * キーに応じたコンポーネントの選択状態を変更します。<br>
     * @param key 設定キー
     * @param isEnabled boolean 有効ならtrue
     */
    private void setKeyEnabled(String key, boolean isEnabled) {
        // For a group key the loop walks every item key after the first and toggles the components
        // of their sub keys, whatever group key was passed; any other key toggles only its own
        // component.
        if (getType(key).equals("group")) {

            for (int i = 1; i < itemKeys.size(); i++) {
                setKeysEnabled(getSubKeys((String) itemKeys.get(i)), isEnabled);
            }
        } else {
            setComponentEnabled(key, isEnabled);
        }
    }

    /**
     * サイズ変更のTemplate用に、子のキーに対応するテンプレートの数が選択状態のものについてのみ選択可能にします。<br>
     */
    private void refreshSizeGroup() {
        // Only the topic and edge group keys have a size spinner; any other group leaves all items
        // as they are.
        if (groupKey.equals("ui.mindmapprop.group.topic")) {
            updateTopicTemplates();
        } else if (groupKey.equals("ui.mindmapprop.group.edge")) {
            updateEdgeTemplates();
        }
    }

    /**
     * Edgeテンプレートのサイズを更新します。<br>
     */
    final void updateEdgeTemplates() {
        // Reads the edge template count from its spinner; the lookup uses keyPrefix while
        // addSpinner stores under the template key, so both must be equal for the spinner to be
        // found.
        int value=((Integer)(((JSpinner)componentMap.get(keyPrefix+"."+"layout.edge.template.size")).getModel().getValue())).intValue();
        // Item i stays enabled while i <= count: with a count of 2 and five item keys, items 1 and
        // 2 are enabled and items 3 and 4 disabled, while item 0 is never touched.
        for (int i = 1; i < itemKeys.size(); i++) {
            boolean enabled=true;
            if(i>value){
                enabled=false;
            }
            setKeysEnabled(getSubKeys((String) itemKeys.get(i)), enabled);
        }
    }

    /**
     * Topicテンプレートのサイズを更新します。<br>
     */
    final void updateTopicTemplates() {
        int value=((Integer)(((JSpinner)componentMap.get(keyPrefix+"."+"layout.topic.template.size")).getModel().getValue())).intValue();
        for (int i = 1; i < itemKeys.size(); i++) {
            boolean enabled=true;
            // Here the test is one step looser, i-1 <= count: a count of 2 with five item keys
            // enables items 1 to 3 and disables item 4.
            if((i-1)>value){
                enabled=false;
            }
            setKeysEnabled(getSubKeys((String) itemKeys.get(i)), enabled);

        }
    }

    /**
     * アイテムを追加します。<br>
     * @param layout GridBagLayout
     * @param gc GridBagConstraints
     * @param key 設定キー
     * @param panel add対象のPanel
     */
    protected void addItem(GridBagLayout layout, GridBagConstraints gc,
                           String key, JPanel panel) {
        // Dispatches on the key's resource type; "textbox" becomes a number spinner, and a type
        // that matches none of the branches adds nothing, not even a label.
        String valueType = getType(key);
        if (valueType.equals("color")) {
            addColorButton(layout, gc, key, panel);
        } else if (valueType.equals("text")) {
            addTextField(layout, gc, key, panel);
        } else if (valueType.equals("combobox")) {
            addComboBox(layout, gc, key, panel);
        } else if (valueType.equals("textbox")) {
            // 数値の選択かも
            addSpinner(layout, gc, key, panel);
        } else if (valueType.equals("group")) {
            addGroupPanel(layout, gc, key, panel);
        } else if (valueType.equals("font")) {
            addFontField(layout, gc, key, panel);
        }
    }

    /**
     * フォントを追加します。<br>
     * @param layout GridBagLayout
     * @param gc GridBagConstraints
     * @param key 設定キー
     * @param panel add対象のPanel
     */
    private void addFontField(GridBagLayout layout, GridBagConstraints gc,
                              String key, JPanel panel) {
        addLabel(layout, gc, key, panel);
        // The text has the form "name,style,size"; it is split here into three starting entries so
        // getChangedValues can compare them with the split values that collectValues reads back
        // from the button.
        String fontString = this.getValueText(key);
        storeFontValues(key, defaultValues, fontString);
        FontButton button = new FontButton();
        button.setBorder(createDefaultBorder());
        button.addActionListener(this);
        // The "font" action command routes clicks to the font branch of actionPerformed, which
        // rewrites the button text.
        button.setActionCommand("font");
        button.setPreferredSize(new Dimension(100, 15));
        button.setContentAreaFilled(false);
        button.setOpaque(true);
        button.setText(fontString);

        gc.gridwidth = GridBagConstraints.REMAINDER;
        layout.setConstraints(button, gc);
        panel.add(button);
        componentMap.put(this.template.getKey()+ "." + key, button);

    }

    /**
     * 特定のMapにキーに対応したフォントの値を保存します。<br>
     * @param key 設定キー
     * @param defaults マップ
     * @param fontString フォント文字列
     */
    protected void storeFontValues(String key, Map defaults,
                                   String fontString) {
        // tag keeps the leading dot: for key "a.b.c" it is ".c", giving keys such as keyPrefix +
        // ".topic.font.name.c".
        String tag = key.substring(key.lastIndexOf("."));

        // fontString must contain at least two commas, otherwise indexOf returns -1 and substring
        // throws; for "Serif,Bold,12" this yields name "Serif", style "Bold" and size "12".
        String fontName = fontString.substring(0, fontString.indexOf(','));

        String rest = fontString.substring(fontName.length() + 1);
        String styleName = rest.substring(0, rest.indexOf(','));

        String fontSize = rest.substring(styleName.length() + 1);

        // The three parts go into the caller's map, which is defaultValues during layout and the
        // collected values map in collectValues.
        defaults.put(this.keyPrefix+"."+"topic.font.name" + tag, fontName);
        defaults.put(this.keyPrefix+"."+"topic.font.style" + tag, styleName);
        defaults.put(this.keyPrefix+"."+"topic.font.size" + tag, fontSize);

    }

    /**
     * フォントの値を返します。<br>
     * @param key テンプレートのキー
     * @param key2 設定キー
     * @return フォントの値
     */
    private String fontValueFor(String key, String key2) {
        // tag keeps the leading dot as in storeFontValues, so the three item names match the keys
        // it writes.
        String tag = key2.substring(key2.lastIndexOf("."));
        String name = "", style = "", size = "";
        // With a template, its item values are used directly; without one, the defaults are read
        // under the given key prefix.
        if (template != null) {
            name = template.getItemValue("topic.font.name" + tag);
            style = template.getItemValue("topic.font.style" + tag);
            size = template.getItemValue("topic.font.size" + tag);
        } else {
            name = getDefaultString(key + "." + "topic.font.name" + tag);
            style = getDefaultString(key + "." + "topic.font.style" + tag);
            size = getDefaultString(key + "." + "topic.font.size" + tag);
        }
        // Joined with commas into the form that storeFontValues and the font branch of
        // actionPerformed split apart; a null part appears as the text "null".
        return name + "," + style + "," + size;
    }

    /**
     * グループ化されたアイテムを追加します。<br>
     * @param layout GridBagLayout
     * @param gc GridBagConstraints
     * @param key 設定キー
     * @param panel add対象のPanel
     */
    private void addGroupPanel(GridBagLayout layout,
                               GridBagConstraints gc, String key,
                               JPanel panel) {
        // A black outer line and a white inner line form the frame, titled with the group's label
        // text.
        TitledBorder b = BorderFactory.createTitledBorder(
                new CompoundBorder(
                        new LineBorder(Color.black), new LineBorder(Color.white)),
                getLabelText(key));
        JPanel subPanel = new JPanel();
        GridBagLayout subLayout = new GridBagLayout();
        subPanel.setLayout(subLayout);
        GridBagConstraints subGc = new GridBagConstraints();
        subGc.fill = GridBagConstraints.BOTH;
        subGc.weightx = 0.0;
        subPanel.setBorder(b);
        String[] subKeys = getSubKeys(key);
        // Each sub key goes through addItem again, so groups can nest and all their components
        // land in the same componentMap.
        for (int i = 0; i < subKeys.length; i++) {
            addItem(subLayout, subGc, subKeys[i], subPanel);
        }
        gc.gridwidth = GridBagConstraints.REMAINDER;
        layout.setConstraints(subPanel, gc);
        panel.add(subPanel);
        // Stored as a JPanel so that collectValues recognizes the group and recurses into its sub
        // keys.
        componentMap.put(this.template.getKey()+ "." + key, subPanel);
    }

    /**
     * 数値を設定するスピナーを追加します。<br>
     * @param layout GridBagLayout
     * @param gc GridBagConstraints
     * @param subKey 設定キー
     * @param panel add対象のPanel
     */
    private void addSpinner(GridBagLayout layout,
                            GridBagConstraints gc,
                            String subKey,
                            JPanel panel) {
        addLabel(layout, gc, subKey, panel);

        StepSpinnerModel model = null;
        // The ".value" resource selects an int or a double model; min, max and step come from the
        // ".min", ".max" and ".stepSize" resources under the same key, and the current value from
        // the template.
        String type = ResourceManager.getInstance().getDefaultValue(subKey + ".value");
        if (type.equals("int")) {
            int min = ResourceManager.getInstance().getDefaultInt(subKey + ".min");
            int max = ResourceManager.getInstance().getDefaultInt(subKey + ".max");
            int cur = getIntValue(subKey);
            int stepSize = ResourceManager.getInstance().getDefaultInt(subKey + ".stepSize");
            model = new StepSpinnerModel(this,
                                         cur,
                                         min,
                                         max,
                                         stepSize);
        } else if (type.equals("double")) {
            double min = ResourceManager.getInstance().getDefaultDouble(subKey + ".min");
            double max = ResourceManager.getInstance().getDefaultDouble(subKey + ".max");
            double cur = getDoubleValue(subKey);
            double stepSize = ResourceManager.getInstance().getDefaultDouble(subKey + ".stepSize");
            model = new StepSpinnerModel(this,
                                         cur,
                                         min,
                                         max,
                                         stepSize);
        }
        JSpinner spinner = new JSpinner(model);
        int width = JomtUtilities2.getWidth(spinner, 4);
        int height = spinner.getPreferredSize().height;
        spinner.setPreferredSize(new Dimension(width, height));
        // Only the two template-size spinners get listeners, so changing either one re-runs the
        // matching update and enables or disables later items at once.
        if (subKey.equals("layout.topic.template.size")) {
            spinner.addChangeListener(new TopicSizeListener(this));
        } else if (subKey.equals("layout.edge.template.size")) {
            spinner.addChangeListener(new EdgeSizeListener(this));
        }
        gc.gridwidth = GridBagConstraints.REMAINDER;
        layout.setConstraints(spinner, gc);
        panel.add(spinner);
        componentMap.put(this.template.getKey()+ "." + subKey, spinner);
    }

    /**
     * A stored value that is missing, unparsable or exactly -1 falls back to the resource default
     * under the template key; the chosen value is recorded in defaultValues as its string form,
     * for example 1.5 as "1.5".
     */
    protected double getDoubleValue(String subKey) {
        double value = parseDouble(template.getItemValue(subKey));
        if (value == -1) {
            value = ResourceManager.getInstance().getDefaultDouble(template.getKey() + "."
                    + subKey);
        }
        defaultValues.put(template.getKey() + "." + subKey, String.valueOf(value));
        return value;

    }

    /**
     * Returns -1.0 for null or malformed text, since every exception thrown by the parse is
     * caught.
     */
    protected double parseDouble(String value) {
        double val=-1.0;
        try{
            val=Double.parseDouble(value);
        }catch(Exception e){}
        return val;
    }

    /**
     * Same fallback as getDoubleValue, applied to int items: -1, null or non-numeric text all lead
     * to the resource default.
     */
    protected int getIntValue(String key) {

        int value = parseInt(template.getItemValue(key));
        // From here on the key carries the template prefix, so the value is recorded under that
        // longer key.
        key = template.getKey() + "." + key;
        if (value == -1) {
            value = ResourceManager.getInstance().getDefaultInt(key);
        }
        defaultValues.put(key, String.valueOf(value));
        return value;
    }

    /**
     * -1 is the result both for bad text and for the text "-1"; callers treat both as having no
     * stored value.
     */
    protected int parseInt(String value) {
        int val=-1;
        try{
            val=Integer.parseInt(value);
        }catch(Exception e){}
        return val;
    }

    /**
     * The component must already be in componentMap; layoutComponents puts it there under the
     * template key.
     */
    private void setComponentEnabled(String key, boolean isEnable) {
        Component component = (Component) componentMap.get(this.template.getKey()+ "." + key);
        // 要素有効化
        component.setEnabled(isEnable);
    }

    /**
     * Each key is looked up under the template key, so every sub key passed in must have been laid
     * out.
     */
    private void setKeysEnabled(String[] keys, boolean selected) {
        for (int i = 0; i < keys.length; i++) {
            String key = keys[i];
            Component comp = (Component) componentMap.get(this.template.getKey()+ "." + key);
            // 要素有効化
            comp.setEnabled(selected);
        }
    }


    /**
     * 色を設定するアイテムを追加します。<br>
     * @param layout GridBagLayout
     * @param gc GridBagConstraints
     * @param key 設定キー
     * @param panel add対象のPanel
     */
    private void addColorButton(GridBagLayout layout, GridBagConstraints gc, String key, JPanel panel) {
        addLabel(layout, gc, key, panel);
        JButton button = new JButton();
        // getColor also records the starting color string in defaultValues; collectValues later
        // reads the background back as a ColorValue string for comparison.
        button.setBackground(getColor(key).toColor());
        button.setBorder(createDefaultBorder());
        button.addActionListener(this);
        // The "color" command makes actionPerformed open the color chooser for this button.
        button.setActionCommand("color");
        button.setPreferredSize(new Dimension(100, 15));
        button.setContentAreaFilled(false);
        button.setOpaque(true);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        layout.setConstraints(button, gc);
        panel.add(button);
        componentMap.put(this.template.getKey()+ "." + key, button);
    }

    /**
     * エッジボーダーを作成します。<br>
     * @return 作成したボーダー
     */
    private static Border createDefaultBorder() {
        Border raisedBorder;
        // Built on the first call and returned to every later caller, so all color and font
        // buttons share one border instance.
        if (sharedBorder == null) {
            Border blackBorder = BorderFactory.createLineBorder(Color.BLACK);
            raisedBorder = BorderFactory.createRaisedBevelBorder();
            sharedBorder = BorderFactory.createCompoundBorder(raisedBorder,
                    blackBorder);
        }
        return sharedBorder;
    }

    protected IColorValue getColor(String key) {
        // A null item value falls back to the default string under the template key; the string is
        // stored as the starting value and decoded by Color.decode, so "#102030" becomes red 16,
        // green 32, blue 48, and text that is not a number makes decode throw.
        String colorStr=template.getItemValue(key);
        String current=this.template.getKey()+ "." + key;
        if(colorStr==null){
            colorStr=getDefaultString(current);
        }
        defaultValues.put(current,colorStr);
        return GraphicsFactory.getInstance().createPaint(Color.decode(colorStr));
    }

    /**
     * ラベルを追加します。<br>
     * @param layout GridBagLayout
     * @param gc GridBagConstraints
     * @param key 設定キー
     * @param panel add対象のPanel
     */
    private void addLabel(GridBagLayout layout, GridBagConstraints gc, String key, JPanel panel) {
        JLabel label = new JLabel(getLabelText(key));
        label.setBorder(BorderFactory.createEmptyBorder(0, 1, 0, 5));
            // RELATIVE makes the label the next-to-last cell of its row, so the component added
            // after it with REMAINDER completes the row; the empty border adds 1 pixel on the left
            // and 5 on the right.
            gc.gridwidth = GridBagConstraints.RELATIVE;
            layout.setConstraints(label, gc);
            panel.add(label);
    }

    protected static String getLabelText(String key) {
        return ResourceManager.getInstance().getLabelValue(key);
    }

    protected String getType(String key) {
        return ResourceManager.getInstance().getType(key);
    }

    private void addTextField(GridBagLayout layout,
                              GridBagConstraints gc, String key, JPanel panel) {
        addLabel(layout, gc, key, panel);
        JTextField textField = new JTextField(15);
        // getValueText also records the starting text in defaultValues.
        textField.setText(getValueText(key));
        gc.gridwidth = GridBagConstraints.REMAINDER;
        layout.setConstraints(textField, gc);
        panel.add(textField);
        componentMap.put(this.template.getKey()+ "." + key, textField);
    }


    protected String getValueText(String key) {
        // A template value wins; otherwise font keys, recognized by containing "topic.font", are
        // assembled from their three parts, and all other keys use the resource default under the
        // template key.
        String result = template.getItemValue(key);
        if (result == null) {
            if (-1 != key.indexOf("topic.font")) {
                result = fontValueFor(template.getKey(), key);
            } else {
                String defaultKey = template.getKey() + "." + key;
                result = getDefaultString(defaultKey);
            }
        }

        // Recorded on every call, including the repeated calls addComboBox makes for the same key.
        defaultValues.put(template.getKey() + "." + key, result);

        return result;
    }


    protected String getDefaultString(String key) {
        return ResourceManager.getInstance().getDefaultString(key);
    }

    protected String getImageValue(String key) {
        // The image path is recorded in defaultValues under the bare sub key, with no prefix.
        String result=ResourceManager.getInstance().getStringWithDefault(key+".image");
        defaultValues.put(key, result);
        return result;
    }

    /**
     * 選択肢を選ぶコンボボックスを追加します。<br>
     * @param layout GridBagLayout
     * @param gc GridBagConstraints
     * @param subItem 設定キー
     * @param panel add対象のPanel
     */
    protected void addComboBox(GridBagLayout layout,
                            GridBagConstraints gc,
                            String subItem, JPanel panel) {
        addLabel(layout, gc, subItem, panel);
        JComboBox comboBox = new JComboBox();
        // Each entry is a ComboOption whose key is the option's default string, whose label is its
        // ".label" string and whose icon is the image named by its ".image" resource.
        comboBox.setRenderer(new StyleListCellRenderer(this));
        String[] subKeys = getSubKeys(subItem);
        for (int i = 0; i < subKeys.length; i++) {
            ComboOption option=new ComboOption(this,getDefaultString(subKeys[i]),getDefaultString(subKeys[i]+".label"));
            option.setIcon(loadIcon(getImageValue(subKeys[i])));
            comboBox.addItem(option);
            // The option whose key equals the current value is selected; if none matches, the
            // first added option stays selected, because the combo box model selects its first
            // element when it is added.
            if ((getValueText(subItem)).equals(getDefaultString(subKeys[i]))) {
                comboBox.setSelectedItem(option);
            }
        }
          Dimension dim = comboBox.getPreferredSize();
          dim.width += 10;
          comboBox.setPreferredSize(dim);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        layout.setConstraints(comboBox, gc);
        panel.add(comboBox);
        comboBox.updateUI();
        componentMap.put(this.template.getKey()+ "." + subItem, comboBox);
    }

    /**
     * 子のサブキーに対応するキー一覧を取得します。<br>
     * @param key 設定キー
     * @return 子のサブキーに対応するキー一覧
     */
    protected String[] getSubKeys(String key) {
        return ResourceManager.getInstance().getSubKeys(key);
    }

    protected Icon loadIcon(String imageString) {
        return JomtUtilities2.getIcon(imageString);
    }

    public Map getChangedValues(){
        // Current values are collected fresh from the components; a text field whose text was
        // edited is returned with the new text, and an unchanged one is dropped.
        Map values=new HashMap();
        collectValues(itemKeys,values);
        Map changed=new HashMap();
        for (Iterator i = values.keySet().iterator(); i.hasNext(); ) {
            String key=(String)i.next();
            if (defaultValues.get(key) == null || !defaultValues.get(key).equals(values.get(key))) {
                changed.put(key,values.get(key));
            }
        }
       return changed;
    }

    /**
     * このパネルに構成されたコンポーネントに対応する設定イメージを保持したMapを返します。<br>
     * @param specKeys 設定キーの一覧
     * @param values 設定イメージを格納するMap
     */
    public void collectValues(List specKeys,Map values) {


        // Each key is looked up under keyPrefix while layoutComponents stored under the template
        // key, so both prefixes must match; a key with no component sets no value and adds
        // nothing.
        for (Iterator i = specKeys.iterator(); i.hasNext(); ) {
            String key = (String) i.next();

            Object value = null;
            Component component = (Component) componentMap.get(keyPrefix+"."+key);
            // Branch order matters: FontButton is tested before JButton, so a font button that is
            // also a JButton is read as font text rather than as a color.
            if (component instanceof JCheckBox) {
                value =
                        ((JCheckBox) component).isSelected();
            } else if(component instanceof JSpinner){
                // Spinner numbers become strings so they can equal the strings in defaultValues,
                // for example Integer 3 becomes "3".
                value=((JSpinner)component).getValue();
                if (value instanceof Integer) {
                    value = ((Integer) value).toString();
                } else if (value instanceof Double) {
                    value = ((Double) value).toString();
                }
            } else if(component instanceof JPanel){
                // A group panel contributes no value of its own; its sub keys are collected
                // recursively into the same map.
                List keys=new ArrayList();
                String[] subKeys = ResourceManager.getInstance().getSubKeys(key);
                for(int j=0;j<subKeys.length;j++){
                    keys.add(subKeys[j]);
                }
                collectValues(keys,values);

            } else if (component instanceof JComboBox) {
                // ComboBox用の項目を分類
                if (getType(key).equals("combobox")) {
                    // Plain "combobox" items store the selected option's key; other combo boxes
                    // write their customized and selected values under keyPrefix plus the resource
                    // sub keys.
                    value =((ComboOption)((JComboBox) component).getSelectedItem()).getKey();
                } else {
                    // カスタマイズの保存
                    String[] keys = ResourceManager.getInstance().getSubKeys(key + ".customed");
                    // customValues must hold an array for this key that is at least as long as the
                    // ".customed" sub key list.
                    Object[] currentKeys = (Object[])customValues.get(key);
                    for (int j = 0; j < keys.length; j++) {
                        values.put(keyPrefix + "." +
                                   keys[j], currentKeys[j]);
                    }
                    // 許容値
                    keys = ResourceManager.getInstance().getSubKeys(key + ".selected");
                    // Selected values come from getSelectedValues and pair by index with the
                    // ".selected" sub keys.
                    currentKeys = getSelectedValues(key);
                    for (int j = 0; j < currentKeys.length; j++) {
                        values.put(keyPrefix + "." +
                                   keys[j], currentKeys[j]);
                    }
                }
            } else if (component instanceof FontButton) {
                String fontStr=((FontButton) component).getText();
                // The button text is split into name, style and size entries in the same map,
                // matching what layout stored in defaultValues.
                storeFontValues(key,values,fontStr);
            } else if (component instanceof JButton) {
                Color c=((JButton) component).getBackground();
                // The current background is converted through ColorValue to its string form.
                value=new ColorValue(c).toString();
            } else if (component instanceof JTextComponent) {
                value = ((JTextComponent) component).
                        getText();
            } else if (component instanceof RadioGroupPanel) {
                if (getType(key).equals("option")) {
                    int j = 0;
                    // The empty-bodied loop counts buttons until it reaches the selected one: with
                    // three buttons and the second selected, j is 1 and "1" is stored; with none
                    // selected, j equals the button count.
                    for (Enumeration e = ((RadioGroupPanel) component).
                                         getButtonGroup().
                                         getElements();
                                     e.hasMoreElements() &&
                                     !((AbstractButton) e.nextElement()).
                                     isSelected();
                            j++);
                    String result = j + "";
                    value=result;
                } else {
                    int j = 0;
                    for (Enumeration e = ((RadioGroupPanel) component).
                                         getButtonGroup().
                                         getElements();
                                     e.hasMoreElements() &&
                                     !((AbstractButton) e.nextElement()).
                                     isSelected();
                            j++);
                    String result = j + "";
                    value=result;

                    // Besides the index, the spinners of each ".group" sub key are written under
                    // keyPrefix; "cent" types are divided by 100, so 150 becomes "1.5", while
                    // other types keep the Number object.
                    String[] groupKeys=ResourceManager.getInstance().getSubKeys(key+".group");
                    if(groupKeys!=null) for (int j2 = 0; j2 < groupKeys.length; j2++) {
                        String[] subKeys = ResourceManager.
                                           getInstance().getSubKeys(groupKeys[j2]);
                        if (subKeys != null) {
                            for (int k = 0; k < subKeys.length; k++) {
                                Object comp = componentMap.get(keyPrefix +
                                        "." +
                                        subKeys[k]);
                                if (comp instanceof JSpinner) {
                                    SpinnerModel model = ((JSpinner)
                                            comp).getModel();
                                    if (model instanceof SpinnerNumberModel) {
                                        Number number = ((SpinnerNumberModel)
                                                         model).getNumber();
                                        if ("cent".equals(getType(subKeys[k]))) {
                                            double d = number.doubleValue() /
                                                       100.0;
                                            values.put(keyPrefix + "." +
                                                       subKeys[k],
                                                       d + "");
                                        } else {
                                            values.put(keyPrefix + "." +
                                                       subKeys[k], number);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
             // Only the single-value branches set value, which is stored under the template key;
             // groups, fonts and the multi-entry branches have already written their own entries.
             if (value!=null) {
                values.put(this.template.getKey()+ "." + key, value);
             }

        }

    }


    /**
     * Index 0 returns the stored customized values, an index from 1 to the last option returns the
     * defaults of that option's sub keys, and any other index, such as -1 with nothing selected,
     * gives empty strings; with three options and index 2, the result holds the defaults of option
     * 2's sub keys. The result is null when the component under keyPrefix is not a combo box.
     */
    protected String[] getSelectedValues(String key) {
        String[] result=null;
        Component component = (Component) componentMap.get(keyPrefix+"."+key);
        if (component instanceof JComboBox) {
            String[] keys = ResourceManager.getInstance().getSubKeys(key + ".selected");
            result = new String[keys.length];
            int index = ((JComboBox) component).getSelectedIndex();
            String[] options = ResourceManager.getInstance().getSubKeys(key);
            if (index == 0) {
                Object[] customValuesarray = (Object[])customValues.get(key);
                for (int j = 0; j < customValuesarray.length; j++) {
                    result[j] = (String)customValuesarray[j];
                }
            } else if ( index > 0 && index < options.length) {
                String path = options[index];
                keys = ResourceManager.getInstance().getSubKeys(path);
                for (int j = 0; j < keys.length; j++) {
                    result[j] = ResourceManager.getInstance().getDefaultValue(keys[j]);
                }
            } else {
                for (int j = 0; j < keys.length; j++) {
                    result[j] = "";
                }
            }
        }
        return result;
    }

    /**
     * @param e Event
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // The chooser opens with the button's current background, and the new color is applied
        // only when getCount() reports exactly 1; any other result leaves the button unchanged.
        if(e.getActionCommand().equals("color")){
            Color color=null;
            if(e.getSource() instanceof Component){
                color=((Component)e.getSource()).getBackground();
            }
            GolfViewManager cView =
            GolfViewManager.getInstance(color, MessageBundles.getProjectViewProps(), AppState.settings);
            cView.show();
            if (cView.getCount() != 1) {
                return;
            }
            IColorValue colorValue = cView.getModel();
            // ButtonWidgetImpl wraps the clicked button to set its background, which is the value
            // collectValues reads later.
            ButtonWidgetImpl widget = new ButtonWidgetImpl((JButton) e.getSource());
            widget.setButtonBackground(colorValue);

        }else if(e.getActionCommand().equals("font")){

            FontViewManager.setContext(AppState.uiState.getCurrentView().getComponent());
            FontViewManager manager = FontViewManager.getInstance();
            TextPanel view=manager.getTextView();
            // The button text is split at its first two commas into name, style and size; the size
            // must parse as an int, or parseInt throws NumberFormatException.
            String fontStr=((FontButton) e.getSource()).getText();
            int mark=fontStr.indexOf(",");
            String fontName=fontStr.substring(0,mark);
            fontStr=fontStr.substring(mark+1);
            mark=fontStr.indexOf(",");
            String fontStyle=fontStr.substring(0,mark);
            fontStr=fontStr.substring(mark+1);
            String fontSize=fontStr;
            view.setFontEditable(true);
            view.setFontName(fontName);
            view.setFontStyle(fontStyle);
            view.setFontSize(Integer.parseInt(fontSize));
            JFont font=new JFont(fontName,fontStyle,Integer.parseInt(fontSize));
            view.setSelectedFont(TextMetrics.toFont(font));
            view.setUnderlined(font.isUnderlined());
            view.setStruckthrough(font.isStruckthrough());

            resetFontDialog(view);
            manager.refresh();
            int size = manager.measureText(MessageBundles.getAppMessages()
                .getString("tell_font_size_error.message") );
            // The measured size of the message text is compared with the manager's height and
            // width; a match on either ends the handler without changing the button.
            if (size == manager.getHeight()
                    || size == manager.getWidth()) {
                return;
            }

            // A null selected font also leaves the button text as it was.
            JFont featured = TextMetrics.getSelectedFont(manager);
            if (featured == null) {
                return;
            }
            String name = TextMetrics.getFontName(
                TextMetrics.toFont(featured));
            String style = featured.getFontStyle();
            int sizeInt = featured.getFontSize();
            // Written back in the same "name,style,size" form that storeFontValues splits when
            // collectValues reads the button.
            String modifier=name+","+style+","+String.valueOf(sizeInt);
            ((JButton)e.getSource()).setText(modifier);

        }

    }

    /**
     * フォントダイアログを初期化します。<br>
     * @param view 設定ダイアログ
     */
    private void resetFontDialog(TextPanel view) {
        // Called after the chosen font is loaded into the view and before the manager refreshes,
        // so the six controls are already disabled when the dialog updates.
        view.setColorEnabled(false);
        view.setBackgroundEnabled(false);
        view.setEffectEnabled(false);
        view.setBoldEnabled(false);
        view.setItalicEnabled(false);
        view.setPreviewEnabled(false);
    }

    /**
     * キーの接頭辞を変更します。<br>
     * @param prefix キーの接頭辞
     */
    public void setKeyPrefix(String prefix) {
        // Changing the prefix after layout changes which componentMap entries collectValues and
        // the size updates look up, and the keys that collectValues and storeFontValues write.
        this.keyPrefix=prefix;
    }
}
