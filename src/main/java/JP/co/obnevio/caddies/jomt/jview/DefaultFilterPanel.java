/*
 * Adds two option kinds to the generic filter panel. One is a checkbox paired with a wrapping text
 * area, for options typed "boolean_with_text_area". The other is a document-font combo filled with
 * the font families installed on this machine. setKeys widens the key list so each text area's
 * content is tracked under its own key, and both overrides add their widgets after the superclass
 * has built its own.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import unnamed.ScaledTextArea;

public class DefaultFilterPanel extends FilterPanel {

    public DefaultFilterPanel() {
        super();
    }


    @Override
    public void setKeys(List arData) {
        keys = arData;
        // Loops over an array snapshot because keys are appended to arData inside the loop; keys
        // and arData are the same list, so the added keys land in keys too. Example: ["a", "b"]
        // with "a" typed boolean_with_text_area becomes ["a", "b", "a.text"].
        Object[] arr = keys.toArray();
        // options with a text area also store the text under "<key>.text"
        for(int i = 0; i < arr.length; i++) {
            String key = (String) arr[i];
            String type = getType(key);
            if("boolean_with_text_area".equals(type)) {
                arData.add(key + ".text");
            }
        }
    }

    @Override
    protected void addOption(GridBagLayout gridbag, GridBagConstraints c,
            String key) {
        super.addOption(gridbag, c, key);
        String type = getType(key);
        if("boolean_with_text_area".equals(type)) {
            addTextAreaOption(gridbag, c, key);
        }
    }

    /**
     * The checkbox is registered under the option key and the text area under "<key>.text", the
     * extra key setKeys added.
     */
    private void addTextAreaOption(GridBagLayout gridbag, GridBagConstraints c,
            String key) {
        JCheckBox cb = new JCheckBox(getLabel(key),getBoolean(key));
        add(cb);
        components.put(key,cb);

        // REMAINDER makes the scroll pane fill the rest of the current grid row.
        c.gridwidth = GridBagConstraints.REMAINDER;
        JTextArea ta = new ScaledTextArea();
        ta.addMouseListener(mouseListener);
        ta.setLineWrap(true);
        ta.setWrapStyleWord(true);
        ta.setText(getString(key + ".text"));
        JScrollPane p = new JScrollPane(ta);
        p.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        p.setPreferredSize(new Dimension(300,150));
        gridbag.setConstraints(p,c);
        add(p);
        components.put(key + ".text",ta);
        p.doLayout();
    }

    @Override
    protected void addComboOption(GridBagLayout gridbag, GridBagConstraints c,
            String key) {
        super.addComboOption(gridbag, c, key);
// The superclass has already created and registered this combo, so it is fetched back from
// components and filled with font families.
if(key.equals("ui.export_rtf.group.font.document_font")) {
            JComboBox cmb = (JComboBox) components.get(key);
            String[] names = GraphicsEnvironment.getLocalGraphicsEnvironment().
                                getAvailableFontFamilyNames();
            for(int i = 0; i < names.length; i++) {
                PropertyEntry item = new PropertyEntry(this,names[i],names[i]);
                cmb.addItem(item);
                // Preselects the family equal to the stored "<key>.selected" value; if no family
                // matches, this loop selects nothing.
                if(names[i].equals(getString(key + ".selected"))) {
                    cmb.setSelectedItem(item);
                }
            }
            cmb.setPreferredSize(new Dimension(200,20));

        }
    }

}
