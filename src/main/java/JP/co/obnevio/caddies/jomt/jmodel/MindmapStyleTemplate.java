/*
 * Represents a mind map style template whose data lives entirely in the shared MindMapProperty
 * instance. Built-in templates are listed under mindmap_style.built_in and cached after the first
 * read, while customized ones are listed under mindmap_style.customized and re-read on every call.
 * Each template's name, label, item list and item values sit under its key as a prefix, and
 * mindmap_style.applied names the active template. store, remove, apply, export and importTemplate
 * change those shared properties and persist them through prop.store, so they affect every other
 * reader of the singleton.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MindmapStyleTemplate extends Template {
    private static final long serialVersionUID = -5767817859421744995L;

    private static final String MINDMAP_STYLE_BUILD_IN_TEMPLATE = "mindmap_style.built_in.template";

    /**
     * Filled once by getBuiltInTemplates and never refreshed afterwards.
     */
    private static List builtInTemplates = null;

    private static MindMapProperty prop = MindMapProperty.getInstance();

    private String key;

    /**
     * Index from item key to item, kept in step with the superclass item list by addTemplateItem.
     */
    private Map itemMap = new HashMap();

    private MindmapStyleTemplate(String name) {
        super(name);
        itemMap = new HashMap();
    }

    @SuppressWarnings("unchecked")
    public MindmapStyleTemplate(String name, MindmapStyleTemplate maker) {
        super(name, maker);
        key = getDifferentKey();
        itemMap = new HashMap();
        Iterator iterator = getAllTemplateItems();
        while (iterator.hasNext()) {
            MindmapStyleTemplateItem item = (MindmapStyleTemplateItem) iterator.next();
            itemMap.put(item.getKey(), item);
        }
    }

    /**
     * Built-in templates come first, then customized ones.
     */
    public static List getAllTemplates() {
        List result = new ArrayList();
        result.addAll(getBuiltInTemplates());
        result.addAll(getCustomizedTemplates());
        return result;
    }

    private static List getCustomizedTemplates() {
        return getTemplates("mindmap_style.customized", false);
    }

    /**
     * Repeated sub keys are skipped and keys without a name are dropped, e.g. sub keys a, b, a
     * yield templates for a and b only.
     */
    private static List getTemplates(String groupTitle, boolean isKeyAsTitle) {
        List result = new ArrayList();
        String[] keies = prop.getSubKeys(groupTitle);
        if (keies != null) {
            for (int i = 0; i < keies.length; i++) {
                if (isSameWithPrevious(keies, i)) {
                    continue;
                }
                MindmapStyleTemplate template = createTemplate(keies[i], isKeyAsTitle);
                if (template != null) {
                    result.add(template);
                }
            }
        }
        return result;
    }

    /**
     * Returns null when key.name is missing or empty. For built-in templates the name replaces the
     * key, so their keys do not carry the customized prefix unless the name does. Every template,
     * built-in or customized, takes its item keys from the built-in template's items list and
     * reads each value from key.itemKey.
     */
    private static MindmapStyleTemplate createTemplate(String key, boolean isKeyAsTitle) {
        String name = prop.getTemplateName(key);
        String label = prop.getTemlateLabel(key);
        if (name == null || name.equals("")) {
            return null;
        }

        if (isKeyAsTitle) {
            key = name;
        }

        MindmapStyleTemplate template = new MindmapStyleTemplate(name);
        template.setKey(key);
        // The label becomes the visible name, replacing the name passed to the constructor.
        template.setName(label);

        String[] items = prop.getTemplateItems(MINDMAP_STYLE_BUILD_IN_TEMPLATE);
        for (int j = 0; j < items.length; j++) {
            MindmapStyleTemplateItem item = MindmapStyleTemplateItem.createItem(prop, key, items[j]);
            if (item != null) {
                template.addTemplateItem(item);
            }
        }
        return template;
    }

    private void setKey(String key) {
        this.key = key;
    }

    private static boolean isSameWithPrevious(String[] keies, int current) {
        for (int j = 0; j < current; j++) {
            if (keies[j].equals(keies[current])) {
                return true;
            }
        }
        return false;
    }

    private static List getBuiltInTemplates() {
        if (builtInTemplates == null) {
            builtInTemplates = getTemplates("mindmap_style.built_in", true);
        }
        return builtInTemplates;
    }

    /**
     * Customized templates are searched before built-in ones, so a customized key equal to a
     * built-in key wins; an unmatched or empty applied key falls back to the default.
     */
    public static MindmapStyleTemplate getAppliedTemplate() {
        String appliedKey = prop.getDefaultString("mindmap_style.applied");
        if (appliedKey == null || appliedKey.equals("")) {
            return getDefaultTemplate();
        }
        List allTemplates = new ArrayList();
        allTemplates.addAll(getCustomizedTemplates());
        allTemplates.addAll(getBuiltInTemplates());
        for (Iterator iter = allTemplates.iterator(); iter.hasNext();) {
            MindmapStyleTemplate templa = (MindmapStyleTemplate) iter.next();
            if (templa.getKey() == null) {
                continue;
            }
            if (templa.getKey().equals(appliedKey)) {
                return templa;
            }
        }
        return getDefaultTemplate();
    }

    public static MindmapStyleTemplate getDefaultTemplate() {
        // The first built-in template; throws IndexOutOfBoundsException when none are listed.
        return (MindmapStyleTemplate) getBuiltInTemplates().get(0);
    }

    public String getKey() {
        return key;
    }

    /**
     * Tries suffixes from 0 upward, e.g. with customized0 and customized1 taken it returns
     * mindmap_style.customized.customized2.
     */
    private static String getDifferentKey() {
        List keies = getAllKeys();
        int postfix = 0;
        while (true) {
            String key = "mindmap_style.customized.customized" + postfix;
            if (!keies.contains(key)) {
                return key;
            }
            postfix++;
        }
    }

    private static List getAllKeys() {
        List result = new ArrayList();
        List templates = getCustomizedTemplates();
        for (Iterator iter = templates.iterator(); iter.hasNext();) {
            MindmapStyleTemplate temp = (MindmapStyleTemplate) iter.next();
            result.add(temp.getKey());
        }
        return result;
    }

    public void store() {
        store(null);
    }

    /**
     * A built-in template resets the customized list to just its key; a customized key not yet
     * listed is appended after a space and gets its name written; an already listed key only
     * rewrites its label and items. Each item is written as key.itemKey, those full keys joined go
     * to key.items, and a null fileName writes the per-target file.
     */
    private void store(String fileName) {
        if (isBuiltInTemplate()) {
            prop.setString("mindmap_style.customized", key);
        } else if (isNewKey()) {
            String customizedKeies = prop.getDefaultString("mindmap_style.customized");
            String appliedKey = key;
            if (customizedKeies != null) {
                appliedKey = customizedKeies + " " + key;
            }
            prop.setString("mindmap_style.customized", appliedKey);
            prop.setString(key + ".name", getName());
        }
        prop.setString(key + ".name.label", getName());

        List savedKeies = new ArrayList();
        Iterator iter = getAllTemplateItems();
        while (iter.hasNext()) {
            MindmapStyleTemplateItem item = (MindmapStyleTemplateItem) iter.next();
            String savedKey = key + "." + item.getKey();
            savedKeies.add(savedKey);
            prop.setString(savedKey, item.getItemValue());
        }
        prop.setString(key + ".items", getString(savedKeies));
        prop.store(fileName);
    }

    /**
     * Keys are written verbatim as property keys, without any template prefix.
     */
    public void storeModifiedValues(Map modifyItems, String fileName) {
        Set set = modifyItems.keySet();
        for (Iterator iter = set.iterator(); iter.hasNext();) {
            String key = (String) iter.next();
            String value = (String) modifyItems.get(key);
            prop.setString(key, value);
        }
        prop.store(fileName);
    }

    public boolean isBuiltInTemplate() {
        // Requires key to be set; any key outside the customized prefix counts as built-in.
        return !key.startsWith("mindmap_style.customized");
    }

    private boolean isNewKey() {
        String[] keies = prop.getSubKeys("mindmap_style.customized");
        for (int i = 0; i < keies.length; i++) {
            if (keies[i].equals(key)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Each entry is followed by one space, e.g. a and b give "a b ".
     */
    private String getString(List keies) {
        StringBuilder buf = new StringBuilder();
        for (Iterator iter = keies.iterator(); iter.hasNext();) {
            String key = (String) iter.next();
            buf.append(key);
            buf.append(" ");
        }
        return buf.toString();
    }

    @Override
    public void addTemplateItem(TemplateItem item) {
        super.addTemplateItem(item);
        // Throws ClassCastException for items of any other type.
        itemMap.put(((MindmapStyleTemplateItem) item).getKey(), item);
    }

    public String getItemValue(String key) {
        MindmapStyleTemplateItem item = (MindmapStyleTemplateItem) itemMap.get(key);
        if (item == null) {
            return null;
        }
        return item.getItemValue();
    }

    /**
     * Drops every occurrence of this key from the customized list and deletes its name, label,
     * item list and item values before persisting to the per-target file. The applied key is left
     * as it is, so if it named this template, getAppliedTemplate falls back to the default.
     */
    public void remove() {
        String[] keies = prop.getSubKeys("mindmap_style.customized");
        List savedKeised = new ArrayList();
        for (int i = 0; i < keies.length; i++) {
            if (!keies[i].equals(key)) {
                savedKeised.add(keies[i]);
            }
        }
        prop.setString("mindmap_style.customized", getString(savedKeised));
        prop.remove(key + ".name.label");
        prop.remove(key + ".name");
        prop.remove(key + ".items");
        Iterator iter = getAllTemplateItems();
        while (iter.hasNext()) {
            MindmapStyleTemplateItem item = (MindmapStyleTemplateItem) iter.next();
            removeItem(item.getKey());
        }
        prop.store(null);
    }

    private void removeItem(String itemKey) {
        String key = this.key + "." + itemKey;
        prop.remove(key);
    }

    /**
     * With no applied key, every built-in template reports itself applied.
     */
    public boolean isApplied() {
        String appliedKey = prop.getDefaultString("mindmap_style.applied");
        if (appliedKey == null) {
            return isBuiltInTemplate();
        }
        return appliedKey.equals(getKey());
    }

    public void apply() {
        prop.setString("mindmap_style.applied", getKey());
        prop.store(null);
    }

    /**
     * Clearing first makes the written file hold only this template's entries; the snapshot is
     * then put back and the per-target file is rewritten.
     */
    public void export(String fileName) {
        MindMapProperty tempProp = (MindMapProperty) prop.clone();
        prop.clear();
        store(fileName);
        prop.putAll(tempProp);
        prop.store(null);
    }

    /**
     * The new key and existing names are gathered before clear, because afterwards the customized
     * list would come from the imported file.
     */
    public static MindmapStyleTemplate importTemplate(String fileName) {
        MindMapProperty tempProp = (MindMapProperty) prop.clone();
        String newKey = getDifferentKey();
        List allTemplates = getAllNames();
        prop.clear();
        prop.load(fileName);
        // The imported file's customized list supplies the template's original key.
        String oldKey = prop.getDefaultString("mindmap_style.customized");
        MindmapStyleTemplate template = createTemplate(oldKey, false);
        if (template == null) {
            prop.clear();
            prop.putAll(tempProp);
            throw new IllegalArgumentException("No template name in " + fileName);
        }
        // A clashing name gets a numeric suffix, e.g. "Dark" becomes "Dark(0)" when "Dark" is
        // taken.
        String diffName = getDifferentName(template.getName(), allTemplates);
        if (!diffName.equals(template.getName())) {
            template.setName(diffName);
        }
        // Each loaded key has its first match of oldKey replaced with newKey; oldKey acts as a
        // regular expression, so its dots match any character.
        if (!newKey.equals(template.getKey())) {
            template.setKey(newKey);
            Object[] keies = prop.keySet().toArray();
            for (int i = 0; i < keies.length; i++) {
                String key = (String) keies[i];
                String saveKey = key.replaceFirst(oldKey, newKey);

                prop.put(saveKey, prop.get(key));
                prop.remove(key);
            }
        }
        // The earlier properties are merged back before store saves the template under its key and
        // persists it.
        prop.putAll(tempProp);
        template.store();
        return template;
    }

    /**
     * Counts from 0 until a free name is found, e.g. with "Dark" and "Dark(0)" taken it returns
     * "Dark(1)".
     */
    private static String getDifferentName(String oldName, List names) {
        if (!names.contains(oldName)) {
            return oldName;
        }
        int postfix = 0;
        while (true) {
            String name = oldName + "(" + postfix + ")";
            if (!names.contains(name)) {
                return name;
            }
            postfix++;
        }
    }

    private static List getAllNames() {
        List result = new ArrayList();
        List list = getAllTemplates();
        for (Iterator iter = list.iterator(); iter.hasNext();) {
            MindmapStyleTemplate template = (MindmapStyleTemplate) iter.next();
            result.add(template.getName());
        }
        return result;
    }
}
