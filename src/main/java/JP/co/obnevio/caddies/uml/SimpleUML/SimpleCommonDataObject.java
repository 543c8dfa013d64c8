/*
 * Wraps a CommonDataObject entity, a keyed value holder, and offers typed setters that each write
 * one key. setParameters copies every entry of the map found under key biz9 into the entity
 * through setObject, then passes the whole map to the base class. getParameters returns a new map
 * that holds only the entity's values under biz9.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.commontable.CommonDataObject;
import JP.co.obnevio.caddies.golf.model.EntityStore;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * 永続化情報を保持するクラスです。
 */
public class SimpleCommonDataObject extends SimpleModelElement {
    public SimpleCommonDataObject() {
    }
    public SimpleCommonDataObject( EntityStore newEntityStore ){
        super(newEntityStore);
    }
    public SimpleCommonDataObject( EntityStore newEntityStore, CommonDataObject comonData ) {
        super(newEntityStore);
        setElement(comonData);
    }

    public void setObject( String key, Object value ){
        // The element must be a CommonDataObject, or the cast below throws. Every setter marks the
        // entity modified first.
        EntityStore.markModified(element);
        ((CommonDataObject)element).setObject(key,value);
    }
    public void setString( String key, String value ){
        EntityStore.markModified(element);
        ((CommonDataObject)element).setString(key,value);
    }
    public void setInt( String key, int value ){
        EntityStore.markModified(element);
        ((CommonDataObject)element).setInt(key,value);
    }
    public void setBoolean( String key, boolean value ){
        EntityStore.markModified(element);
        ((CommonDataObject)element).setBoolean(key,value);
    }

    public void setParameters( Map atts ){
        Map values = (Map)atts.get("biz9");
        if (values != null){
            setValues(values);
        }
        super.setParameters(atts);
    }
    private void setValues( Map values ){
        // Each entry goes through setObject, so the entity is marked modified once per key; an
        // empty map changes nothing.
        Iterator iterator = values.keySet().iterator();
        while (iterator.hasNext()) {
            String key = (String)iterator.next();
            Object value = values.get(key);
            setObject(key,value);
        }
    }
    public Map getParameters(){
        // A fresh Hashtable is built here instead of extending the base class's map, so only the
        // biz9 entry is returned; Hashtable rejects null values, so put throws
        // NullPointerException if getValues returns null.
        Map atts = new Hashtable();
        atts.put("biz9",((CommonDataObject)element).getValues());
        return atts;
    }
}
