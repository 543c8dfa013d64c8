/*
 * Keeps a model's own style settings in a key-to-string map and answers style lookups at the
 * project and system levels, passing the combined lookup and the project search to
 * StyleSupportAccessor. The map becomes null when its last key is removed; readers return null in
 * that case, and the add methods create a fresh map. The three font keys are answered from
 * TextMetrics fonts, and other system keys come from the system ConfigReader. State snapshots and
 * deserialization both restore the map, and deserialization also renumbers reference tagged values
 * when the model has no namespace.
 */
package JP.co.obnevio.caddies.uml.ModelManagement;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.golf.util.ConfigReader;
import JP.co.obnevio.caddies.golf.util.JEntry;
import JP.co.obnevio.caddies.jomt.jutil.JFont;
import JP.co.obnevio.caddies.jomt.jutil.TextMetrics;
import JP.co.obnevio.caddies.uml.Foundation.Core.StyleSupportAccessor;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UModelImp extends UPackageImp implements UModel {

    static final long serialVersionUID = -6810303441827904595L;

    /**
     * このモデル要素スタイルのマップです。
     */
    private Map styleMap = new HashMap();

    /**
     * Ensures the model starts out with a non-null style map.
     */
    public UModelImp() {

        if (getStyleMap() == null) {
            this.setStyleMap(new HashMap());
        }
    }

    public String getSearchableTypeString() {
        return "Model";
    }

    /**
     * This goes through getStyleMap and does not call setChanged. A map left null by
     * removeStyleMap is replaced with a new one.
     */
    public void addStyleEntry(JEntry entry) {

        String key = entry.getKey();

        String value = entry.getValue();

        if (this.getStyleMap() == null) {
            this.setStyleMap(new HashMap());
        }

        this.getStyleMap().put(key, value);
    }

    /**
     * Unlike addStyleEntry, this marks the model changed. A null map is replaced with a new one.
     */
    public void addStyleMap(String key, String value) {
        // Marks the model changed before writing, even when the value equals the one already
        // stored.
        setChanged();
        if (styleMap == null) {
            styleMap = new HashMap();
        }
        styleMap.put(key, value);
    }

    public void clearStyleMap() {

        // A map left null by removeStyleMap needs no clearing, and in that case the model is not
        // marked changed; otherwise the map is emptied but kept, unlike removeStyleMap, which
        // drops an emptied map.
        if (this.styleMap == null)
            return;

        setChanged();

        this.styleMap.clear();
    }

    public Map getAllStylesWithAuto() {
        return null;
    }

    public String getDefaultStyleFromDiagram(String key) {
        return null;
    }

    /**
     * Answers only the three font keys, from the TextMetrics default font, and gives null for
     * every other key; key must be non-null because key.equals is called on it.
     */
    public String getDefaultStyleFromProject(UModel uModel, String key) {
        // フォントのキーはデフォルトフォントから値を返す
        if (key.equals("font.style")) {
            return String.valueOf(TextMetrics.getDefaultFont().getStyle());
        } else if (key.equals("font.size")) {
            return String.valueOf(TextMetrics.getDefaultFont().getSize());
        } else if (key.equals("font.name")) {
            return String.valueOf(TextMetrics.getDefaultFont().getName());
        } else {
            return null; // なかったら親のその関連は無とする。
        }
    }

    /**
     * Font keys go to getDefaultStyleFontFromSystem; any other key is looked up in the system
     * ConfigReader under the same name, since getStyleKeyForSystem returns it unchanged. A missing
     * reader or any exception from the lookup yields null.
     */
    public String getDefaultStyleFromSystem(String key) {

        if (key.equals("font.name")) {
            return this.getDefaultStyleFontFromSystem(key);
        } else if (key.equals("font.style")) {
            return this.getDefaultStyleFontFromSystem(key);
        } else if (key.equals("font.size")) {
            return this.getDefaultStyleFontFromSystem(key);
        }

        ConfigReader ini = StyleSupportAccessor.getSystemResource();

        if (ini == null) {
            return null;
        }

        try {
            return ini.getValue(this.getStyleKeyForSystem(key));
        } catch (Exception e) {
            return null;
        }
    }

    private String getDefaultStyleFontFromSystem(String key) {
        JFont jfont = TextMetrics.getSystemFont();
        if (key.equals("font.name")) {
            return jfont.getFontName();
        } else if (key.equals("font.style")) {
            return jfont.getFontStyle();
        } else if (key.equals("font.size")) {
            return String.valueOf(jfont.getFontSize());
        }
        return null;
    }

    public String getStyleKeyForDiagram(String key) {
        return null;
    }

    /**
     * Returns the value this model stores for key, or null when the key is absent or the map is
     * null.
     */
    public String getStyleKeyForProject(String key) {

        return getStyleMapFromKey(key);
    }

    public String getStyleKeyForSystem(String key) {
        // systemではkeyをそのまま使う
        return key;
    }

    public Map getStyleMap() {

        return this.styleMap;
    }

    public String getStyleMapFromKey(String key) {

        if (this.styleMap == null)
            return null;

        String obj = (String) styleMap.get(key);

        return obj;
    }

    public String getValueStringWithAuto(String key) {
        return StyleSupportAccessor.getValueStringWithAuto(this, key);
    }

    public boolean isBindedByUMLNotation() {
        return false;
    }

    public boolean isSupportedStyleKey(String key) {

        // Example: after addStyleMap("font.size", "12") this is true for font.size; once
        // removeStyleMap has emptied the map, it is false for every key.
        if (getStyleMapFromKey(key) == null) {
            return false;
        } else {
            return true;
        }
    }

    public void removeStyleMap(String key) {

        if (this.styleMap == null)
            return;

        setChanged();

        styleMap.remove(key);

        // When the last key goes, the whole map is set to null and getStyleMap returns null;
        // getStyleMapFromKey and clearStyleMap handle that case, and both add methods recreate a
        // map.
        if (styleMap.keySet().isEmpty()) {
            styleMap = null;
        }
    }

    public void setStyles(Map styles) {
        // なにもしない
    }

    public UModel getProject() {
        return StyleSupportAccessor.getProject(this);
    }

    public void storeState(Hashtable hash) {
        if (this.styleMap != null) {
            // A null map writes nothing, so restoring from this table keeps whatever map is
            // current.
            hash.put("s27", CollectionUtil.copyMap(this.styleMap));
        }
        super.storeState(hash);
    }

    public void restoreState(Hashtable hash) {
        Map s27 = (Map) hash.get("s27");
        if (s27 != null) {
            this.styleMap = CollectionUtil.copyMap(s27);
        }
        super.restoreState(hash);
    }

    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        ois.defaultReadObject();
        // styleMapがnullで序列化されていた時の対処
        if (this.styleMap == null) {
            this.styleMap = new HashMap();
        }

        // ref_prj.numのタグ付き値が残っていて名前空間がない場合は
        // 参照タグ末尾の番号を昇順に0から振りなおす
        if (this.getTaggedValue("jude.ref_prj.num") != null && this.getNamespace() == null) {
            Map indexRef = getReferTaggedValues();

            List keyList = new ArrayList(indexRef.keySet());
            Collections.sort(keyList);
            int count = 0;
            for (Iterator i = keyList.iterator(); i.hasNext();) {
                Integer in = (Integer) i.next();
                List tagList = (List) indexRef.get(in);
                for (Iterator it = tagList.iterator(); it.hasNext();) {
                    UTaggedValue tag = (UTaggedValue) it.next();
                    String name = tag.getTag().getName();
                    // Drops only the final character and appends the new count in its place,
                    // matching the single-character index read in getReferTaggedValues.
                    String aliasName = name.substring(0, name.length() - 1);
                    // index部分だけ数字を振りなおす
                    tag.setTag(new UName(aliasName + count));
                }
                count++;
            }
        }
    }

    /**
     * 同一の階層の参照タグを取得
     * 
     * @return 同一の階層の参照タグ
     */
    @SuppressWarnings("unchecked")
    private Map getReferTaggedValues() {
        Map indexRef = new HashMap();
        for (Iterator i = this.getTaggedValue().iterator(); i.hasNext();) {
            UTaggedValue tag = (UTaggedValue) i.next();
            String name = tag.getTag().getName();
            // Skips tags outside the path, timestamp and models prefixes; tags that share an index
            // are collected in one list.
            if (!name.startsWith("jude.ref_prj.path")) {
                if (!name.startsWith("jude.ref_prj.timestamp")) {
                    if (!name.startsWith("jude.ref_prj.models")) {
                        continue;
                    }
                }
            }
            // Only the last character is parsed as the index, so path12 is grouped under 2. A
            // non-digit final character makes Integer.valueOf throw NumberFormatException.
            Integer count = Integer.valueOf(name.substring(name.length() - 1));
            List tagList = (List) indexRef.get(count);
            if (tagList == null) {
                tagList = new ArrayList();
            }
            tagList.add(tag);
            indexRef.put(count, tagList);
        }
        return indexRef;
    }

    /**
     * @param styleMap
     *            the styleMap to set
     */
    protected void setStyleMap(Map styleMap) {
        this.styleMap = styleMap;
    }
}
