/*
 * Holds one style setting of a mind map template as a short item key and its string value.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

public class MindmapStyleTemplateItem extends TemplateItem {
    private static final long serialVersionUID =  789118272106485886L;

    private String itemValue = "";

    private String key = "";

    public MindmapStyleTemplateItem(String value, String key) {
        super("", "", "");
        itemValue = value;
        this.key = key;
    }

    public static MindmapStyleTemplateItem createItem(MindMapProperty prop, String templateKey,
            String itemKey) {
        // Reads the value from templateKey.itemKey but keeps only itemKey, so the item can later
        // be written under another template's key.
        String key = templateKey + "." + itemKey;
        String itemValue = prop.getDefaultString(key);
        return new MindmapStyleTemplateItem(itemValue, itemKey);
    }

    @Override
    public Object clone() {
        // The value is assigned again after the superclass copy.
        MindmapStyleTemplateItem item = (MindmapStyleTemplateItem) super.clone();
        item.itemValue = itemValue;
        return item;
    }

    public void setInitialValue(String value) {
        itemValue = value;
    }

    public String getItemValue() {
        return itemValue;
    }

    public String getKey() {
        return key;
    }
}
