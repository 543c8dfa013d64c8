/*
 * Builds a print-settings form from a list of setting keys and fills each control from layered
 * style maps. buildLayout resets the maps and calls addControl for each key in order. addControl
 * picks a builder by the key's type string, and each builder adds rows to the FormLayout and
 * registers its controls in componentMap under their setting keys. lookupValue supplies stored
 * values, trying the current view's style map in project mode, then the project model, then the
 * settings default. Buttons send their key back through actionPerformed, which picks a file
 * chooser, a selection dialog or a change of enabling by the control registered under that key.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jutil.ExtensionFileFilter;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities2;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.table.UModelElementTable;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.print.PrinterJob;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import unnamed.ComponentWrapper;

public class PrintTabPanel
    extends FilterPanel implements ListDataListener {

    /**
     * Preferred width given to each custom combo; the height passed with it is 10.
     */
    private int comboWidth = 50;
    /**
     * Label key for an optional first row; buildLayout adds that row only when the key is
     * non-empty.
     */
    private String heading = "";
    /**
     * In project mode the project checkbox is shown and lookupValue consults the current view's
     * style map first.
     */
    private boolean projectMode = false;

    /** Components by key, combo values by key and text values by key; buildLayout resets them. */
    protected Map componentMap;
    protected Map comboValues;
    protected Map textValues;

    /**
     * Takes effect on the next buildLayout and on later value lookups; controls that already exist
     * are not rebuilt.
     */
    public void setProjectMode(boolean enable) {
        projectMode = enable;
    }

    /**
     * The maps stay null until buildLayout runs, so it must be called before any control is added
     * or looked up.
     */
    public PrintTabPanel(boolean enable) {
        setLayout(new FormLayout());
        projectMode = enable;
    }

    /**
     * Unknown type strings add nothing; for example, a key of type paperCombo goes to
     * addPaperCombo.
     */
    @Override
    protected void addControl(GridBagLayout layout,
                              GridBagConstraints g, String key) {
        String type = getType(key);
        if ("boolean".equals(type)) {
            addCheckBox(layout, g, key);

        } else if ("customedTextField".equals(type)) {
            addCustomTextField(layout, g, key);

        } else if ("customedCombo".equals(type)) {
            addCustomCombo(layout, g, key);
        } else if ("radioGroup".equals(type)) {
            addRadioGroup(layout, g, key);
        } else if ("marginTextGroup".equals(type)) {
            addMarginGroup(layout, g, key);
        } else if ("orientationRadioGroup".equals(type)) {
            addOrientationGroup(layout, g, key);
        } else if ("paperCombo".equals(type)) {
            addPaperCombo(layout, g, key);
        }
    }

    /**
     * Offers the default printer's named media sizes and preselects the one matching the stored
     * width and height in points. Without a print service it asks for feedback and returns; if no
     * media list is reported it returns silently. In both cases neither the label nor the combo is
     * added, and the key gets no componentMap entry.
     */
    private void addPaperCombo(GridBagLayout layout,
            GridBagConstraints g, String key) {
        JComponent label        = new JLabel(getLabel(key) + ':');
        CharSetComboBox combo        = new CharSetComboBox();
        combo.setRenderer(new PaperSizeComboRenderer());
        if (PrinterJob.getPrinterJob().getPrintService() == null) {
            MessageView.askFeedback("app", "system_no_printer.message");
            return;
        }

        // For Media.class the service reports an array of Media, which the cast below relies on.
        Object obj = PrinterJob.getPrinterJob().getPrintService().getSupportedAttributeValues(
                Media.class, null, null);
        if (obj == null) {
            return;
        }
        Media mm[] = (Media[])obj;
        double currentW = getDouble(key + ".width");
        double currentH = getDouble(key + ".height");
        boolean isSelected = false;

        for (int i = 0; i < mm.length; i++) {
            // Media that are not size names, such as trays, are skipped.
            if (!(mm[i] instanceof MediaSizeName)) {
                continue;
            }
            // Names with no known dimensions are skipped, so w and h can be computed for every
            // item added.
            MediaSize mediaSize = MediaSize.getMediaSizeForName((MediaSizeName)mm[i]);
            if (mediaSize == null) {
                continue;
            }
            combo.addItem(mm[i]);

            // millimetres to points
            double w = 2.834645669291339 * mediaSize.getX(MediaSize.MM);
            // The factor is 72/25.4; A4, at 210 x 297 mm, gives about 595.28 x 841.89 points.
            double h = 2.834645669291339 * mediaSize.getY(MediaSize.MM);

            // A match needs both sides within 0.01 points; if several media match, the last one
            // listed stays selected.
            if (Math.abs(w - currentW) <= 0.01 && Math.abs(h - currentH) <= 0.01) {
                combo.setSelectedItem(mm[i]);
                isSelected = true;
            }

        }

        if (!isSelected) {
            combo.setSelectedItem(MediaSizeName.ISO_A4);
        }

        componentMap.put(key, combo);


        // The trailing blank label pads the row to three cells, like the text-field and combo
        // rows.
        JComponent[] objects = new JComponent[] { label, combo, new JLabel(" ") };

        FormLayout form = (FormLayout)layout;
        form.addComponents(this, objects);
        form.addComponents(this, new JLabel[] { new JLabel(" ") });
    }

    /**
     * Lays out one label and text field per sub-key listed under key plus ".group", each followed
     * by a blank spacer cell; only the sub-keys are registered, not key itself.
     * TextFieldNumberValidator checks each field on focus loss, so a margin must be 1 to 1000.
     */
    private void addMarginGroup(GridBagLayout layout,
                                GridBagConstraints g,
                                String key) {
        String[] keys = AppState.settings.getStringArray(key + ".group");
        JComponent heading = new JLabel(getLabel(key) + ':');
        // With two rows fixed, GridLayout derives the columns from the cell count: four sub-keys
        // make 12 cells, so each row holds six cells, or two sub-keys.
        JPanel subPanel = new JPanel(new GridLayout(2, 6, 5, 5));
        for (int i = 0; i < keys.length; i++) {

            JComponent pre = new JLabel(getLabel(keys[i]) + ':');
            JTextField text   = new JTextField(getString(keys[i]));
            text.addMouseListener(mouseListener);
            text.addFocusListener(new TextFieldNumberValidator(this, keys[i]));
            componentMap.put(keys[i], text);
            subPanel.add(pre);
            subPanel.add(text);
            subPanel.add(new JLabel(" "));
        }
        JComponent[] objects = new JComponent[] { heading, subPanel };
        ((FormLayout)layout).addComponents(this, objects);
    }

    /**
     * Builds one radio per sub-key under key plus ".group" and selects the button whose position
     * equals the stored integer, so a stored 1 selects the second. Each sub-key must be of type
     * radio or customedRadio, because the button is read back from componentMap after its builder
     * registers it.
     */
    private void addRadioGroup(GridBagLayout layout,
                               GridBagConstraints g,
                               String key) {
        String[] keys = AppState.settings.getStringArray(key + ".group");
        int    selectedIndex = getInt(key);
        RadioGroupPanel group = new RadioGroupPanel();
        for (int i = 0; i < keys.length; i++) {
            String type = getType(keys[i]);
            if ("radio".equals(type)) {
                addRadio(layout, g, keys[i]);
            } else if ("customedRadio".equals(type)) {
                addCustomRadio(layout, g, keys[i]);
            }

            JRadioButton radio = (JRadioButton)componentMap.get(keys[i]);
            radio.setSelected(selectedIndex == i);
            group.addButton(radio);
        }
        // The group itself is registered under the group key, alongside its buttons under their
        // sub-keys.
        componentMap.put(key, group);


    }

    /**
     * A stored 0 selects landscape and 1 selects portrait; any other value leaves both unselected.
     * The ".group" list needs at least two sub-keys: the first is registered for the portrait
     * button and the second for landscape.
     */
    private void addOrientationGroup(GridBagLayout layout,
                                     GridBagConstraints g,
                                     String key) {
        String[] keys = AppState.settings.getStringArray(key + ".group");
        int    selectedIndex = getInt(key);
        RadioGroupPanel group = new RadioGroupPanel();
        JRadioButton landRadio = new JRadioButton(getLabel(key + ".landscape"));
        landRadio.setSelected(selectedIndex == 0);
        group.addButton(landRadio);
        JRadioButton portRadio = new JRadioButton(getLabel(key + ".portrait"));
        portRadio.setSelected(selectedIndex == 1);
        group.addButton(portRadio);
        JComponent heading = new JLabel(getLabel(key) + ':');
        FormLayout form = ((FormLayout)layout);
        // With the row count fixed at one, GridLayout places all six cells in a single row
        // whatever the column argument says.
        JPanel panel = new JPanel(new GridLayout(1, 5));

        panel.add(new JLabel(IconFactory.loadIcon("orientation_portrait")));
        panel.add(portRadio);
        panel.add(new JLabel(" "));

        panel.add(new JLabel(IconFactory.loadIcon("orientation_landscape")));
        panel.add(landRadio);
        panel.add(new JLabel(" "));

        form.addComponents(this, new JComponent[] {heading, panel});
        form.addComponents(this, new JLabel[] {new JLabel(" ")});
        componentMap.put(keys[0], portRadio);
        componentMap.put(keys[1], landRadio);
        componentMap.put(key, group);


    }

    /**
     * Adds a bare radio on its own row; addRadioGroup sets its selection and grouping afterwards.
     */
    private void addRadio(GridBagLayout layout,
                          GridBagConstraints g,
                          String key) {
        FormLayout form = ((FormLayout)layout);
        JRadioButton radio = new JRadioButton(getLabel(key));
        form.addComponents(this,
                               new JComponent[] { radio });
        componentMap.put(key, radio);

    }

    /**
     * Puts a LinkedRadioButton and one labelled spinner per sub-key, listed under key itself, into
     * a single row. Each spinner's model notifies the radio, so changing any spinner selects it.
     */
    private void addCustomRadio(GridBagLayout layout,
                                GridBagConstraints g,
                                String key) {
        FormLayout form = ((FormLayout)layout);
        LinkedRadioButton custom = new LinkedRadioButton(this, getLabel(key));

        List<JComponent> components = new ArrayList<JComponent>();
        components.add(custom);

        componentMap.put(key, custom);
        String[] keys = AppState.settings.getStringArray(key);

        for (int i = 0; i < keys.length; i++) {
            String pre = getLabel(keys[i]);
            int min = AppState.settings.getInt(keys[i] + ".min");
            int max = AppState.settings.getInt(keys[i] + ".max");
            // Cent values are stored as fractions and shown as whole percent, truncated: 0.333
            // becomes 33.
            int value = "cent".equals(getType(keys[i])) ? (int)(getDouble(keys[i]) * 100) : getInt(keys[i]);
            // The SpinnerNumberModel constructor rejects a value outside min and max, so the value
            // is clamped first: a stored 150 with max 100 starts at 100.
            value = Math.max(value, min);
            value = Math.min(value, max);

            int stepSize = AppState.settings.getInt(keys[i] + ".stepSize");
            SpinnerModel model = new PrintSpinnerModel(this, value, min, max, stepSize);
            model.addChangeListener(custom);
            JSpinner spinner =  new JSpinner(model);

            int w = JomtUtilities2.getWidth(spinner, 4);
            int h = spinner.getPreferredSize().height;
            spinner.setSize(new Dimension(w, h));
            // Only spinners under the multi-page and multi-scale radio keys get the 1 to 1000
            // check; the editor's first child is the JFormattedTextField of a default JSpinner
            // editor.
            if (key.equals("basic.print.diagram.multi.page") || key.equals("basic.print.diagram.multi.scale")) {
                spinner.getEditor().getComponent(0).addFocusListener(new FormattedFieldNumberValidator(this, keys[i]));
            }

            JPanel panel  = new JPanel();
            panel.add(new JLabel(pre));
            panel.add(spinner);
            if ("cent".equals(getType(keys[i]))) {
                panel.add(new JLabel("%"));
            } else {
                panel.add(new JLabel(" "));
            }

            components.add(panel);
            componentMap.put(keys[i], spinner);
        }
        form.addComponents(this, components.toArray(new JComponent[0]));

    }

    /**
     * Outside project mode the project checkbox is dropped entirely and gets no componentMap
     * entry. In project mode it gets a blank row and a leading blank cell, and its clicks reach
     * actionPerformed to toggle the other controls. Any other checkbox takes a single row.
     */
    @Override
    protected void addCheckBox(GridBagLayout layout,
                               GridBagConstraints g,
                               String key) {
        FormLayout form = ((FormLayout)layout);
        JCheckBox check = new JCheckBox(getLabel(key), getBoolean(key));

        JComponent[] objects = new JComponent[] { check };

        if (!projectMode && key.equals("basic.print.project")) {
            return;
        }

        if (key.equals("basic.print.project")) {
            check.setActionCommand(key);
            check.addActionListener(this);
            JComponent space = new JLabel(" ");
            objects = new JComponent[] {space, check};
            form.addComponents(this, new JComponent[] {new JLabel(" ")});
            form.addComponents(this, objects);
            componentMap.put(key, check);
            return;
        }

        form.addComponents(this, objects);
        componentMap.put(key, check);
    }

    /**
     * The button carries key as its action command, and because a JTextField is registered under
     * key, actionPerformed answers it with the image file chooser.
     */
    private void addCustomTextField(GridBagLayout layout,
                                    GridBagConstraints g,
                                    String key) {
        FormLayout form = ((FormLayout)layout);
        JComponent heading = new JLabel(getLabel(key));

        JTextField text   = new JTextField(getString(key));
        text.addMouseListener(mouseListener);

        JButton button = new JButton(getButtonLabel(key));
        button.setActionCommand(key);
        button.addActionListener(this);

        form.addComponents(this,
                               new JComponent[] { heading,  text, button});
        form.addComponents(this, new JLabel[] {new JLabel(" ")});

        componentMap.put(key, text);
    }

    /**
     * Entries are the rows of readValueTable joined with commas, plus one empty entry. The stored
     * selection is matched against them, and when nothing matches the first entry is chosen; index
     * 0 exists because normalizeEmptyItem leaves at least one item. Only the first row is kept in
     * comboValues for the selection dialog.
     */
    private void addCustomCombo(GridBagLayout layout,
                                GridBagConstraints g,
                                String key) {
        FormLayout form = ((FormLayout)layout);

        JButton    imageButton = new JButton(getButtonLabel(key));
        imageButton.setActionCommand(key);
        imageButton.addActionListener(this);

        String[][] table = readValueTable(key);
        String[] array =  joinRows(table);
        JComboBox combo = new JComboBox(array);
        combo.setPreferredSize(new Dimension(comboWidth, 10));


        normalizeEmptyItem(combo);

        combo.setRenderer(new ToolTipComboRenderer(getItemStrings(combo)));
        // Registered after the first normalization, so later additions to the model are normalized
        // by intervalAdded.
        combo.getModel().addListDataListener(this);
        combo.setSelectedItem(getSelectedValues(key));
        if (combo.getSelectedIndex() == -1) {
            combo.setSelectedIndex(0);
        }
        form.addComponents(this,
                               new JComponent[] { new JLabel(getLabel(key)),
                                                             combo,
                                                             imageButton
                                                         });
        form.addComponents(this, new JLabel[] {new JLabel(" ")});

        comboValues.put(key, table[0]);
        componentMap.put(key, combo);

    }

    /**
     * Every entry is a String, from joinRows or the empty item, so the cast holds.
     */
    private String[] getItemStrings(JComboBox combo) {
        String[] histories = new String[combo.getItemCount()];
        for (int i = 0; i < histories.length; i++) {
            histories[i] = (String)combo.getItemAt(i);
        }
        return histories;

    }

    /**
     * Joins the values of the sub-keys under key plus ".selected" with commas, in the same format
     * as joinRows, so the result can match a combo entry: "a", "b" and "c" give "a,b,c", and three
     * empty values give the empty entry.
     */
    private Object getSelectedValues(String key) {
        String selected = "";
        String[] keys = AppState.settings.getStringArray(key + ".selected");
        String[] values = new String[keys.length];
        for (int i = 0; i < values.length; i++) {
            values[i] = getString(keys[i]);
            if (values[i] == null) {
                values[i] = AppState.settings.getString(keys[i]);
            }
            selected += values[i] + (',');
        }
        if (selected.equals(",,,")) {
            selected = "";
        } else {
            selected = selected.substring(0, selected.length() - 1);
        }
        return selected;
    }

    /**
     * Each row becomes its cells joined by commas with no trailing comma: {"x", "", "y"} gives
     * "x,,y", and a row of three empty cells gives the empty string.
     */
    private String[] joinRows(String[][] rows) {
        String[] result = new String[rows.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = "";
            for (int j = 0; j < rows[i].length; j++) {
                result[i] += rows[i][j] + ",";
            }
            if (result[i].equals(",,,")) {
                result[i] = "";
            } else {
                result[i] = result[i].substring(0, result[i].length() - 1);
            }

        }
        return result;
    }

    /**
     * Rebuilds the whole form: it removes the controls, creates the maps on first use and clears
     * them afterwards so no stale component remains, then adds a control for each key in order.
     * The maps must be ready before the loop because the builders write into them.
     */
    @Override
    public void buildLayout() {
        removeAll();
        setLayout(new FormLayout());
        if (comboValues == null) {
            comboValues = new HashMap<>();
        } else {
            comboValues.clear();
        }

        if (componentMap == null) {
            componentMap = new HashMap<>();
        } else {
            componentMap.clear();
        }
        // getValues reads the controls from the editor's own map
        components = componentMap;

        if (textValues == null) {
            textValues = new HashMap<>();
        } else {
            textValues.clear();
        }

        // This FormLayout replaces the one set above and is the instance the builders cast and add
        // rows to.
        GridBagLayout layout = new FormLayout();
        setLayout(layout);
        GridBagConstraints g  = new GridBagConstraints();
        g.fill    = GridBagConstraints.BOTH;
        g.weightx = 0.0;
        if (heading != null && !heading.equals("")) {
            ((FormLayout)layout).addComponents(this,
                    new JComponent[] { new JLabel(getLabel(heading)) });

        }

        for (String key : (List<String>) keys) {
            addControl(layout, g, key);
        }

        doLayout();
        repaint();
        repaint();
    }


    /**
     * Reads a table whose rows are the item keys listed under key and whose cells are the values
     * named by each item's own list, falling back to the default value. Rows have three cells, so
     * no item may list more than three value keys.
     */
    private String[][] readValueTable(String key) {
        String[] items = AppState.settings.getStringArray(key);
        String[][] array = new String[items.length][3];
        for (int i = 0; i < items.length; i++) {
            String[] values = AppState.settings.getStringArray(items[i]);
            for (int j = 0; j < values.length; j++) {
                String value = getString(values[j]);
                if (value == null) {
                    value = AppState.settings.getDefaultValue(values[j]);
                }
                array[i][j] = value;
            }
        }
        return array;
    }


    /**
     * Routes a button or checkbox action by the control registered under its command key: a text
     * field opens the image chooser, a combo opens the selection dialog, and the project checkbox
     * toggles the other controls.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        String key = e.getActionCommand();
        Object component = componentMap.get(key);
        if (component instanceof JTextField) {
            chooseImageFile(key);
        } else if (component instanceof JComboBox) {
            openSelectionDialog(key);
        } else if (component instanceof JCheckBox && key.equals("basic.print.project")) {
            setOthersEnabled((JCheckBox)component);
        }
    }

    /**
     * Walks the children of every sibling container, plus one JPanel level deeper. It enables
     * every component that is not a label, except box, when box is cleared, and disables them when
     * box is checked. Each sibling is cast to Container, and the panel must already have a parent.
     */
    public void setOthersEnabled(JCheckBox box) {
        Component[] cs = this.getParent().getComponents();
        boolean b = box.isSelected();
        for (int i = 0; i < cs.length; i++) {
            Component[] ce = ((Container)cs[i]).getComponents();
            for (int j = 0; j < ce.length; j++) {
                if (ce[j] instanceof JPanel) {
                    Component[] co = ((JPanel)ce[j]).getComponents();
                    for (int k = 0; k < co.length; k++) {
                        if (!(co[k] instanceof JLabel)) {
                            co[k].setEnabled(!b);
                        }
                    }
                }
                if (ce[j] != box && !(ce[j] instanceof JLabel)) {
                    ce[j].setEnabled(!b);
                }
            }
        }
    }


    /**
     * Hands the dialog the combo, its first value row, its key and the whole comboValues map, with
     * the main window as owner.
     */
    private void openSelectionDialog(String key) {
        Frame parent    = (Frame)((ComponentWrapper)AppState.uiState.getMainView().
                               getComponent()).getWindow();
        PrintLocationDialog dialog = new PrintLocationDialog(parent);
        dialog.setTitle(getTitle(key));
        dialog.setItems((String[]) comboValues.get(key));
        dialog.setHistoryCombo((JComboBox)componentMap.get(key));
        dialog.setKey(key);
        dialog.setHistoryMap(comboValues);
        dialog.setVisible(true);

    }

    /**
     * Limits the chooser to gif, jpg, jpeg and png images; on approval the absolute path replaces
     * the field's text, and a cancelled dialog leaves the text unchanged.
     */
    private void chooseImageFile(String key) {

        JFileChooser chooser = FileChooserFactory.create(null);
        chooser.setDialogTitle(getTitle(key));
        String[] exts = new String[] {"gif", "jpg", "jpeg", "png"};
        ExtensionFileFilter selectedFilter =
            new ExtensionFileFilter(exts, "graphics");
        chooser.addChoosableFileFilter(selectedFilter);
        chooser.setFileFilter(selectedFilter);

        if (chooser.showOpenDialog(this) ==
            JFileChooser.APPROVE_OPTION) {

            File selectedFile = chooser.getSelectedFile();
            JTextField field = (JTextField)componentMap.get(key);
            field.setText(selectedFile.getAbsolutePath());
        }

    }

    private String getTitle(String key) {
        return AppState.settings.getString(key + ".title");
    }

    private String getButtonLabel(String key) {
        return AppState.settings.getString(key + ".button.label");
    }

    /**
     * A JComboBox listens to its own model, so the model's listener list yields the combo whose
     * model grew. An empty item appended during normalization fires this method again, but that
     * pass finds one empty item and stops.
     */
    @Override
    public void intervalAdded(ListDataEvent e) {
        if (e.getSource() instanceof DefaultComboBoxModel) {
            DefaultComboBoxModel model = (DefaultComboBoxModel)e.getSource();
            ListDataListener[] listeners = model.getListDataListeners();
            for (int i = 0; i < listeners.length; i++) {
                if (listeners[i] instanceof JComboBox) {
                    JComboBox combo = (JComboBox)listeners[i];
                    normalizeEmptyItem(combo);
                }
            }

        }
    }

    @Override
    public void intervalRemoved(ListDataEvent e) {
    }

    @Override
    public void contentsChanged(ListDataEvent e) {
    }

    // keeps exactly one empty item in the combo box
    private void normalizeEmptyItem(JComboBox combo) {
        if (combo == null) {
            return;
        }
        // An empty combo only needs a single empty item.
        if (combo.getItemCount() == 0) {
            combo.addItem("");
            return;
        }
        boolean hasEmptyItem = combo.getItemAt(0).equals("");
        // Index 0 counts first; otherwise the scan from the end keeps the highest empty item and
        // removes lower ones, so ["a", "", "b", ""] becomes ["a", "b", ""]. With no empty item,
        // one is appended.
        for (int i = combo.getItemCount() - 1; i > 0; i--) {
            if (combo.getItemAt(i).equals("")) {
                if (hasEmptyItem) {
                    combo.removeItemAt(i);
                } else {
                    hasEmptyItem = true;
                }
            }
        }
        if (!hasEmptyItem) {
            combo.addItem("");
        }
    }

    /**
     * Only text equal to "true", ignoring case, yields true; null or anything else gives false.
     */
    protected boolean getBoolean(String key) {
        return Boolean.valueOf(lookupValue(key)).booleanValue();

    }

    protected String  getString(String key) {
        return lookupValue(key);
    }

    /**
     * A stored value that is null or not a decimal integer makes Integer.valueOf throw
     * NumberFormatException.
     */
    private int getInt(String key) {
        return Integer.valueOf(lookupValue(key)).intValue();
    }

    /**
     * Double.valueOf throws NullPointerException on null and NumberFormatException on non-numeric
     * text.
     */
    private double getDouble(String key) {
        return Double.valueOf(lookupValue(key)).doubleValue();
    }

    /**
     * Resolves a key in this order. In project mode it tries the style map of the current view's
     * use case, diagram, matrix diagram or table model element, then the current project model,
     * then the settings default. Other view types add nothing, so a key missing from the diagram
     * falls through to the project value.
     */
    private String lookupValue(String key) {
        String value = null;

        if (projectMode) {
            PeerBackedView base = AppState.uiState.getCurrentView();
            if (base instanceof UseCaseEditor) {
                value = ((UseCaseEditor)base).getUseCase().getStyleMapFromKey(key);

            } else if (base instanceof DiagramView) {
                value =
                    ((DiagramView)base).getDiagram().getStyleMapFromKey(key);

            } else if (base instanceof ActivityEditor) {
                value =
                    ((UMatrixDiagram)((ActivityEditor)base).getMatrixDiagram()).
                    getStyleMapFromKey(key);

            } else if (base instanceof TableEditorView) {
                value =
                    ((UModelElementTable)((TableEditorView)base).getModelElement()).getStyleMapFromKey(key);
            }
        }
        if (value == null) {
            value = ModelQueries.getCurrentProjectModel().getStyleMapFromKey(key);
        }

        if (value == null) {
            value = AppState.settings.getDefaultValue(key);
        }
        return value;
    }

    /**
     * Returns null for keys with no registered control, such as the project checkbox outside
     * project mode.
     */
    public Component getComponentForKey(String key) {
        return (Component)componentMap.get(key);
    }
}
