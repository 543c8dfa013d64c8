package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.golf.util.ConfigReader;
import JP.co.obnevio.caddies.golf.util.GolfProperties;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jview.IconFactory;

import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.FocusActionNotifier;

public class UCDescriptionProperty extends GolfProperties {

    private static final Logger logger = LoggerFactory.getLogger(UCDescriptionProperty.class);

    private static final long serialVersionUID = -8915519005455687972L;

    /**
     * default properties
     */
    private ConfigReader defaultResourceBundle;

    /**
     * property has been loaded.
     */
    public static boolean hasLoaded = false;

    /**
     * property value
     */
    private static UCDescriptionProperty prop = new UCDescriptionProperty();

    /**
     * path of the properties file
     */
    protected String fileName = null;

    /**
     * Default Constructor
     */
    private UCDescriptionProperty() {
        super();

        MessageBundles.loadResources();
        defaultResourceBundle = MessageBundles.getUcDescriptionProps();
        fileName = getLocation() + File.separator + PROP_FILE_NAME;

        // The static flag is checked before loading, so a fresh instance only reads the file when
        // no earlier load has succeeded; reLoad clears it first to force a read.
        if (!hasLoaded) {
            load(fileName);
        }
    }

    /**
     * reload the property.
     */
    public static void reLoad() {
        // The flag must be cleared before constructing, otherwise the new instance would skip
        // reading the user file and keep only the bundled defaults.
        hasLoaded = false;
        prop = new UCDescriptionProperty();
    }

    /**
     * Returns the shared instance.
     * 
     * @return the shared instance
     */
    public static UCDescriptionProperty getInstance() {
        return prop;
    }

    /**
     * Load the properties file.
     * 
     * @param strFileName
     */
    public void load(String strFileName) {
        // A missing or unreadable file is ignored silently and hasLoaded stays false, so lookups
        // then fall back to the bundled defaults alone.
        try {
            InputStream in = new FileInputStream(strFileName);
            load(in);
            // Set only after a successful read, so a failed load leaves later constructions free
            // to retry.
            hasLoaded = true;
        } catch (Exception e) {
        }
    }

    private static final String PROP_FILE_NAME = "UCDescriptionProp.properties";

    /**
     * Return configuration file location.
     * 
     * @return String of file location
     */
    private String getLocation() {
        return MessageBundles.getUserConfigPath();
    }

    /**
     * Stores this properties to a file.
     * 
     * If file name is null, this storing as default name in default directory.
     * 
     * @param strFileName
     */
    public void store(String strFileName) {
        // A null name writes back to the user config file this instance was built with.
        if (strFileName == null) {
            strFileName = fileName;
        }
        try {
            logger.info("file: {}", strFileName);
            OutputStream out = new FileOutputStream(strFileName);
            store(out, null);
        } catch (Exception e) {
            logger.error("error has occurred", e);
        }
    }

    /**
     * get template name of specified key
     * @param key
     */
    public String getTemplateName(String key) {
        return getDefaultString(key + ".name.label");
    }

    /**
     * get keys of template items of specified key
     * @param key
     */
    public String[] getTemplateItems(String key) {
        return getSubKeys(key + ".items");
    }

    /**
     * get keys of initial items
     */
    public String[] getItems() {
        // The key is spelled "descritption" here, unlike the "uc_description" keys used elsewhere;
        // lookups depend on that exact spelling.
        return getSubKeys("uc_descritption.items");
    }

    /**
     * get description of the item which key is specified as a param value.
     */
    public String getDescription(String key) {
        // A missing description gives an empty string rather than null, and surrounding whitespace
        // is trimmed.
        String desc = getDefaultString(key + ".description.label");
        if (desc == null) {
            return "";
        }
        return desc.trim();
    }

    /**
     * get tag value of the item which key is specified as a param value.
     */
    public String getTagValue(String key) {
        String tag = getDefaultString(key + ".tag");
        if (tag == null) {
            return "";
        }
        return tag.trim();
    }

    /**
     * get label value of the item which key is specified as a param value.
     */
    public String getLabelValue(String key) {
        String label = getDefaultString(key + ".label");
        return label;
    }

    /**
     * get option value of the item which key is specified as a param value.
     */
    public String getOptionValue(String key) {
        // Unlike the tag and description getters, this has no null check, so a key with no
        // ".option" value in either source throws a NullPointerException.
        String option = getDefaultString(key + ".option").trim();
        return option;
    }

    /**
     * @param key
     * @return int
     */
    public int getInitialLineHeight(String key) {
        return getDefaultInt(key + ".initialLineHeight");
    }

    /**
     * @param key
     * @param number
     * @return int
     */
    public int getInitialLineHeightWithDefault(String key, int number) {
        return getDefaultIntWithDefault(key + ".initialLineHeight", number);
    }

    /**
     * @param key
     * @return is editable cell
     */
    public boolean getIsEditable(String key) {
        return getDefaultBoolean(key + ".editable");
    }

    /**
     * @param key
     * @return initial value
     */
    public String getInitialValue(String key) {
        String initialValue = getDefaultString(key + ".initialValue");

        if (initialValue == null) {
            initialValue = "";
        }

        return initialValue;
    }

    /**
     * get the sub keys listed in the value of the specified key
     * @param key
     */
    public String[] getSubKeys(String key) {
        // A missing key gives an empty array, so callers can loop without a null check.
        String keyvalue = getDefaultString(key);
        if (keyvalue != null) {
            return CollectionUtil.split(keyvalue);
        }
        return new String[0];
    }

    /**
     * get default property value.
     * @param key
     * @return String
     */
    public String getDefaultString(String key) {
        return getDefaultValue(key);
    }

    /**
     * get default property value.
     * @param key
     * @return int
     */
    public int getDefaultInt(String key) {
        // The string goes to parseInt without a fallback; use getDefaultIntWithDefault when the
        // key may be absent or not a number.
        return parseInt(getDefaultValue(key));
    }

    /**
     * get default property value.
     * @param key
     * @param defaultNumber
     * @return int
     */
    public int getDefaultIntWithDefault(String key, int defaultNumber) {
        return parseIntWithDefault(getDefaultValue(key), defaultNumber);
    }

    /**
     * convert str to int.
     * @param str
     * @return int
     */
    protected int parseIntWithDefault(String str, int def) {
        // Any failure, including a null or non-numeric string, returns def. For example, "abc"
        // with def 3 returns 3.
        try {
            return Integer.parseInt(str);
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * get default property boolean value.
     * @param key
     * @return boolean
     */
    public boolean getDefaultBoolean(String key) {
        return toBoolean(getDefaultValue(key));
    }

    /**
     * Get default property value, if the value has not stored in profile, get from default property.
     * @param key
     * @return String
     */
    public String getDefaultValue(String key) {
        // A value in the user file takes precedence; the bundled defaults are read only when the
        // key is absent there.
        String value = null;
        value = getString(key);

        if (value != null) {
            return value;
        } else {
            return defaultResourceBundle.getValue(key);
        }
    }

    /**
     * get applied template name
     * @return the applied template name
     */
    public String getAppliedTemplateName() {
        String appliedTempKey = getDefaultString("uc_description.applied");

        if (appliedTempKey != null) {
            return getDefaultString(appliedTempKey + ".name.label");
        } else {
            return null;
        }
    }

    /**
     * @param initialValue
     * @return JComboBox
     */
    public JComboBox createUseCaseLevelComboBox(String initialValue) {
        JComboBox combo = createUseCaseLevelComboBox();
        // indexOf returns -1 for a value not among the options, and setSelectedIndex(-1) leaves
        // the combo box with nothing selected.
        combo.setSelectedIndex(getUseCaseLevelComboBoxStrings().indexOf(initialValue));
        return combo;
    }

    /**
     * @return JComboBox
     */
    public JComboBox createUseCaseLevelComboBox() {
        String[] options = UCDescriptionTemplateItem.getUseCaseLevelOptions();
        ImageIcon[] icons = new ImageIcon[options.length];
        for (int i = 0; i < options.length; i++) {
            // The cast assumes IconFactory returns an ImageIcon. A null icon stays null in the
            // array and is drawn by the renderer's null branch.
            icons[i] = (ImageIcon) getUseCaseLevelIcon(options[i]);
            if (icons[i] != null) {
                // The title is stored as the icon description because the renderer reads its label
                // text from there.
                icons[i].setDescription(getUseCaseLevelTitle(options[i]));
            }
        }
        JComboBox combo = new JComboBox(icons);
        combo.setRenderer(new ComboBoxRenderer());
        // Losing focus fires the "UCDescriptionUpdate" action, which lets edits in the combo box
        // be picked up.
        combo.addFocusListener(new FocusActionNotifier("UCDescriptionUpdate"));

        combo.setSelectedIndex(0);
        return combo;
    }

    /**
     * @return List
     */
    public List getUseCaseLevelComboBoxStrings() {
        List values = new ArrayList();
        String[] options = UCDescriptionTemplateItem.getUseCaseLevelOptions();
        for (int i = 0; i < options.length; i++) {
            values.add(options[i]);
        }

        return values;
    }

    /**
     * @param key
     * @return Icon
     */
    public Icon getUseCaseLevelIcon(String key) {
        return IconFactory.getIcon(key + "_icon");
    }

    /**
     * @param key
     * @return String
     */
    public String getUseCaseLevelTitle(String key) {
        // With no label configured, the option key itself is shown as the title.
        String temp = getDefaultValue("uc.description.usecase_level.option." + key + ".label");
        if (temp == null) {
            return key;
        }
        return temp;
    }

    /**
     * Renders use case level icons together with their titles.
     */
    public class ComboBoxRenderer extends JLabel implements ListCellRenderer {
        private static final long serialVersionUID = -3044429870807366281L;

        /** Creates a new instance of ComboBoxRenderer */
        public ComboBoxRenderer() {
            super();
            setOpaque(true);
            setVerticalAlignment(CENTER);
        }

        /**
         * @return Component
         */
        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                boolean cellHasFocus) {

            if (isSelected) {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            } else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }

            // A null value comes from an option with no icon; it is shown with the first option's
            // title. That branch reads options[0], so it fails if there are no options.
            if (value != null) {
                ImageIcon icon = (ImageIcon) value;
                setText(icon.getDescription());
                setIcon(icon);
            } else {
                String[] options = UCDescriptionTemplateItem.getUseCaseLevelOptions();
                setText(getUseCaseLevelTitle(options[0]));
                setIcon(null);
            }
            return this;
        }
    }
}
