/*
 * Holds one template entry as three strings: a tag, a label put at the start of a line, and an
 * option for decoration. Copies come from either the copy constructor or clone.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import java.io.Serializable;

/**
 * テンプレートアイテムクラス
 */
public class TemplateItem implements Serializable, Cloneable {
    static final long serialVersionUID =  -7420456348591398375L;
    
    /** 装飾なし */
    public static final String NONE = "none";
    
    protected String tag;
    
    protected String label;
    
    protected String option;
    
    public TemplateItem(String tag, String label, String option) {
        this.tag = tag;
        this.label = label;
        this.option = option;
    }
    
    public TemplateItem(TemplateItem item) {
        // A null item leaves tag, label and option all null instead of failing.
        if (item != null) {
            tag = item.tag;
            label = item.label;
            option = item.option;
        }
    }
    
    /**
     * 行頭に付ける文字列を取得する。
     * @return String 行頭に付ける文字列
     */
    public String getLabel() {
        return label;
    }
    
    /**
     * 装飾を取得する
     * @return String 装飾
     */
    public String getOption() {
        return option;
    }
    
    /**
     * UML要素のNモード表記の内部で使用するタグ文字列を取得する。
     * @return String タグ文字列。
     */
    public String getTag() {
        return tag;
    }
    
    /**
     * 行頭に付ける文字列を設定する。
     * @param label 行頭に付ける文字列
     */
    public void setLabel(String label) {
        this.label = label;
        return;
    }
    
    /**
     * 装飾を設定する。
     * @param option 装飾
     */
    public void setOption(String option) {
        this.option = option;
        return;
    }
    
    /**
     * UML要素のNモード表記の内部で使用するタグ文字列を設定する。
     * @param tag タグ文字列
     */
    public void setTag(String tag) {
        this.tag = tag;
        return;
    }
    
    public Object clone() {
        TemplateItem o = null;
        try {
            // Object.clone copies the three string references. Strings cannot change, so the copy
            // can be edited through its setters without affecting this item.
            o = (TemplateItem) super.clone();
            o.label = label;
            o.option = option;
            o.tag = tag;
        } catch(CloneNotSupportedException ex) {
            // ここには来ない
            throw new InternalError();
        }
        return o;
    }
    
}
