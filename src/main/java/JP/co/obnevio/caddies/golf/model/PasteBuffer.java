/*
 * Holds the map of objects last copied for pasting and tells PropertyChangeListeners when a new
 * map is set. Listeners go through a PropertyChangeSupport created at the first registration.
 * setEntries fires an isPasteAble change unless events have been turned off with setEventsEnabled.
 */
package JP.co.obnevio.caddies.golf.model;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Map;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;

/**
 * コピー＆貼り付けの共有オブジェクト格納バッファ。
 * 
 */
public class PasteBuffer {

    /** コピーされたオブジェクトのマップ */
    private Map entries;

    private PropertyChangeSupport changeSupport;
    /** イベントを発行するかどうか */
    private boolean eventsEnabled = true;

    /**
     * コピーされたオブジェクトのマップを返します.
     * 
     * @return コピーされたオブジェクトのマップ
     */
    public Map getEntries() {
        return entries;
    }

    /**
     * コピーされたオブジェクトのマップを設定するとイベントが発生します.
     * 
     * @param entries コピーされたオブジェクトのマップ
     */
    public void setEntries(Map entries) {
        if ( entries == null ) {
            this.entries = null;
        }
        this.entries = CollectionUtil.copyMap(entries);

        if ( this.eventsEnabled ) {
            // Always reports false to true, so listeners hear it on every set while events are
            // enabled, even when a map was already present.
            this.fireChange("isPasteAble", false, true);
        }
    }
    
   
    /**
     * 空の状態(オブジェクトのマップのない状態)か判定します.
     * 
     * @return 空の状態ならtrue
     */
    public boolean isEmpty() {
        // Only a null field counts as empty; a map with no entries does not.
        return (this.entries == null);
    }

    /**
     * プロパティ変更通知の追加.
     * 
     * @param listener プロパティ変更リスナー.
     */
    public synchronized void addChangeListener(PropertyChangeListener listener) {
        // Created lazily under the lock, so no support object exists until a listener is added.
        if (this.changeSupport == null) {
            this.changeSupport = new PropertyChangeSupport(this);
        }
        this.changeSupport.addPropertyChangeListener(listener);
    }

    /**
     * プロパティ変更通知の解除.
     * 
     * @param listener プロパティ変更リスナー.
     */
    public synchronized void removeChangeListener(PropertyChangeListener listener) {
        if (this.changeSupport != null) {
            this.changeSupport.removePropertyChangeListener(listener);
        }
    }
    
    /**
     * プロパティ変更通知します.
     * オブジェクトの新旧の状態を比較します.
     * 
     * @param key 変更名称
     * @param oldValue 変更前の値
     * @param newValue 変更後の値
     */
    public void fireChange( String key, boolean oldValue, boolean newValue) {
        // Nothing fires without listeners, or when both values are equal. For example,
        // fireChange("isPasteAble", true, true) is dropped.
        if ( this.changeSupport != null && oldValue != newValue ) {
            this.changeSupport.firePropertyChange(key
                    , Boolean.valueOf(oldValue), Boolean.valueOf(newValue));
        }
    }

    /**
     * イベント発行を切り替えます.
     * 
     * @param eventsEnabled にtrueを与えるとエントリのリストの変更時にイベントが発生します.
     */
    public void setEventsEnabled(boolean eventsEnabled) {
        // Turning events off affects only later setEntries calls; a direct fireChange still fires.
        this.eventsEnabled = eventsEnabled;
    }
}
