/*
 * Holds a named, ordered list of TemplateItem objects. A template can be built by cloning another
 * template's items, edited by index, and reordered one step at a time with upItem and downItem.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.swing.undo.StateEditable;

/**
 * The list order is the order that upItem and downItem change, and indexes start at 0.
 */
public class Template implements Serializable, StateEditable {
    static final long serialVersionUID =  4556593962289907469L;
    
    // template items
    private List templateItems = new ArrayList();
    
    /**
     * template name
     */
    private String name;
    
    public Template() {
        this(null);
    }
    public Template(String name) {
        this(name, null);
    }
    public Template(String name, Template source) {
        this.name = name;
        
        if (source != null) {
            // Each source item is cloned, so later edits to an item in either template do not
            // affect the other template.
            Iterator iter = source.getAllTemplateItems();
            while (iter.hasNext()) {
                TemplateItem templateItem = (TemplateItem) iter.next();
                templateItems.add(templateItem.clone());
            }
        }
        
        return;
    }
    
    /**テンプレートアイテムを追加する。
     *@param item    追加するテンプレートアイテム
     */
    public void addTemplateItem(TemplateItem item) {
        templateItems.add(item);
        return;
    }
    
    /**指定した位置にあるテンプレートアイテムを削除する。
     *@param index   削除する位置
     */
    public void removeTemplateItem(int index)    {
        templateItems.remove(index);
        return;
    }
    
    /**全てのテンプレートアイテムを削除する。
     */
    public void removeAllTemplateItems() {
        templateItems.clear();
        return;
    }
    
    
    /**全てのテンプレートアイテムのIteratorを返す。
     *@return    テンプレートアイテムのIterator
     */
    public Iterator getAllTemplateItems() {
        // The iterator runs over the live ArrayList, so adding or removing items through this
        // template while iterating makes the iterator fail on its next call.
        return templateItems.iterator();
    }
    
    /**指定した位置にあるテンプレートアイテムを返す。
     *@param index   取得する位置
     *@return        テンプレートアイテム
     */
    public TemplateItem getTemplateItem(int index) {
        return (TemplateItem) templateItems.get(index);
    }
    
    /**テンプレートのサイズを返す。
     *@return        テンプレートのサイズ
     */
    public int size() {
        return templateItems.size();
    }
    
    /**テンプレートの名前を返す。
     *@return        テンプレートの名前
     */
    public String getName() {
        return name;
    }
    
    /**テンプレートの名前を設定する。
     *@param    name
     */
    public void setName(String name) {
        this.name = name;
        return;
    }
    
    public void restoreState(Hashtable hashtable){
    }
    
    public void storeState(Hashtable hashtable){
    }
    
    /**
     *  指定した位置の項目を下へ移動する。
     *  @param position 位置(start:0)
     */
    public void downItem(int position) {
        // Returns without a change for a negative position or for the last item, which has nothing
        // below it.
        if(position < 0 || (position >= templateItems.size() - 1)){
            return;
        }
        Object item = templateItems.get(position);
        // Inserts a second reference two slots further on and then removes the original, which
        // shifts the copy into position+1. Example: [A,B,C] at 0 becomes [A,B,A,C] and then
        // [B,A,C].
        templateItems.add(position + 2, item);
        templateItems.remove(position);
    }
    /**
     *  指定した位置の項目を上へ移動する。
     *  @param position 位置(start:0)
     */
    public void upItem(int position) {        
        if(position <= 0 || position > templateItems.size()){
            return;
        }
        Object item = templateItems.get(position);
        // Inserts the item one slot earlier, which pushes the original to position+1, and then
        // removes that original. Example: [A,B,C] at 2 becomes [A,C,B,C] and then [A,C,B].
        templateItems.add(position - 1, item);
        templateItems.remove(position + 1);
    }
    /**
     * テンプレート名を返す
     */
    public String toString() {
        return this.name;
    }
    
}
