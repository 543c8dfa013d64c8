/*
 * Builds a Swing settings form from an ordered list of setting keys and reads the edited values
 * back. rebuild empties the shared maps and, for each key, adds one row whose widget is chosen by
 * the type string that AppState.settings reports, storing the value-holding widget in components.
 * Each read helper records the value it showed in defaults. getValues walks the same keys, reads
 * each widget according to its class, and getChangedValues keeps only the entries that differ from
 * those recorded defaults. actionPerformed serves the directory chooser, the style preset buttons,
 * the color buttons and check boxes that depend on another check box. setKeys must be called
 * before rebuild.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.HyperlinkUtil;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities2;
import JP.co.obnevio.caddies.jomt.jutil.StringCodec;
import unnamed.ButtonWidgetImpl;
import unnamed.IColorValue;
import unnamed.FileChooser;
import unnamed.GolfViewManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.Border;
import javax.swing.text.JTextComponent;

/**
 * Holds one form whose rows, stored widgets and recorded defaults are rebuilt together; the key
 * list, components and defaults must stay in step for value reading to work.
 */
public class PropertyEditor extends JPanel implements ActionListener {

    /**
     * Ordered setting keys; their order is the row order, and every read, reset and reload walks
     * them in this order. rebuild iterates it without a null check, so setKeys must come first.
     */
    protected List keys;

    /**
     * Maps each key to the widget that holds its value, not to any icon wrapper around it: the
     * bare check box, the RadioGroupPanel rather than its visible panel, and the path field for a
     * work directory row. Filled during rebuild and read by collectValues, applyValues,
     * resetToDefaults and bindCheckBox.
     */
    protected Map components;

    /**
     * Looked up by key and cast to Object[] in collectValues and computeComboValues; rebuild
     * empties it.
     */
    protected Map customValues;
    /**
     * Value shown for each key read while building, stored under the exact key read, including
     * suffixed keys such as key + ".selected" or the icon flags. getChangedValues reports every
     * value that has no entry here or an unequal one.
     */
    protected Map defaults;

    /**
     * Lazily built by getButtonBorder and shared by the color buttons of every instance.
     */
    private static Border sharedBorder = null;

    /**
     * Read-only field of the work directory row; only the most recently built such row is kept
     * here, and actionPerformed and chooseFile use it.
     */
    private JTextField pathField;

    private final double pointsPerInch = 72.d;

    private final double millimetersPerInch = 25.4d;

    /**
     * About 2.8346 points per millimetre (72 / 25.4); for example, 210 mm becomes about 595.3
     * points.
     */
    protected final double pointsPerMillimeter = pointsPerInch / millimetersPerInch;

    /**
     * When 1, addCustomFields attaches a DefaultSizeFocusListener to each of its text fields; it
     * only affects rows built after it is set.
     */
    protected int focusMode;

    /**
     * The six preset keys double as action commands: addStyleButton uses a style key as its
     * button's command, and actionPerformed compares the command against these constants.
     */
    protected final String newItemPreset1Key =
            "new_item_color.style.preset1";

    protected final String newItemPreset2Key =
            "new_item_color.style.preset2";

    protected final String newItemNoColorKey =
            "new_item_color.style.no_color";

    protected final String stereotypePreset1Key =
            "stereotype.style.preset1";

    protected final String stereotypePreset2Key =
            "stereotype.style.preset2";

    protected final String stereotypeNoColorKey =
            "stereotype.style.no_color";

    /**
     * One listener instance is shared by every text field that addTextField, addIntField,
     * addDoubleField and addCustomFields create.
     */
    protected MouseListener mouseListener
            = new TextPopupMenuListener();

    public PropertyEditor() {
    }

    public void setKeys(List keys) {
        this.keys = keys;
    }

    /**
     * The maps are cleared rather than replaced, so a map obtained earlier from getDefaults is the
     * same object and is emptied as well.
     */
    public void rebuild() {
        removeAll();

        if (customValues == null) {
            customValues = new HashMap();
        } else {
            customValues.clear();
        }

        if (components == null) {
            components = new HashMap();
        } else {
            components.clear();
        }

        if (defaults == null) {
            defaults = new HashMap();
        } else {
            defaults.clear();
        }

        // addCustomFields casts the layout back to FormLayout, so the layout must stay a
        // FormLayout.
        FormLayout gridbag = new FormLayout();
        this.setLayout(gridbag);

        // One constraints object is reused for all rows; each add method sets gridwidth before
        // calling setConstraints, which stores a copy, so later changes do not affect rows already
        // added.
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 0;

        for (Iterator i = keys.iterator(); i.hasNext(); ) {
            String key = (String) i.next();
            addProperty(gridbag, c, key);
        }
    }

    /**
     * Dispatches on the type string. A type not listed here adds nothing, so such a key has no
     * widget in components and is skipped by collectValues unless its type is marginTextGroup.
     */
    protected void addProperty(GridBagLayout gridbag, GridBagConstraints c,
                               String key) {

        // Copies the default into the settings when no value exists, so that the read helpers
        // below find one.
        if (AppState.settings.getProperty(key) == null) {
            AppState.settings.copyDefault(key);
        }

        String type = getType(key);
        if (type.equals("boolean")) {
            addCheckBox(gridbag, c, key);
        } else if (type.equals("color")) {
            addColorButton(gridbag, c, key);
        } else if (type.equals("text")) {
            addTextField(gridbag, c, key);
        } else if (type.equals("int")) {
            addIntField(gridbag, c, key);
        } else if (type.equals("double")) {
            addDoubleField(gridbag, c, key);
        } else if (type.equals("combobox")) {
            addComboBox(gridbag, c, key);
        } else if (type.equals("option")) {
            addRadioGroup(gridbag, c, key);
        } else if (type.equals("style_button")) {
            addStyleButton(gridbag, c, key);
        } else if (type.equals("workdir")) {
            addWorkDirField(gridbag, c, key);
        } else if (type.equals("customedLabel")) {
            addCustomFields(gridbag, c, key);
        } else if (type.equals("password")) {
            addPasswordField(gridbag, c, key);
        } else if (type.equals("label")) {
            addLabel(gridbag, c, key);
        }
    }

    /**
     * A full-row caption. It is stored in components, but collectValues reads no value from a
     * JLabel.
     */
    private void addLabel(
            GridBagLayout gridbag,
            GridBagConstraints c,
            String key) {
        JLabel label = new JLabel(getLabel(key));
        c.gridwidth = GridBagConstraints.REMAINDER;
        gridbag.setConstraints(label, c);
        add(label);
        components.put(key, label);
    }

    protected String getType(String key) {
        return AppState.settings.getType(key);
    }

    /**
     * bindCheckBox runs before this box is put into components, and it looks up the controlling
     * box there. The controller key must therefore appear earlier in keys.
     */
    protected void addCheckBox(GridBagLayout gridbag, GridBagConstraints c,
                               String key) {

        JCheckBox checkbox = new JCheckBox(getLabel(key), readEnabled(key));
        checkbox.setName(key);
        bindCheckBox(checkbox, key);

        // The layout receives the wrapper that may hold an icon, while components gets the bare
        // check box so that isSelected can be read later.
        JComponent component = wrapWithIcon(checkbox, key);
        c.gridwidth = GridBagConstraints.REMAINDER;
        gridbag.setConstraints(component, c);
        this.add(component);

        components.put(key, checkbox);
    }

    /**
     * Label cell with RELATIVE width followed by the field with REMAINDER, which together make one
     * row.
     */
    private void addTextField(GridBagLayout gridbag, GridBagConstraints c,
                              String key) {

        // The indent border replaces the 1/5 padding set in addPropertyLabel, but only when no
        // icon wrapper was returned.
        JComponent label = addPropertyLabel(gridbag, c, key);
        if (label instanceof JLabel) {
            label.setBorder(BorderFactory.createEmptyBorder(0, getIndentWidth(), 0, 0));
        }

        JTextField textfield = new JTextField(15);
        textfield.addMouseListener(mouseListener);
        textfield.setText(readValue(key));
        textfield.setName(key);
        c.gridwidth = GridBagConstraints.REMAINDER;
        gridbag.setConstraints(textfield, c);
        this.add(textfield);
        components.put(key, textfield);
    }

    private void addPasswordField(GridBagLayout gridbag, GridBagConstraints c,
                                  String key) {

        JComponent label = addPropertyLabel(gridbag, c, key);
        if (label instanceof JLabel) {
            label.setBorder(BorderFactory.createEmptyBorder(0, getIndentWidth(), 0, 0));
        }

        // Shows the decoded value; collectValues encrypts the typed text again through StringCodec
        // when it reads it.
        JPasswordField textfield = new JPasswordField();
        textfield.setText(readEncryptedValue(key));
        c.gridwidth = GridBagConstraints.REMAINDER;
        gridbag.setConstraints(textfield, c);
        this.add(textfield);

        components.put(key, textfield);
    }

    /**
     * Each option key from readArray(key) becomes a PropertyEntry named by that option's value and
     * labelled by option + ".label". The value of key + ".selected" must exist, since equals is
     * called on it. Example: options a.x = "X" and a.y = "Y" with a.selected = "Y" preselect the
     * second item.
     */
    protected void addComboBox(GridBagLayout gridbag, GridBagConstraints c,
                               String key) {

        JComponent label = addPropertyLabel(gridbag, c, key);
        if (label instanceof JLabel) {
            label.setBorder(BorderFactory.createEmptyBorder(0, getIndentWidth(), 0, 0));
        }

        JComboBox combobox = new JComboBox();
        String[] combos = readArray(key);
        for (int i = 0; i < combos.length; i++) {
            PropertyEntry item = new PropertyEntry(
                this,
                readValue(combos[i]),
                readValue(combos[i] + ".label")
            );
            combobox.addItem(item);
            if (readValue(key+".selected").equals(readValue(combos[i]))) {
                combobox.setSelectedItem(item);
            }
        }

        // A renderer is installed only when at least one option has a non-empty tooltip.
        String[] tips = collectTooltips(combos);
        if (tips != null) {
            combobox.setRenderer(new ComboBoxItemRenderer(this, tips));
        }

        // Adds 10 pixels of extra width to the preferred size.
        Dimension prefD = combobox.getPreferredSize();
        prefD.width += 10;
        combobox.setPreferredSize(prefD);

        c.gridwidth = GridBagConstraints.REMAINDER;
        gridbag.setConstraints(combobox, c);
        this.add(combobox);
        combobox.updateUI();

        components.put(key, combobox);
    }

    /**
     * Returns tooltips parallel to keys, with null and empty entries kept in place, or null when
     * none is non-empty. Example: "", null, "tip" returns the three-element array, while "", null
     * returns null.
     */
    private String[] collectTooltips(String[] keys) {
        boolean exist = false;
        String[] tips = new String[keys.length];
        for (int i = 0; i < keys.length; i++) {
            String tip = AppState.settings.getValue(keys[i] + ".tooltip");
            tips[i] = tip;
            exist |= (tip != null && !tip.equals(""));
        }
        return exist ? tips : null;
    }

    /**
     * Builds a one-column stack of radio buttons with no caption row. The item whose name equals
     * key + ".selected" starts selected. collectValues later reports the index of the selected
     * button rather than its name.
     */
    private void addRadioGroup(GridBagLayout gridbag, GridBagConstraints c,
                               String key) {

        // The group is what components keeps; the visible panel is what goes into the layout.
        RadioGroupPanel group = new RadioGroupPanel();

        JPanel panel = new JPanel(new GridLayout(0, 1));
        String[] combos = readArray(key);
        for (int i = 0; i < combos.length; i++) {
            PropertyEntry item = new PropertyEntry(
                this,
                readValue(combos[i]),
                readValue(combos[i] + ".label")
            );
            JRadioButton radio = new JRadioButton(item.getLabel());
            group.addButton(radio);
            panel.add(radio);
            if (readValue(key + ".selected").equals(item.getName())) {
                radio.setSelected(true);
            }
        }

        c.gridwidth = GridBagConstraints.REMAINDER;
        gridbag.setConstraints(panel, c);

        this.add(panel);
        panel.updateUI();

        components.put(key, group);
    }

    /**
     * The button's action command is the key itself. Nothing is put into components, so
     * collectValues produces no value for this row.
     */
    private void addStyleButton(GridBagLayout gridbag, GridBagConstraints c, String key) {
        JButton btn =  new JButton(getLabel(key));
        btn.setMargin(new Insets(0, 0, 0, 0));
        btn.setActionCommand(key);
        btn.addActionListener(this);

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(btn, BorderLayout.CENTER);

        c.gridwidth = GridBagConstraints.REMAINDER;
        gridbag.setConstraints(panel, c);

        this.add(panel);
        panel.updateUI();
    }

    /**
     * The field shows the current work directory from HyperlinkUtil, and no default is recorded
     * for the key. getChangedValues therefore always includes this key, because collectValues
     * returns the field's text.
     */
    private void addWorkDirField(GridBagLayout gridbag, GridBagConstraints c, String key) {
        JComponent label = addPropertyLabel(gridbag, c, key);
        if (label instanceof JLabel) {
            label.setBorder(BorderFactory.createEmptyBorder(0, getIndentWidth(), 0, 0));
        }

        pathField = new JTextField(30);
        // Disabled so that only the chooser button next to it changes the path.
        pathField.setEnabled(false);
        pathField.setText(HyperlinkUtil.getUserWorkDirectory());

        JButton button = new JButton();
        button.setIcon(JomtUtilities2.getIcon("open.gif"));
        button.setMargin(new Insets(0, 0, 0, 0));
        button.setActionCommand("iconbutton");
        button.addActionListener(this);

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(pathField, BorderLayout.CENTER);
        panel.add(button, BorderLayout.EAST);

        c.gridwidth = GridBagConstraints.REMAINDER;
        gridbag.setConstraints(panel, c);

        this.add(panel);
        panel.updateUI();
        components.put(key, pathField);
    }

    /**
     * Adds the caption cell with 1 px of padding on the left and 5 px on the right, wrapped with
     * an icon when a flag applies. RELATIVE width leaves the rest of the row for the next
     * component.
     */
    protected JComponent addPropertyLabel(
        GridBagLayout gridbag,
        GridBagConstraints c,
        String key) {

        String label = getLabel(key);
        JLabel propLabel = new JLabel(label);
        propLabel.setBorder(BorderFactory.createEmptyBorder(0, 1, 0, 5));
        JComponent comp = wrapWithIcon(propLabel, key);
        c.gridwidth = GridBagConstraints.RELATIVE;
        gridbag.setConstraints(comp, c);

        this.add(comp);
        return comp;
    }

    /**
     * Tests the boolean flags key + suffix in a fixed order, and the first true flag picks the
     * icon and tooltip. When none is true, the component is returned unchanged. Every flag tested
     * up to the first true one is recorded in defaults. Example: for key k with only k.class_dgm
     * true, k.project is read as false, k.class_dgm as true, and the class diagram icon is placed
     * on the west side.
     */
    private JComponent wrapWithIcon(JComponent comp, String key) {
        JComponent panel = new JPanel(new BorderLayout());

        JLabel lab = null;
        if (readEnabled(key + ".project")) {
            // Target names "T" and "J" only change the tooltip key; the icon is the same.
            if (MessageBundles.getTargetName().equals("T") || MessageBundles.getTargetName().equals("J")) {
                lab = new JLabel(JomtUtilities2.getIcon("prjMng.gif"));
                lab.setToolTipText(getLabel("system_properties.project_think"));
                panel.add(lab, BorderLayout.WEST);
            } else {
                lab = new JLabel(JomtUtilities2.getIcon("prjMng.gif"));
                lab.setToolTipText(getLabel("system_properties.project"));
                panel.add(lab, BorderLayout.WEST);
            }
        } else if (readEnabled(key + ".class_dgm")) {
            lab = new JLabel(JomtUtilities2.getIcon("ClassDiagram.gif"));
            lab.setToolTipText(getLabel("system_properties.class_dgm"));
            panel.add(lab, BorderLayout.WEST);
        } else if (readEnabled(key + ".uml_dgm")) {
            lab = new JLabel(JomtUtilities2.getIcon("ClassDiagram.gif"));
            lab.setToolTipText(getLabel("system_properties.uml"));
            panel.add(lab, BorderLayout.WEST);
        } else if (readEnabled(key + ".dfd")) {
            lab = new JLabel(JomtUtilities2.getIcon("DataFlowDgm.gif"));
            lab.setToolTipText(getLabel("system_properties.dfd"));
            panel.add(lab, BorderLayout.WEST);
        } else if (readEnabled(key + ".er_dgm")) {
            lab = new JLabel(JomtUtilities2.getIcon("ERDiagram.gif"));
            lab.setToolTipText(getLabel("system_properties.er_dgm"));
            panel.add(lab, BorderLayout.WEST);
        } else if (readEnabled(key + ".crud")) {
            lab = new JLabel(JomtUtilities2.getIcon("CRUDDiagram.gif"));
            lab.setToolTipText(getLabel("system_properties.crud"));
            panel.add(lab, BorderLayout.WEST);
        } else if (readEnabled(key + ".req_dgm_base")) {
            lab = new JLabel(JomtUtilities2.getIcon("RequirementDgm.gif"));
            lab.setToolTipText(getLabel("system_properties.req_dgm_base"));
            panel.add(lab, BorderLayout.WEST);
        } else if (readEnabled(key + ".req_dgm_init")) {
            lab = new JLabel(JomtUtilities2.getIcon("RequirementDgm.gif"));
            lab.setToolTipText(getLabel("system_properties.req_dgm_init"));
            panel.add(lab, BorderLayout.WEST);
        } else if (readEnabled(key + ".bdd_base")) {
            lab = new JLabel(JomtUtilities2.getIcon("blockdefinitionDgm.gif"));
            lab.setToolTipText(getLabel("system_properties.bdd_base"));
            panel.add(lab, BorderLayout.WEST);
        } else if (readEnabled(key + ".bdd_init")) {
            lab = new JLabel(JomtUtilities2.getIcon("blockdefinitionDgm.gif"));
            lab.setToolTipText(getLabel("system_properties.bdd_init"));
            panel.add(lab, BorderLayout.WEST);
        } else if (readEnabled(key + ".ibd_init")) {
            lab = new JLabel(JomtUtilities2.getIcon("internalblockDgm.gif"));
            lab.setToolTipText(getLabel("system_properties.ibd_init"));
            panel.add(lab, BorderLayout.WEST);
        } else if (readEnabled(key + ".par_init")) {
            lab = new JLabel(JomtUtilities2.getIcon("parametricDgm.gif"));
            lab.setToolTipText(getLabel("system_properties.par_init"));
            panel.add(lab, BorderLayout.WEST);
        } else {
            return comp;
        }
        if (lab != null) {
            lab.setBorder(BorderFactory.createEmptyBorder(0, getIndentWidth(), 0, 0));
        }

        panel.add(comp, BorderLayout.CENTER);

        return panel;
    }

    /**
     * The button's background is the color swatch; it is sent to the picker under the "color"
     * command and read back by collectValues.
     */
    private void addColorButton(GridBagLayout gridbag, GridBagConstraints c,
                                String key) {

        JComponent label = addPropertyLabel(gridbag, c, key);
        if (label instanceof JLabel) {
            label.setBorder(BorderFactory.createEmptyBorder(0, getIndentWidth(), 0, 0));
        }

        JButton button = new JButton();
        button.setBackground(readColor(key).toColor());
        // 枠をファンシーに
        button.setBorder(getButtonBorder());
        button.addActionListener(this);
        button.setActionCommand("color");
        //サイズ変更
        double iconscale = JomtUtilities2.getIconDefaultScale();
        // Width 100 and height 15 scaled and rounded up; for example, a scale of 1.5 gives 22.5,
        // which becomes 23.
        button.setPreferredSize(new Dimension(100, (int)Math.ceil(15 * iconscale)));
        // Content fill is turned off and the button made opaque, so the background color is what
        // paints the button face.
        button.setContentAreaFilled(false);
        button.setOpaque(true);

        c.gridwidth = GridBagConstraints.REMAINDER;
        gridbag.setConstraints(button, c);
        this.add(button);

        components.put(key, button);
    }

    protected static String getLabel(String key) {
        return AppState.settings.getLabel(key);
    }

    /**
     * Records the value it returns in defaults; the icon flags and dependency keys pass through
     * here too.
     */
    protected boolean readEnabled(String key) {
        boolean res = AppState.settings.getBooleanOrDefault(key);
        defaults.put(key, res);
        return res;
    }

    protected String[] readArray(String key) {
        return AppState.settings.getStringArray(key);
    }

    /**
     * Records the raw value, which may be null, under the key it was given.
     */
    protected String readValue(String key) {
        String res = AppState.settings.getValue(key);
        defaults.put(key, res);
        return res;
    }

    protected String readEncryptedValue(String key) {
        String res = AppState.settings.getDecodedString(key);
        defaults.put(key, res);
        return res;
    }

    /**
     * Records the IColorValue, while collectValues later returns the button's java.awt.Color for
     * the same key.
     */
    protected IColorValue readColor(String key) {
        IColorValue col = AppState.settings.getColor(key);
        defaults.put(key, col);
        return col;
    }

    public Map getValues() {
        return collectValues(keys);
    }

    /**
     * Reads each widget by its class. JPasswordField is tested before JTextComponent because it is
     * a subclass. Keys in the result can differ from the input keys: ".selected" is appended,
     * ".width" and ".height" are added, and the customed and group sub-keys are written directly.
     */
    private Map collectValues(List keys) {
        Map values = new HashMap();

        String key;
        for (Iterator i = keys.iterator(); i.hasNext(); ) {
            key = (String) i.next();

            Object value = null;

            Component component = (Component) components.get(key);
            if (component instanceof JCheckBox) {
                value = ((JCheckBox) component).isSelected();
            } else if (component instanceof JComboBox) {
                // Stores the name of the selected PropertyEntry under key + ".selected", which
                // matches how addComboBox chose the initial item.
                if (getType(key).equals("combobox")) {
                    value = ((PropertyEntry) ((JComboBox) component).getSelectedItem()).getName();
                    key += ".selected";
                } else if (getType(key).equals("paperCombo")) {
                    JComboBox combo = (JComboBox) component;
                    MediaSize size = MediaSize.getMediaSizeForName((MediaSizeName) combo.getSelectedItem());
                    double width = pointsPerMillimeter * size.getX(MediaSize.MM);
                    double height = pointsPerMillimeter * size.getY(MediaSize.MM);
                    values.put(key + ".width", new Double(width));
                    values.put(key + ".height", new Double(height));
                } else {
                    String[] labels = AppState.settings.getStringArray(key + ".customed");
                    Object[] exValue = (Object[]) customValues.get(key);
                    for(int j = 0; j < labels.length; j ++){
                        values.put(labels[j], exValue[j]);
                    }
                    String[] keyName = AppState.settings.getStringArray(key + ".selected");
                    String[] comboValues = computeComboValues(key);
                    for (int j = 0; j < comboValues.length; j++) {
                        values.put(keyName[j], comboValues[j]);
                    }
                }
            } else if (component instanceof JButton) {
                value = component.getBackground();
            } else if (component instanceof JPasswordField) {
                JPasswordField passwordComponent = (JPasswordField) component;
                char[] buffer = passwordComponent.getPassword();
                // The typed characters are encrypted before they are returned.
                value = (Object) StringCodec.encrypt(new String(buffer));
            } else if (component instanceof JTextComponent) {
                JTextComponent textComponent = (JTextComponent) component;
                value = textComponent.getText();
            } else if (component instanceof RadioGroupPanel) {
                // Counts the buttons before the first selected one, in the group's enumeration
                // order. Example: with three buttons and the second selected, the result is "1";
                // with none selected, it is "3".
                if (getType(key).equals("option")) {
                    RadioGroupPanel radioGroup = (RadioGroupPanel) component;
                    int count = 0;
                    AbstractButton b;
                    for (Enumeration e = radioGroup.getButtonGroup().getElements(); e.hasMoreElements();) {
                        b = (AbstractButton) e.nextElement();
                        if (b.isSelected()) {
                            break;
                        }
                        count++;
                    }
                    value = count + "";
                    key += ".selected";
                } else {
                    RadioGroupPanel radioGroup = (RadioGroupPanel) component;
                    int count = 0;
                    for (Enumeration e = radioGroup.getButtonGroup().getElements(); e.hasMoreElements();) {
                        AbstractButton b = (AbstractButton) e.nextElement();
                        if (b.isSelected()) {
                            break; // ここでループから飛び出しcount変数を保持
                        }
                        count++;
                    }
                    value = count + "";

                    // group value collection
                    String[] groups = AppState.settings.getStringArray(key + ".group");
                    if (groups != null) {
                        for (int j = 0; j < groups.length; j++) {
                            String[] combos = AppState.settings.getStringArray(groups[j]);
                            if (combos != null) {
                                for (int k = 0; k < combos.length; k++) {
                                    Object comp = components.get(combos[k]);
                                    if (comp instanceof JSpinner) {
                                        SpinnerModel model = ((JSpinner) comp).getModel();
                                        if (model instanceof SpinnerNumberModel) {
                                            Number num = ((SpinnerNumberModel) model).getNumber();
                                            // A "cent" type is divided by 100 and stored as text,
                                            // so 250 becomes "2.5"; other types keep the Number.
                                            if ("cent".equals(getType(combos[k]))) {
                                                double n = num.doubleValue();
                                                n = n / 100;
                                                values.put(combos[k], n + "");
                                            } else {
                                                values.put(combos[k], num);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (component == null) { // マージン設定の場合
                if (getType(key).equals("marginTextGroup")) {
                    String[] subKeys = AppState.settings.getStringArray(key + ".group");
                    for (int j = 0; j < subKeys.length; j ++){
                        JTextField textField = (JTextField) components.get(subKeys[j]);
                        values.put(subKeys[j], textField.getText());
                    }
                }
            }
            // A null value is not stored, so branches that write their own entries leave nothing
            // under the plain key.
            if (value != null) {
                values.put(key, value);
            }
        }
        return values;
    }

    /**
     * Returns the live map, which rebuild empties and refills.
     */
    public Map getDefaults() {
        return defaults;
    }

    /**
     * Adds the sub-key values of every key that has a string array, then keeps each entry whose
     * default is missing or unequal. Example: a check box recorded as true and now cleared is
     * returned as false.
     */
    public Map getChangedValues() {
        Map values = getValues();

        for (Iterator i = keys.iterator(); i.hasNext(); ) {
            String key = (String) i.next();
            addGroupValues(values, key);
        }
        Map changedValues = new HashMap();
        for (Iterator i = values.keySet().iterator(); i.hasNext(); ) {
            String key = (String) i.next();
            if (defaults.get(key) == null || !defaults.get(key).equals(values.get(key))) {
                changedValues.put(key, values.get(key));
            }
        }
        return changedValues;
    }

    /**
     * Treats the key's string array as a list of sub-keys and merges their collected values into
     * values, replacing any entry with the same name.
     */
    private void addGroupValues(Map values, String key) {
        String[] subkeys = AppState.settings.getStringArray(key);
        if (subkeys == null) {
            return;
        }
        Map subValues = collectValues(new ArrayList(Arrays.asList(subkeys)));
        for (Iterator i = subValues.keySet().iterator(); i.hasNext(); ) {
            key = (String) i.next();
            values.put(key, subValues.get(key));
        }
    }

    /**
     * The command sections do not exclude one another, so one event is checked against each of
     * them in turn. The "iconbutton" and "color" sections can return early.
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        if (event.getActionCommand().equals("iconbutton")) {
            FileChooser chooser = chooseFile();
            chooser.setFilterIndex(1);
            // Leaves the path unchanged unless the chooser reports directory mode.
            if (!chooser.isDirectoryMode()) {
                return;
            }
            pathField.setText(chooser.getFile().getAbsolutePath());
        }

        // 設定適用処理
        if (event.getActionCommand().equals(newItemPreset1Key)) {
            applyStyle(newItemPreset1Key);
        } else if (event.getActionCommand().equals(newItemPreset2Key)) {
            applyStyle(newItemPreset2Key);
        } else if (event.getActionCommand().equals(newItemNoColorKey)) {
            applyStyle(newItemNoColorKey);
        } else if (event.getActionCommand().equals(stereotypePreset1Key)) {
            applyStyle(stereotypePreset1Key);
        } else if (event.getActionCommand().equals(stereotypePreset2Key)) {
            applyStyle(stereotypePreset2Key);
        } else if (event.getActionCommand().equals(stereotypeNoColorKey)) {
            applyStyle(stereotypeNoColorKey);
        }

        if (event.getActionCommand().equals("color")) {
            Color initColor = null;
            if (event.getSource() instanceof java.awt.Component) {
                initColor = ((Component) event.getSource()).getBackground();
            }
            // The picker starts from the clicked button's color, and the new color is applied only
            // when getCount() returns 1.
            GolfViewManager jcd = GolfViewManager.getInstance(initColor, MessageBundles.getProjectViewProps(), AppState.settings);
            jcd.show();
            if (jcd.getCount() != 1) {
                return;
            }
            IColorValue selColor = jcd.getModel();
            ButtonWidgetImpl widget = new ButtonWidgetImpl((JButton) event.getSource());
            widget.setButtonBackground(selColor);
        }

        // key, ディペンデンシィーに含まれるkeyが操作されたならそのdependencyKeyで回す
        // actionCommand はcheckBoxにセットして、dependencyKeyになっているから.
        List list = keys;
        // For each key whose controller differs from itself and matches this command, enables its
        // check box only while the controller box is selected. Both widgets must be JCheckBox.
        for (Iterator i = list.iterator(); i.hasNext(); ) {
            String key = (String) i.next();
            String dependencyKey = getDependencyKey(key);
            if (key.equals(dependencyKey) || !event.getActionCommand().equals(dependencyKey)) {
                continue;
            }
            ((JCheckBox) components.get(key)).setEnabled(
                    ((JCheckBox) components.get(dependencyKey)).isSelected()
            );
        }
    }

    /**
     * Starts in the directory shown in the path field, or in the user config path when the field
     * is empty.
     */
    private FileChooser chooseFile() {
        String userConfigPath = MessageBundles.getUserConfigPath();
        String disp = pathField.getText();
        String current = null;
        if (!"".equals(disp)) { // ディレクトリの入力欄が空白でない場合
            current = disp;
        } else {
            current = userConfigPath;
        }
        return AppState.widgetFactory.createFileChooser(current, "Open Dialog");
    }

    /**
     * Combines an outer raised bevel with an inner black line; it is built once and then reused.
     */
    private static Border getButtonBorder() {
        if (sharedBorder == null) {
            Border lineB  = BorderFactory.createLineBorder( Color.BLACK );
            Border bevelB = BorderFactory.createRaisedBevelBorder();
            sharedBorder  = BorderFactory.createCompoundBorder( bevelB,lineB );
        }
        return sharedBorder;
    }

    public void applyStyle(String styleName) {
        applyStyleTo(styleName, keys);
    }

    /**
     * Changes only color buttons, and only the buttons rather than the settings; the new colors
     * reach the settings through getValues. The two uml colors are set to white for every style,
     * and mindmap edge colors are skipped. Otherwise key k takes the color of k.preset1, k.preset2
     * or k.no_color, and the new-item and stereotype styles use the same suffixes. An unknown
     * style name changes nothing.
     */
    private void applyStyleTo(String styleName, List list) {
        for (Iterator i = list.iterator(); i.hasNext(); ) {
            String key = (String) i.next();

            Component target = (Component) components.get(key);

            if (target instanceof JButton) {
                if(key.equals("uml.color.background")) {
                    target.setBackground(Color.WHITE);
                    continue;
                }
                if(key.equals("uml.color.knob")) {
                    target.setBackground(Color.WHITE);
                    continue;
                }
                //マインドマップ関連線の色はスタイルで変更しない
                if ((key != null) && key.startsWith("mindmap.edge.color")) {
                    continue;
                }
                if (newItemPreset1Key.equals(styleName)) {
                    target.setBackground(AppState.settings.getColorOrDefault(key +  ".preset1").toColor());
                    continue;
                } else if (newItemPreset2Key.equals(styleName)) {
                    target.setBackground(AppState.settings.getColorOrDefault(key +  ".preset2").toColor());
                    continue;
                } else if (newItemNoColorKey.equals(styleName)) {
                    target.setBackground(AppState.settings.getColorOrDefault(key +  ".no_color").toColor());
                    continue;
                }

                if (stereotypePreset1Key.equals(styleName)) {
                    target.setBackground(AppState.settings.getColorOrDefault(key +  ".preset1").toColor());
                    continue;
                } else if (stereotypePreset2Key.equals(styleName)) {
                    target.setBackground(AppState.settings.getColorOrDefault(key +  ".preset2").toColor());
                    continue;
                } else if (stereotypeNoColorKey.equals(styleName)) {
                    target.setBackground(AppState.settings.getColorOrDefault(key +  ".no_color").toColor());
                    continue;
                }
            }
        }
    }

    /**
     * Shows the default values in the fields; the settings change only when they are applied.
     */
    public void resetToDefaults() {
        // Check boxes, combo boxes and text fields are reset; buttons and radio groups keep their
        // current state. A combo box whose default name matches no item keeps its selection, and a
        // null text default is shown as empty.
        for (Iterator i = keys.iterator(); i.hasNext();) {
            String key = (String) i.next();
            Component target = (Component) components.get(key);
            if (target instanceof JCheckBox) {
                ((JCheckBox) target).setSelected(Boolean.parseBoolean(AppState.settings.getDefaultValue(key)));
            } else if (target instanceof JComboBox) {
                JComboBox combo = (JComboBox) target;
                String selected = AppState.settings.getDefaultValue(key + ".selected");
                for (int j = 0; j < combo.getItemCount(); j++) {
                    if (((PropertyEntry) combo.getItemAt(j)).getName().equals(selected)) {
                        combo.setSelectedIndex(j);
                    }
                }
            } else if (target instanceof JTextComponent) {
                String value = AppState.settings.getDefaultValue(key);
                ((JTextComponent) target).setText(value == null ? "" : value);
            }
        }
    }

    public void reloadValues() {
        applyValues(keys);
    }

    /**
     * Loads the current settings into each widget, falling back to the stored defaults. Only the
     * radio branch calls readValue, and so only it adds entries to defaults.
     */
    private void applyValues(List list) {
        for (Iterator i = list.iterator(); i.hasNext(); ) {
            String key = (String) i.next();

            Component target = (Component) components.get(key);

            if (target instanceof JCheckBox) {
                ((JCheckBox) target).setSelected(AppState.settings.getBooleanOrDefault(key));
                continue;
            } else if (target instanceof JComboBox) {
                JComboBox combo = (JComboBox) target;
                for (int j = 0; j < combo.getItemCount(); j ++) {
                    PropertyEntry item = (PropertyEntry) combo.getItemAt(j);
                    if (AppState.settings.getStringOrDefault(
                        key + ".selected").equals(item.getName())) {
                        ((JComboBox) target).setSelectedItem(item);
                    }
                }
                continue;
            } else if (target instanceof RadioGroupPanel) {
                RadioGroupPanel radioGroup = (RadioGroupPanel) target;
                // Pairs the option keys with the group's buttons by position, so both must be in
                // the same order and the buttons at least as many. The loop stops at the first
                // match.
                String[] combos = readArray(key);
                Enumeration elms = radioGroup.getButtonGroup().getElements();
                for (int j = 0; j < combos.length; j++) {
                    AbstractButton b = (AbstractButton) elms.nextElement();
                    if (AppState.settings.
                        getStringOrDefault(key + ".selected").equals(readValue(combos[j]))) {
                        b.setSelected(true);
                        break;
                    }
                }
                continue;
            } else if (target instanceof JButton) {
                target.setBackground(AppState.settings.getColorOrDefault(key).toColor());
                continue;
            } else if (target instanceof JTextComponent) {
                // A work directory field is refreshed from HyperlinkUtil rather than from the
                // settings.
                if ("workdir".equals(getType(key))) {
                    ((JTextComponent) target).setText(HyperlinkUtil.getUserWorkDirectory());
                } else {
                    ((JTextComponent) target).setText(AppState.settings.getStringOrDefault(key));
                }
            }
        }
    }

    /**
     * Each key must have a string array; its entries are reloaded as sub-keys, and a null array
     * would make Arrays.asList fail.
     */
    public void reloadGroups() {
        for (Iterator i = keys.iterator(); i.hasNext(); ) {
            String key = (String) i.next();
            String[] subKeys = AppState.settings.getStringArray(key);
            applyValues(new ArrayList(Arrays.asList(subKeys)));
        }
    }

    public void refresh() {
        rebuild();
    }

    /**
     * Index 0 returns the saved custom values; indexes 1 to n-1 return the raw values of the
     * template keys listed under the chosen style name; any other index, including -1 when nothing
     * is selected, returns an empty string for each name in key + ".selected". Returns null when
     * the widget is not a combo box.
     */
    protected String[] computeComboValues(String key) {
        String[] values = null;
        Component component = (Component) components.get(key);
        if (component instanceof JComboBox) {
            String[] keyName = AppState.settings.getStringArray(key + ".selected");
            values = new String[keyName.length];

            int index = ((JComboBox) component).getSelectedIndex();

            String[] styleNames = AppState.settings.getStringArray(key);
            if (index == 0) {
                Object[] exValue = (Object[]) customValues.get(key);
                for(int i = 0; i < exValue.length; i++){
                    values[i] = (String) exValue[i];
                }
            } else if (index > 0 && index < styleNames.length) {
                // Example: with style names custom, s1 and s2 and index 2, the keys listed under
                // s2 are read raw in order.
                String[] langTemplates = AppState.settings.getStringArray(styleNames[index]);
                for (int j = 0; j < langTemplates.length; j++) {
                    values[j] = AppState.settings.getRawValue(langTemplates[j]);
                }
            } else {
                for (int j = 0; j < keyName.length; j++) {
                    values[j] = "";
                }
            }
        }
        return values;
    }

    /**
     * A key whose controller is itself stays independent. Otherwise the box is enabled from the
     * controller's stored value, and the controller's box gets its key as action command and this
     * editor as a listener.
     */
    protected void bindCheckBox(JCheckBox comp, String key) {
        String dependencyKey = getDependencyKey(key);
        if (key.equals(dependencyKey)) {
            return;
        }
        comp.setEnabled(readEnabled(dependencyKey));

        JCheckBox parent = (JCheckBox) components.get(dependencyKey);
        parent.setActionCommand(dependencyKey);
        // Each dependent adds the listener once more, so a controller with two dependents runs
        // actionPerformed twice per click; both runs set the same states.
        parent.addActionListener(this);
    }

    protected static String getDependencyKey(String key) {
        return AppState.settings.getControllerName(key);
    }

    /**
     * Same row as addTextField, plus an IntegerFieldFocusListener that is given the key.
     */
    private void addIntField(
        GridBagLayout gridbag, GridBagConstraints c,
        String key) {

        JComponent label = addPropertyLabel(gridbag, c, key);
        if (label instanceof JLabel) {
            label.setBorder(BorderFactory.createEmptyBorder(0, getIndentWidth(), 0, 0));
        }

        JTextField textfield = new JTextField(15);
        textfield.addMouseListener(mouseListener);
        textfield.setText(readValue(key));
        textfield.setName(key);
        c.gridwidth = GridBagConstraints.REMAINDER;
        gridbag.setConstraints(textfield, c);
        this.add(textfield);
        components.put(key, textfield);
        textfield.addFocusListener(
            new IntegerFieldFocusListener(this, key));
    }

    /**
     * True only when focus moves to a button whose text equals the restore-defaults label from the
     * project view messages.
     */
    boolean isRestoreDefaultsFocus(FocusEvent event) {
        if (event.getOppositeComponent() instanceof JButton) {
            JButton button = (JButton) event.getOppositeComponent();
            final String restoreDefaultsLabel =
                    MessageBundles.getProjectViewProps().getMessage("projectview.button.restore_defaults.label");
            if (button.getText().equals(restoreDefaultsLabel)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same row as addTextField, plus a DoubleFieldFocusListener.
     */
    private void addDoubleField(
        GridBagLayout gridbag, GridBagConstraints c,
        String key) {

        JComponent label = addPropertyLabel(gridbag, c, key);
        if (label instanceof JLabel) {
            label.setBorder(BorderFactory.createEmptyBorder(0, getIndentWidth(), 0, 0));
        }

        JTextField textfield = new JTextField(15);
        textfield.addMouseListener(mouseListener);
        textfield.setText(readValue(key));
        textfield.setName(key);
        c.gridwidth = GridBagConstraints.REMAINDER;
        gridbag.setConstraints(textfield, c);
        this.add(textfield);
        components.put(key, textfield);
        textfield.addFocusListener(new DoubleFieldFocusListener(this));
    }

    /**
     * The first sub-key becomes a check box that is selected only when its value is exactly
     * "true", so that value must not be null. Each later sub-key becomes a caption and a text
     * field. All of them go to FormLayout.addComponents together, and the constraints in c are not
     * used.
     */
    private void addCustomFields(
        GridBagLayout gridbag, GridBagConstraints c,
        String key) {

        FormLayout gb = (FormLayout) gridbag;
        JLabel lab = new JLabel(getLabel(key));
        List jc = new ArrayList();
        jc.add(lab);
        components.put(key, lab);
        String[] keyName = AppState.settings.getStringArray(key);

        for (int i = 0; i < keyName.length; i++) {
            String label = getLabel(keyName[i]);
            JPanel panel = new JPanel();
            if (i == 0) {
                JCheckBox box = new JCheckBox();
                if (readValue(keyName[i]).equals("true")) {
                    box.setSelected(true);
                }
                panel.add(box);
                jc.add(panel);
                components.put(keyName[i], box);
            } else {
                panel.add(new JLabel(label));
                JTextField textfield = new JTextField();
                textfield.addMouseListener(mouseListener);
                if (focusMode == 1) {
                    textfield.addFocusListener(new DefaultSizeFocusListener(this));
                }
                textfield.setText(readValue(keyName[i]));
                textfield.setName(keyName[i]);
                // The text field width comes from JomtUtilities2.getWidth with 4, while its
                // preferred height is kept.
                int length = JomtUtilities2.getWidth(textfield, 4);
                int height = textfield.getPreferredSize().height;
                textfield.setPreferredSize(new Dimension(length, height));
                panel.add(textfield);
                jc.add(panel);
                components.put(keyName[i], textfield);
            }
        }
        // The list always holds at least the caption label, so an array of length one is filled or
        // enlarged as needed.
        gb.addComponents(this, (JComponent[]) jc.toArray(new JComponent[1]));
    }
    
    /**
     * Left indent in pixels: 7 on Mac, 3 on Linux, and 4 elsewhere.
     */
    private int getIndentWidth(){
        int indentWidth = 4;
        if(CollectionUtil.isMac()){
            indentWidth = 7;
        } else if (CollectionUtil.isLinux()){
            indentWidth = 3;
        }
        
        return indentWidth;
    }

    /**
     * Only affects rows built by a later rebuild.
     */
    protected void setFocusMode(int focusMode) {
        this.focusMode = focusMode;
    }
}
