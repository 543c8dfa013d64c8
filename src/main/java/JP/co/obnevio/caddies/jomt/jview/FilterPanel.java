package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Iterator;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.text.JTextComponent;

import unnamed.IColorValue;

/**
 * Property editor used by the filter, option and print panels. It offers PropertyEditor's
 * steps under the names those panels override: each step below hands on to the next one and
 * finally to PropertyEditor, so a panel overriding any of them takes part in the layout.
 */
public class FilterPanel extends PropertyEditor {

    public void setItems(List keys) {
        setKeys(keys);
    }

    public void registerTextKeys(List keys) {
        setKeys(keys);
    }

    public void buildLayout() {
        rebuild();
    }

    /**
     * Lays the items out again from the current settings: the alias filter and search option
     * dialogs call it on a panel that is not yet laid out.
     */
    public void reset() {
        rebuild();
    }

    public void loadValues() {
        reloadValues();
    }

    @Override
    protected void addProperty(GridBagLayout gridbag, GridBagConstraints c, String key) {
        addOption(gridbag, c, key);
    }

    protected void addOption(GridBagLayout gridbag, GridBagConstraints c, String key) {
        addControl(gridbag, c, key);
    }

    protected void addControl(GridBagLayout gridbag, GridBagConstraints c, String key) {
        layoutItem(gridbag, c, key);
    }

    protected void layoutItem(GridBagLayout gridbag, GridBagConstraints c, String key) {
        super.addProperty(gridbag, c, key);
    }

    @Override
    protected void addComboBox(GridBagLayout gridbag, GridBagConstraints c, String key) {
        addComboOption(gridbag, c, key);
    }

    protected void addComboOption(GridBagLayout gridbag, GridBagConstraints c, String key) {
        super.addComboBox(gridbag, c, key);
    }

    @Override
    protected boolean readEnabled(String key) {
        return getBoolean(key);
    }

    protected boolean getBoolean(String key) {
        return super.readEnabled(key);
    }

    @Override
    protected String readValue(String key) {
        return getString(key);
    }

    protected String getString(String key) {
        return super.readValue(key);
    }

    @Override
    protected IColorValue readColor(String key) {
        return getValue(key);
    }

    protected IColorValue getValue(String key) {
        return super.readColor(key);
    }
}
