/*
 * Holds an in-memory list of StateEditable entities for copy and paste, next to contents placed on
 * the system clipboard. Listeners hear an "isEntity" change whenever the list goes from empty to
 * non-empty or back. setSystemContents records the Transferable it puts on the system clipboard,
 * with this object as owner. When that same Transferable later loses ownership, the entity list is
 * cleared, so entities and system contents stay paired.
 */
package JP.co.obnevio.caddies.golf.model;

import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.undo.StateEditable;

public class EntityClipboard extends Clipboard implements ClipboardOwner {
    
    /**
     * Stays null when the constructor's toolkit call throws HeadlessException.
     */
    protected Clipboard systemClipboard;
    
    /**
     * Entities kept in insertion order; add does no duplicate check.
     */
    protected List entities = new ArrayList();
    
    private boolean eventsEnabled = true;
    /**
     * Created lazily by addChangeListener; while null, fireChange sends nothing.
     */
    private PropertyChangeSupport changeSupport;
    
    public EntityClipboard() {
        super("Golf clipboard");
        try {
            systemClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        } catch (HeadlessException e) {
            // ヘッドレス環境ではシステムクリップボードなし
        }
    }
    
    public void clear() {
        // Taken before emptying so the event carries the old value: with 3 entities the event goes
        // from true to false, and on an already empty list both values are false, so nothing is
        // sent.
        boolean oldIsEntity = !isEmpty();
        // Empties this Clipboard's own contents, not the system clipboard.
        setContents(null, null);
        entities.clear();
        if ( eventsEnabled ) {
            this.fireChange("isEntity", oldIsEntity, !isEmpty());
        }
    }
    
    public boolean isEmpty() {
        return entities.isEmpty();
    }
    
    public void add(StateEditable e) {
        boolean oldIsEntity = !isEmpty();
        entities.add(e);
        boolean newIsEntity = !isEmpty();
        
        // Only the first add to an empty list flips the flag; every later add returns here without
        // an event.
        if ( oldIsEntity == newIsEntity ) {
            return;
        }

        if ( eventsEnabled ) {
            this.fireChange("isEntity", oldIsEntity, newIsEntity);
        }
    }
    
    /** The contents last put on the system clipboard; only losing these clears the entities. */
    private Transferable systemContents;

    public void setSystemContents(Transferable contents) {
        systemContents = contents;
        // Passing this as owner makes the system clipboard call lostOwnership once other contents
        // replace these.
        systemClipboard.setContents(contents, this);
    }
    
    public Transferable getSystemContents(Object requestor) {
        return systemClipboard.getContents(requestor);
    }
    
    /**
     * @see java.awt.datatransfer.ClipboardOwner#lostOwnership(java.awt.datatransfer.Clipboard, java.awt.datatransfer.Transferable)
     */
    public void lostOwnership(Clipboard clipboard, Transferable contents) {
        // A later copy of our own replaces earlier contents; that loss must not clear the new copy.
        if (contents == systemContents) {
            clear();
        }
    }
    
    public Iterator getEntityIterator() {
        return iterator();
    }

    public Iterator iterator() {
        return entities.iterator();
    }
    
    /**
     * 変更通知します.
     * 
     * @param key 変更のお知らせキー
     * @param oldValue 変更前の値
     * @param newValue 変更後の値
     */
    public void fireChange( String key, boolean oldValue, boolean newValue ) {
        // A change is sent only when a listener was ever registered and the value actually
        // differs.
        if ( this.changeSupport != null && oldValue != newValue ) {
            this.changeSupport.firePropertyChange(key
                    , Boolean.valueOf(oldValue), Boolean.valueOf(newValue));
        }
    }
    
    /**
     * 変更リスナーを追加します.
     * @param listener 変更リスナー
     */
    public synchronized void addChangeListener(PropertyChangeListener listener) {
        // Synchronized, so two concurrent registrations cannot each create their own support and
        // lose a listener.
        if (this.changeSupport == null) {
            this.changeSupport = new PropertyChangeSupport(this);
        }
        this.changeSupport.addPropertyChangeListener(listener);
    }

    /**
     * 変更リスナーを削除します.
     * @param listener 変更リスナー
     */
    public synchronized void removeChangeListener(PropertyChangeListener listener) {
        if (this.changeSupport != null) {
            this.changeSupport.removePropertyChangeListener(listener);
        }
    }
    
    /**
     * for debug.
     */
    public synchronized String toString() {
        StringBuilder sb = new StringBuilder();
        
        sb.append("[EntityClipboard: size=").append(this.entities.size());
        sb.append(",entities=\n"); 
        
        for (int i = 0; i < this.entities.size(); ++i) {
            sb.append("> ").append(this.entities.get(i).toString());
            // Adds the separator between items only, never after the last one.
            if (i + 1 != this.entities.size()) 
                sb.append("\n,");
        }
        sb.append("]");
        
        return sb.toString();
    }

    /**
     * イベント発行の有無を設定します.
     * @param eventsEnabled イベントを発行するならtrue
     */
    public void setEventsEnabled(boolean eventsEnabled) {
        this.eventsEnabled = eventsEnabled;
    }
}
