/*
 * An Observable that keeps its observers and changed flag in its own fields, so serialization can
 * save them and StateEditable undo can capture and restore them. Each setChanged call is also
 * passed to a propagator shared by all instances. notifyObservers takes a snapshot of the list,
 * then clears the flag under the lock and calls observers outside it. writeObject and readObject
 * carry the Serializable observers as a null-terminated object sequence after the default fields.
 */
package JP.co.obnevio.caddies.uml.util;

import JP.co.obnevio.caddies.golf.model.ProgressObjectOutputStream;
import JP.co.obnevio.caddies.golf.util.CollectionUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Observer を管理するユーティリティクラス<BR>
 * 直列化のときに、直列化可能なObserverとの関係は保存されます
 * 
 *
 */
public class ExObservable extends Observable implements IExObservable {
    /**
     * Changing this breaks reading objects that were serialized earlier.
     */
    static final long serialVersionUID = -4030011647484958863L;

    /**
     * 変更されたフラグ。
     */
    protected boolean ex_changed = false;

    /**
     * Observerを格納しているリスト。
     */
    protected transient List ex_obs = null;

    /**
     * 変更を伝播するプロパゲータ。
     */
    static ChangesPropagator changesPropagator = null;
    
    /*
     * (非 Javadoc)
     * @see java.util.Observable#addObserver(java.util.Observer)
     */
    @Override
    public synchronized void addObserver(Observer obs) {
        if (this.ex_obs == null) {
            setChanged();
            // Creating the list and adding to it both set the changed flag, so the next
            // notifyObservers reaches observers even if the caller never called setChanged.
            this.ex_obs = new ArrayList(1);
        }
        // Adding an observer that is already in the list does nothing.
        if (! this.ex_obs.contains(obs)) {
            setChanged();
            this.ex_obs.add(obs);
        }
    }

    /*
     * (非 Javadoc)
     * @see java.util.Observable#deleteObserver(java.util.Observer)
     */
    @Override
    public synchronized void deleteObserver(Observer obs) {
        if (this.ex_obs != null) {
            // The flag is set whenever a list exists, even if obs was not in it.
            setChanged();
            this.ex_obs.remove(obs);
        }
    }
    
    /*
     * (非 Javadoc)
     * @see java.util.Observable#notifyObservers()
     */
    @Override
    public void notifyObservers() {
        notifyObservers(null);
    }
    
    /*
     * (非 Javadoc)
     * @see java.util.Observable#notifyObservers(java.lang.Object)
     */
    @Override
    public void notifyObservers(Object arg) {
        Object[] arrLocal;
        // This check is made without the lock, so an instance that has never had an observer
        // returns at once.
        if (this.ex_obs == null) {
            return;
        }
        synchronized (this) {
            if (!this.ex_changed) {
                return;
            }
            // The list is copied and the flag cleared while the lock is held. Observers added or
            // removed during the callbacks affect only the next round, and a second concurrent
            // call finds the flag clear and returns.
            arrLocal = this.ex_obs.toArray();
            this.ex_changed = false;
        }
        // Observers are called last-added first.
        for (int i = arrLocal.length - 1; i >= 0; --i) {
            ((Observer) arrLocal[i]).update(this, arg);
        }
    }

    /*
     * (非 Javadoc)
     * @see java.util.Observable#deleteObservers()
     */
    @Override
    public synchronized void deleteObservers() {
        if (this.ex_obs != null) {
            setChanged();
            this.ex_obs.clear();
        }
    }

    /*
     * (非 Javadoc)
     * @see java.util.Observable#setChanged()
     */
    @Override
    public synchronized void setChanged() {
        this.ex_changed = true;
        if (changesPropagator != null) {
            // The propagator sees every change, including those from addObserver, deleteObserver
            // and restoreState.
            changesPropagator.setChanged(this);
        }
    }

    /*
     * (非 Javadoc)
     * @see java.util.Observable#clearChanged()
     */
    @Override
    protected synchronized void clearChanged() {
        this.ex_changed = false;
    }

    /*
     * (非 Javadoc)
     * @see java.util.Observable#hasChanged()
     */
    @Override
    public synchronized boolean hasChanged() {
        return this.ex_changed;
    }

    /*
     * (非 Javadoc)
     * @see java.util.Observable#countObservers()
     */
    @Override
    public synchronized int countObservers() {
        if (this.ex_obs == null) {
            return 0;
        }
        return this.ex_obs.size();
    }

    /*
     * (非 Javadoc)
     * @see JP.co.obnevio.caddies.uml.util.IExObservable#getObservers()
     */
    @Override
    public List getObservers() {
        // Returns the list itself, so callers see and can change the observers. It is null when
        // none were ever added.
        return this.ex_obs;
    }

    /*
     * (非 Javadoc)
     * @see javax.swing.undo.StateEditable#storeState(java.util.Hashtable)
     */
    @Override
    public void storeState(Hashtable state) {
        // The "ex_obs.exists" entry lets restoreState tell a list that was never created apart
        // from one that was simply absent from the map.
        if (this.ex_obs != null) {
            List clones = CollectionUtil.copyList(this.ex_obs);
            state.put("ex_obs", clones);
            state.put("ex_obs.exists", Boolean.TRUE);
        } else {
            state.put("ex_obs.exists", Boolean.FALSE);
        }
    }

    /*
     * (非 Javadoc)
     * @see javax.swing.undo.StateEditable#restoreState(java.util.Hashtable)
     */
    @Override
    public void restoreState(Hashtable state) {
        Object o = null;
        o = state.get("ex_obs");
        // A saved copy replaces the current list and marks a change. If "ex_obs.exists" is FALSE,
        // the list goes back to null, as it was when the state was saved.
        if (o != null) {
            setChanged();
            this.ex_obs = CollectionUtil.copyList((List) o);
        }

        o = state.get("ex_obs.exists");
        if (o instanceof Boolean) {
            if (! ((Boolean)o).booleanValue()) {
                this.ex_obs = null;
            }
        }
    }

    /**
     * @see ProgressObjectOutputStream
     * @param stream オブジェクト出力ストリーム
     * @throws IOException 出力に失敗した場合
     */
    private void writeObject(ObjectOutputStream stream) throws IOException {
        // Progress is reported before the default fields are written.
        if (stream instanceof ProgressObjectOutputStream) {
            ProgressObjectOutputStream pout = (ProgressObjectOutputStream) stream;
            pout.updateProgress();
        }
        stream.defaultWriteObject();

        if (this.ex_obs != null) {
            for (int i = 0; i < this.ex_obs.size(); i++) {
                Object o = this.ex_obs.get(i);
                // Observers that are not Serializable are skipped and are lost after
                // deserialization.
                if (o instanceof java.io.Serializable) {
                    stream.writeObject(o);
                }
            }
        }
        // The null written here marks the end of the observer sequence for readObject.
        stream.writeObject(null);
    }

    /**
     * @param stream オブジェクト入力ストリーム
     * @throws ClassNotFoundException クラスが見付からない
     * @throws IOException 入力に失敗した場合
     */
    private void readObject(ObjectInputStream stream)
    throws ClassNotFoundException, IOException {
        stream.defaultReadObject();

        Object o;
        // Each observer read back is added through addObserver, which also recreates the list and
        // sets the changed flag.
        while (null != (o = stream.readObject())) {
            addObserver((Observer)o);
        }
    }

    /*
     * (非 Javadoc)
     * @see java.lang.Object#clone()
     */
    @Override
    public Object clone() {
        try {
            ExObservable no = (ExObservable) super.clone();
            if (this.ex_obs != null) {
                // The clone gets its own list from copyList, so adding or removing observers on
                // one copy does not change the other's list.
                no.ex_obs = CollectionUtil.copyList(this.ex_obs);
            }
            return no;
        } catch (CloneNotSupportedException e) {
            throw new InternalError();
        }
    }

    /**
     * @param propagator プロパゲータ
     */
    public static void setChangesPropagator(ChangesPropagator propagator) {
        // Affects every instance, because the field is static. Passing null stops propagation.
        changesPropagator = propagator;
    }

	/**
	 * @return Observer のリスト
	 */
	public List getEx_obs() {
		return ex_obs;
	}

	/**
	 * @param ex_obs Observer のリスト
	 */
	public void setEx_obs(List ex_obs) {
		// Replaces the list directly, without setting the changed flag.
		this.ex_obs = ex_obs;
	}
}
