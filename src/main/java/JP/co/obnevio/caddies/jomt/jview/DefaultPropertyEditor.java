/*
 * Edits the project-wide default style values in a GridBagLayout panel, reading current values
 * from ProjectStyles instead of the superclass source, except for keys ending in .label. setKeys
 * must run before the rows are built, because it adds a companion key.text entry for each key of
 * type boolean_with_text_area, which addProperty later fills with a checkbox and a wrapping text
 * area. Each widget it creates is stored in components under its key, the text area under
 * key.text.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.ProjectStyles;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import unnamed.IColorValue;
import unnamed.ScaledTextArea;

/**
 * 既定値編集エディタ.
 */
public class DefaultPropertyEditor extends PropertyEditor {

    /**
     * Keeps the caller's list itself and appends to it, looping over an array snapshot so the
     * added entries neither disturb the loop nor get revisited; for example [a], with a of type
     * boolean_with_text_area, becomes [a, a.text].
     */
    @Override
    public void setKeys(List keys) {
        this.keys = keys;
        Object[] keyArray = this.keys.toArray();
        for (int i = 0; i < keyArray.length; i++) {
            String key = (String) keyArray[i];
            String category = getType(key);
            if("boolean_with_text_area".equals(category)) {
                this.keys.add(key + ".text");
            }
        }
    }
    
    @Override
    protected void addProperty(
        GridBagLayout layout,
        GridBagConstraints c,
        String key) {
            // Only keys whose settings flag key.project is true, or style buttons, get a row. The
            // text area option is added after the superclass row so it follows that row.
            if(AppState.settings.getBoolean(key + ".project")
                    || "style_button".equals(getType(key))) {
                super.addProperty(layout, c, key);
                if ("boolean_with_text_area".equals(getType(key))) {
                    addTextAreaOption(layout, c, key);
                }
            }
    }
    
    private void addTextAreaOption(
        GridBagLayout layout,
        GridBagConstraints c,
        String key) {
            JCheckBox check = new JCheckBox(getLabel(key), readEnabled(key));
            
            add(check);
            components.put(key, check);
            
            c.gridwidth = GridBagConstraints.REMAINDER; //end row
            JTextArea textarea = new ScaledTextArea();
            textarea.setLineWrap(true);
            textarea.setWrapStyleWord(true);
            // The text is read from ProjectStyles under key.text, the companion key that setKeys
            // appended.
            textarea.setText(readValue(key + ".text"));
            JScrollPane scrollpanel = new JScrollPane(textarea);
            // With horizontal scrolling off, long lines wrap at word boundaries inside the fixed
            // 300 by 150 viewport.
            scrollpanel.setHorizontalScrollBarPolicy(
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            scrollpanel.setPreferredSize(new Dimension(300, 150));
            layout.setConstraints(scrollpanel, c);
            add(scrollpanel);
            
            // Stored under key.text so its value is kept apart from the checkbox stored under key.
            components.put(key + ".text", textarea);
            scrollpanel.doLayout();
    }

    @Override
    protected void addComboBox(
        GridBagLayout layout,
        GridBagConstraints c,
        String key) {
            super.addComboBox(layout, c, key);
            // Only the document font combo gets extra entries: one per installed font family, with
            // the family name as both label and value. The entry equal to the stored key.selected
            // value becomes the selection.
            if(key.equals("ui.export_rtf.group.font.document_font")) {
                JComboBox combobox = (JComboBox) components.get(key);
                GraphicsEnvironment env = GraphicsEnvironment.
                getLocalGraphicsEnvironment();
                String[] fonts = env.getAvailableFontFamilyNames();
                for(int i = 0; i < fonts.length; i++) {
                    PropertyEntry item = new PropertyEntry(this, fonts[i], fonts[i]);
                    combobox.addItem(item);
                    String selectedFont = readValue(key + ".selected");
                    if(fonts[i].equals(selectedFont)) {
                        combobox.setSelectedItem(item);
                    }
                }
                combobox.setPreferredSize(new Dimension(200, 20));
            }
    }
        
    
    @Override
    protected void addCheckBox(
        GridBagLayout layout,
        GridBagConstraints c,
        String key) {
            JCheckBox check = new JCheckBox(getLabel(key), readEnabled(key));
            bindCheckBox(check, key);
            // Ends the row, so each checkbox takes a full grid line.
            c.gridwidth = GridBagConstraints.REMAINDER; //end row
            layout.setConstraints(check, c);
            add(check);
            components.put(key, check);
    }
    
    
    @Override
    protected JComponent addPropertyLabel(
        GridBagLayout layout,
        GridBagConstraints c,
        String key) {
        JLabel lbl = new JLabel(getLabel(key));
        lbl.setBorder(
            BorderFactory.createEmptyBorder(0, 1, 0, 5));
        // As the next-to-last cell, the label leaves the rest of the row to the value component
        // added after it. The empty border puts 1 pixel before the text and 5 after it.
        c.gridwidth = GridBagConstraints.RELATIVE; //next-to-last
        layout.setConstraints(lbl, c);
        add(lbl);
        return lbl;

    }
    
    @Override
    protected boolean readEnabled(String key) {
        return ProjectStyles.getBooleanStyle(key);
    }
    
    @Override
    protected IColorValue readColor(String key) {
        return ProjectStyles.getColorStyle(key);
    }
    
    @Override
    protected String readValue(String key) {
        // Label keys such as a.label (length 7, last match at 1, and 7 - 6 = 1) go to the
        // superclass. Other keys are read as style values.
        if( (key != null) && (key.lastIndexOf(".label") == key.length() - ".label".length()) ) {
            return super.readValue(key);
        } else {
            return ProjectStyles.getStringStyle(key);
        }
    }
    
}
