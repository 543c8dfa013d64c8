package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.jomt.jview.UseCaseTableModel;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Use case description template stored in {@link UCDescriptionProperty}.
 */
public class UCDescriptionTemplate extends Template {
    private static final long serialVersionUID = 8994801503979655172L;

    private static List builtInTemplates = null;

    /** The prop. */
    private static UCDescriptionProperty prop = UCDescriptionProperty.getInstance();

    /** The key. */
    private String key;

    /** The is import key. */
    private static boolean isImportKey = false;

    /** The const item width. */
    private static final int ITEM_WIDTH = 150;

    /** The const value width. */
    private static final int VALUE_WIDTH = 450;

    /**
     * Instantiates a new uC description template.
     */
    private UCDescriptionTemplate() {
        super();
    }

    /**
     * Instantiates a new uC description template.
     * 
     * @param name the name
     */
    private UCDescriptionTemplate(String name) {
        super(name);
    }

    /**
     * Instantiates a new uC description template.
     * 
     * @param name the name
     * @param template the template
     */
    public UCDescriptionTemplate(String name, UCDescriptionTemplate template) {
        super(name, template);
        key = getDifferentKey();
    }

    /**
     * Gets the different key.
     * 
     * @return the different key
     */
    private static String getDifferentKey() {
        // The list holds only customized template keys, so a generated key is checked against
        // those alone. The loop tries customized0, customized1 and so on, and stops at the first
        // unused one.
        List registeredKeys = getAllKeys();
        int count = 0;
        while (true) {
            String newKey = "uc_description.customized.customized" + count;
            if (!registeredKeys.contains(newKey)) {
                return newKey;
            }
            count++;
        }
    }

    /**
     * Gets the all keys.
     * 
     * @return the all keys
     */
    private static List getAllKeys() {
        List keys = new ArrayList();
        List templates = getCustomizedTemplates();
        Iterator it = templates.iterator();
        while (it.hasNext()) {
            UCDescriptionTemplate temp = (UCDescriptionTemplate) it.next();
            keys.add(temp.getKey());
        }
        return keys;
    }

    /**
     * Gets the default template.
     * 
     * @return the default template
     */
    public static UCDescriptionTemplate getDefaultTemplate() {
        // This throws if no built-in template has a name, because the list is then empty.
        return (UCDescriptionTemplate) getBuiltInTemplates().get(0);
    }

    /**
     * Import templates from the specified file.
     * 
     * @param path the path
     * @return the uC description template[]
     */
    public static UCDescriptionTemplate[] importTemplate(String path) {
        List templateList = new ArrayList();

        // While this flag is set, store() leaves the customized key list alone;
        // mergeCustomizedkeys then updates that list in the backup copy.
        isImportKey = true;

        // The shared properties are cleared and reused to parse the file, so the current state is
        // kept in this copy and restored at the end.
        UCDescriptionProperty backupProp = (UCDescriptionProperty) prop.clone();
        List registeredKeys = getAllCustomizedKeys();
        List registeredNames = getAllNames();

        prop.clear();
        prop.load(path);

        String[] keys = prop.getSubKeys("uc_description.customized");
        // This snapshots the file's contents before clearing, so each imported template can be
        // built from the file alone.
        UCDescriptionProperty propInFile = (UCDescriptionProperty) prop.clone();
        prop.clear();

        UCDescriptionTemplate template = null;
        for (int i = 0; i < keys.length; i++) {
            String key = keys[i];
            // createTemplate returns null for an entry with no name, and such an entry is skipped.
            template = createTemplate(propInFile, key);
            if (template == null) {
                continue;
            }

            // check the template key and name unique or not.
            String newName = getDifferentName(template.getName(), registeredNames);
            if (!newName.equals(template.getName())) {
                template.setName(newName);
            }
            String newKey = getDifferentKey(key, registeredKeys);
            if (!newKey.equals(template.getKey())) {
                template.setKey(newKey);
            }

            templateList.add(template);

            // The new name and key are recorded so that later entries from the same file are also
            // renamed.
            if (!registeredKeys.contains(newKey)) {
                registeredKeys.add(newKey);
            }
            if (!registeredNames.contains(newName)) {
                registeredNames.add(newName);
            }
            // store() writes into prop, which was cleared, and saves to the user file; the merged
            // state is written over it after the loop.
            template.store();
            mergeCustomizedkeys(backupProp, newKey);

            // After each entry the applied key is set again, so the last imported template becomes
            // the applied one.
            modifyCustomizedAppliedkey(backupProp, newKey);
        }
        isImportKey = false;
        // This merges the backup with the imported template entries still held in prop; the
        // backup's values win for any shared key.
        prop.putAll(backupProp);
        prop.store(null);

        // The array holds exactly one template per customized key listed in the file, after any
        // renaming.
        return (UCDescriptionTemplate[]) templateList.toArray(new UCDescriptionTemplate[0]);
    }

    /**
     * Modify customized appliedkey.
     * 
     * @param backupProp the backup prop
     * @param newKey the new key
     */
    private static void modifyCustomizedAppliedkey(UCDescriptionProperty backupProp, String newKey) {
        backupProp.setString("uc_description.applied", newKey);
    }

    /**
     * Gets the all customized keys.
     * 
     * @return the all customized keys
     */
    private static List getAllCustomizedKeys() {
        String[] customizedKeys = null;
        List keys = new ArrayList();

        customizedKeys = prop.getSubKeys("uc_description.customized");

        for (int j = 0; j < customizedKeys.length; j++) {
            String newCustomizedKey = customizedKeys[j];
            if (newCustomizedKey != null) {
                if (!keys.contains(newCustomizedKey)) {
                    keys.add(newCustomizedKey);
                }
            }
        }

        return keys;
    }

    /**
     * Merge customizedkeys.
     * 
     * @param backupProp the backup prop
     * @param newKey the new key
     */
    private static void mergeCustomizedkeys(UCDescriptionProperty backupProp, String newKey) {
        String[] customizedKeys = null;
        List keys = new ArrayList();

        customizedKeys = backupProp.getSubKeys("uc_description.customized");

        for (int j = 0; j < customizedKeys.length; j++) {
            String newCustomizedKey = customizedKeys[j];
            if (newCustomizedKey != null) {
                if (!keys.contains(newCustomizedKey)) {
                    keys.add(newCustomizedKey);
                }
            }
        }

        // newKey is appended without a duplicate check, but getDifferentKey has already made sure
        // it is not registered.
        keys.add(newKey);
        StringBuilder sb = new StringBuilder();
        Iterator it = keys.iterator();
        while (it.hasNext()) {
            String item = (String) it.next();
            sb.append(item);
            if (it.hasNext()) {
                sb.append(" ");
            }
        }

        backupProp.setString("uc_description.customized", sb.toString());
    }

    /**
     * Modify the new key if key has stored. Two keys can't be the same.
     * 
     * @param newKey String the new key will be used to store this class.
     * @param registeredKeys List the key list has stored in this Property.
     * @return String the key will be used to store this class.
     */
    private static String getDifferentKey(String newKey, List registeredKeys) {
        if (!registeredKeys.contains(newKey)) {
            return newKey;
        }
        int count = 0;
        while (true) {
            // A clashing key is replaced by the first free customizedN name, not derived from the
            // original key.
            String tmpKey = "uc_description.customized.customized" + count;
            if (!registeredKeys.contains(tmpKey)) {
                return tmpKey;
            }
            count++;
        }
    }

    /**
     * Modify the new name if name has stored. Two names can't be the same.
     * 
     * @param newName String the new name will be used to store this class.
     * @param registeredNames List the names has stored in this Property.
     * @return String the name will be used to store this class.
     */
    private static String getDifferentName(String newName, List registeredNames) {
        if (!registeredNames.contains(newName)) {
            return newName;
        }
        int count = 0;
        while (true) {
            // For example, "Basic" with "Basic" and "Basic(0)" already taken becomes "Basic(1)".
            String tmpName = newName + "(" + count + ")";
            if (!registeredNames.contains(tmpName)) {
                return tmpName;
            }
            count++;
        }
    }

    /**
     * Gets the all names.
     * 
     * @return the all names
     */
    private static List getAllNames() {
        List names = new ArrayList();
        List templates = getAllTemplates();
        Iterator it = templates.iterator();
        while (it.hasNext()) {
            UCDescriptionTemplate temp = (UCDescriptionTemplate) it.next();
            names.add(temp.getName());
        }
        return names;
    }

    /**
     * Export template.
     * 
     * @param path the path
     */
    public void export(String path) {
        UCDescriptionProperty tempProp = (UCDescriptionProperty) prop.clone();
        // Clearing first means the exported file holds only this template's entries.
        prop.clear();
        store(path);
        // The pre-export snapshot is restored and saved back to the user file, undoing the cleared
        // state that store(path) left behind.
        prop.clear();
        prop.putAll(tempProp);
        prop.store(null);
    }

    /**
     * store this template.
     */
    public void store() {
        store(null);
    }

    /**
     * store this template.
     * 
     * @param strFileName the str file name
     */
    private void store(String strFileName) {
        // A built-in template replaces the whole customized list with its own key. A customized
        // key is appended only if it is not already listed, which keeps the space-separated list
        // free of duplicates.
        if (!isImportKey) {
            if (isBuiltInTemplate()) {
                prop.setString("uc_description.customized", key);
            } else if (isNewKey()) {
                final String propKey = "uc_description.customized";
                String value = prop.getDefaultString(propKey);
                if (value != null) {
                    value += " " + key;
                } else {
                    value = key;
                }
                prop.setString(propKey, value);
            }
        }
        prop.setString(key + ".name.label", getName());

        List itemKeys = new ArrayList();
        Iterator it = getAllTemplateItems();
        while (it.hasNext()) {
            UCDescriptionTemplateItem item = (UCDescriptionTemplateItem) it.next();
            String itemKey = key + ".items." + item.getKey();

            itemKeys.add(itemKey);

            prop.setString(itemKey + ".tag", item.getTag());
            prop.setString(itemKey + ".label", item.getLabel());
            prop.setString(itemKey + ".editable", String.valueOf(item.isEditable()));
            prop.setString(itemKey + ".option", item.getOption());
            prop.setString(itemKey + ".initialValue", item.getInitialValue());
            prop.setString(itemKey + ".initialLineHeight", "" + item.getInitialLineHeight());
            prop.setString(itemKey + ".description.label", "" + item.getDescription());
        }

        // getString leaves a trailing space, for example "a.items.x a.items.y ", which the split
        // in getSubKeys is expected to tolerate.
        prop.setString(key + ".items", getString(itemKeys));

        prop.store(strFileName);
    }

    /**
     * Checks if is new key.
     * 
     * @return true, if is new key
     */
    private boolean isNewKey() {
        String[] valuesInMem = prop.getSubKeys("uc_description.customized");
        for (int i = 0; i < valuesInMem.length; i++) {
            if (valuesInMem[i].equals(key)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks if is built in template.
     * 
     * @return true, if is built in template
     */
    public boolean isBuiltInTemplate() {
        return key.startsWith("uc_description.built_in");
    }

    /**
     * apply this description.
     */
    public void apply() {
        prop.setString("uc_description.applied", getKey());
        prop.store(null);
    }

    /**
     * remove the specified item.
     * 
     * @param itemName the item name
     */
    public void removeItemFromProp(String itemName) {
        // Only entries for this item key are removed. store() then rewrites the items list from
        // the template's current items.
        removeItem(itemName);
        store();
    }

    /**
     * Removes the item.
     * 
     * @param itemKey the item key
     */
    private void removeItem(String itemKey) {
        String strKey = key + ".items." + itemKey;
        prop.remove(strKey + ".tag");
        prop.remove(strKey + ".label");
        prop.remove(strKey + ".option");
        prop.remove(strKey + ".editable");
        prop.remove(strKey + ".initialValue");
        prop.remove(strKey + ".initialLineHeight");
        prop.remove(strKey + ".description.label");
    }

    /**
     * Removes this template from the properties.
     */
    public void remove() {
        String[] customizedKeys = prop.getSubKeys("uc_description.customized");
        List newKeys = new ArrayList();
        for (int i = 0; i < customizedKeys.length; i++) {
            // Every occurrence of this key is dropped, so duplicates left in the list are removed
            // too.
            if (!customizedKeys[i].equals(key)) {
                newKeys.add(customizedKeys[i]);
            }
        }

        prop.setString("uc_description.customized", getString(newKeys));
        prop.remove(key + ".name.label");
        prop.remove(key + ".items");
        Iterator it = getAllTemplateItems();
        while (it.hasNext()) {
            UCDescriptionTemplateItem item = (UCDescriptionTemplateItem) it.next();
            removeItem(item.getKey());
        }

        prop.store(null);
    }

    /**
     * Gets the string.
     * 
     * @param list the list
     * @return the string
     */
    private String getString(List list) {
        StringBuilder sb = new StringBuilder();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            String value = (String) it.next();
            sb.append(value);
            sb.append(" ");
        }
        return sb.toString();
    }

    /**
     * Gets the customized template.
     * 
     * @return the customized template
     */
    public static List getCustomizedTemplates() {
        return getTemplates("uc_description.customized");
    }

    /**
     * Gets the all template.
     * 
     * @return the all template
     */
    public static List getAllTemplates() {
        List list = new ArrayList();
        list.addAll(getBuiltInTemplates());
        list.addAll(getCustomizedTemplates());
        return list;
    }

    /**
     * Gets the built in template.
     * 
     * @return the built in template
     */
    public static List getBuiltInTemplates() {
        if (builtInTemplates == null) {
            // Built-in templates are cached on first use and not reread after the properties are
            // reloaded.
            builtInTemplates = getTemplates("uc_description.built_in");
        }
        return builtInTemplates;
    }

    /**
     * Gets the templates.
     * 
     * @param templateKey the template key
     * @return the templates
     */
    private static List getTemplates(String templateKey) {
        List templates = new ArrayList();
        String[] keys = prop.getSubKeys(templateKey);
        if (keys != null) {
            for (int i = 0; i < keys.length; i++) {
                // Duplicate keys in the list are skipped, so each template appears once, at its
                // first position.
                if (!isSameWithPrevious(keys, i)) {
                    UCDescriptionTemplate temp = createTemplate(keys[i]);
                    if (temp != null) {
                        templates.add(temp);
                    }
                }
            }
        }
        return templates;
    }

    /**
     * Checks if is same with previous.
     * 
     * @param keys the keys
     * @param pos the pos
     * @return true, if is same with previous
     */
    private static boolean isSameWithPrevious(String[] keys, int pos) {
        for (int i = 0; i < pos; i++) {
            if (keys[i].equals(keys[pos])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Creates the template stored under the specified key.
     * 
     * @param key the key
     * @return the template, or null if it has no name
     */
    private static UCDescriptionTemplate createTemplate(String key) {
        String name = prop.getTemplateName(key);
        if (name == null || name.equals("")) {
            return null;
        }
        UCDescriptionTemplate template = new UCDescriptionTemplate(name);
        template.setKey(key);

        String[] itemKeys = prop.getTemplateItems(key);
        for (int i = 0; i < itemKeys.length; i++) {
            UCDescriptionTemplateItem item = UCDescriptionTemplateItem.createItem(prop, itemKeys[i]);
            if (item != null) {
                template.addTemplateItem(item);
            }
        }

        return template;
    }

    /**
     * Creates the template.
     * 
     * @param importProp the import prop
     * @param key the key
     * @return the uC description template
     */
    private static UCDescriptionTemplate createTemplate(UCDescriptionProperty importProp, String key) {
        String name = importProp.getTemplateName(key);
        if (name == null || name.equals("")) {
            return null;
        }
        UCDescriptionTemplate template = new UCDescriptionTemplate(name);
        template.setKey(key);

        String[] itemKeys = importProp.getTemplateItems(key);
        for (int i = 0; i < itemKeys.length; i++) {
            UCDescriptionTemplateItem item = UCDescriptionTemplateItem.createItem(importProp, itemKeys[i]);
            if (item != null) {
                template.addTemplateItem(item);
            }
        }

        return template;
    }

    /**
     * Sets the key.
     * 
     * @param newKey the new key
     */
    private void setKey(String newKey) {
        key = newKey;
    }

    /**
     * Gets the key.
     * 
     * @return the key
     */
    public String getKey() {
        return key;
    }

    /**
     * Gets the item width.
     * 
     * @return the item width
     */
    public int getItemWidth() {
        return ITEM_WIDTH;
    }

    /**
     * Gets the value width.
     * 
     * @return the value width
     */
    public int getValueWidth() {
        return VALUE_WIDTH;
    }

    /**
     * Checks if is applied.
     * 
     * @return true, if is applied
     */
    public boolean isApplied() {
        String appliedKey = prop.getDefaultString("uc_description.applied");
        if (appliedKey == null) {
            // When nothing has been applied, every built-in template reports itself as applied,
            // not only the default one.
            return isBuiltInTemplate();
        }
        return appliedKey.equals(getKey());
    }

    /**
     * Gets the applied template.
     * 
     * @return the applied template
     */
    public static UCDescriptionTemplate getAppliedTemplate() {
        String key = prop.getDefaultString("uc_description.applied");
        if (key == null || key.equals("")) {
            return getDefaultTemplate();
        }
        List templates = new ArrayList();
        // Customized templates are searched first, so on a shared key the customized one is
        // returned. An unknown key falls back to the default template.
        templates.addAll(getCustomizedTemplates());
        templates.addAll(getBuiltInTemplates());
        Iterator it = templates.iterator();
        while (it.hasNext()) {
            UCDescriptionTemplate template = (UCDescriptionTemplate) it.next();
            if (template.getKey() == null) {
                continue;
            }
            if (template.getKey().equals(key)) {
                return template;
            }
        }
        return getDefaultTemplate();
    }

    /**
     * Checks for tag.
     * 
     * @param itemTag the item tag
     * @return true, if successful
     */
    public boolean hasTag(String itemTag) {
        Iterator it = getAllTemplateItems();
        while (it.hasNext()) {
            UCDescriptionTemplateItem item = (UCDescriptionTemplateItem) it.next();
            if (item.getKey().equals(itemTag)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks for same tag.
     * 
     * @param item the item
     * @return true, if successful
     */
    public boolean hasSameTag(UCDescriptionTemplateItem item) {
        Iterator it = getAllTemplateItems();
        while (it.hasNext()) {
            UCDescriptionTemplateItem itemTmp = (UCDescriptionTemplateItem) it.next();
            // The comparison is by reference, so the item itself is skipped but an equal copy
            // still counts as a duplicate.
            if (!(itemTmp == item)) {
                if (item.getKey().equals(itemTmp.getKey())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks if is show init value.
     * 
     * @return true, if is show init value
     */
    public static boolean isShowInitValue() {
        return prop.getDefaultBoolean("uc.description.show_init_value");
    }

    /**
     * Creates the table model.
     * 
     * @param uc the uc
     * @return the use case table model
     */
    public UseCaseTableModel createTableModel(UUseCase uc) {
        UseCaseTableModel model = new UseCaseTableModel();
        model.initialize(uc, this);
        return model;
    }
}
