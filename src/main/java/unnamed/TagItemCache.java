package unnamed;

import JP.co.obnevio.caddies.golf.util.ConfigReader;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The specified (fixed) tags that the project view properties list. A list key such as
 * "projectview.method.specified_tagged_value.items" holds tag keys separated by white space; the
 * shown name of a tag is the value of "list key.tag key", or the tag key itself.
 */
public class TagItemCache {

    private static final Map itemsByKey = new HashMap();

    private static final Set specifiedTags = new HashSet();

    private static final String[] LIST_KEYS = {
        "projectview.attribute_tab.specified_tagged_value.items",
        "projectview.method.specified_tagged_value.items" };

    /** Items of the list under the given key; empty if the key is not set. */
    public static synchronized NameValuePair[] getTagItems(String listKey) {
        // Each key is cached, an empty result too, so the properties are read once per key.
        NameValuePair[] items = (NameValuePair[]) itemsByKey.get(listKey);
        if (items == null) {
            ConfigReader props = MessageBundles.getProjectViewProps();
            // Without props the array is empty and the loop never reaches props.getString.
            String[] tags = props == null ? new String[0] : props.getStringArray(listKey);
            items = new NameValuePair[tags.length];
            for (int i = 0; i < tags.length; i++) {
                // The label key is "listKey.tag": key "a.items" with tag "x" reads "a.items.x".
                // Without a label the tag key is shown.
                String label = props.getString(listKey + "." + tags[i]);
                items[i] = new NameValuePair(label == null ? tags[i] : label, tags[i]);
                specifiedTags.add(tags[i]);
            }
            itemsByKey.put(listKey, items);
        }
        return items;
    }

    /** True when the tagged value's tag is one of the specified tags. */
    public static synchronized boolean isSpecifiedTag(UTaggedValue taggedValue) {
        // Loads both lists first because specifiedTags is filled only while a list is built.
        for (int i = 0; i < LIST_KEYS.length; i++) {
            getTagItems(LIST_KEYS[i]);
        }
        // A null tagged value or a null tag gives false.
        return taggedValue != null && taggedValue.getTag() != null
                && specifiedTags.contains(taggedValue.getTag().getName());
    }
}
