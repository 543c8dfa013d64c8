/*
 * Models a synch state vertex carrying one integer bound, which defaults to 0. Both setters mark
 * the object changed. storeState and restoreState carry the bound through the state table under b4
 * around the parent's own handling, and copyAttributes and attributesEqual copy and compare it
 * after the parent's fields.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import java.util.Hashtable;

/**
 *
 * SynchState メタクラス定義
 * 
 */
public class USynchStateImp extends UStateVertexImp
        implements USynchState {
    /** シリアルバージョンID */
    static final long serialVersionUID = -4283806688511964300L;

    protected int    bound = 0;

    /**
     * sets the Boundary of the synch state.
     */
    public void setBound(final int i) {
        this.bound = i;
        setChanged();
    }

    /**
     * sets the Boundary of the synch state.
     */
    public void setBound(final String str) {
        // Parses decimal text, so "3" sets a bound of 3, while non-numeric text throws
        // NumberFormatException before anything changes.
        setBound(Integer.parseInt(str));
    }

    /**
     * gets the Boundary of the synch state.
     */
    public int getBound() {
        return this.bound;
    }

    /**
     * 現在の状態を保存します。
     * このオブジェクトのプロパティが更新されたとき呼ばれます。
     * @param hashtable 現在の状態を保持する状態ホルダ
     * @see JP.co.obnevio.caddies.uml.Foundation.Core.UElementImp#restoreState
     */
    public void storeState(final Hashtable hashtable) {
        super.storeState(hashtable);
        // Always stored, zero included, so a restore brings back the exact saved bound.
        hashtable.put("b4", new Integer(this.bound));
    }

    /**
     * 保存された状態を復旧します。
     * 再描画時に呼ばれます。
     * @param hashtable 現在の状態を保持する状態ホルダ
     * @see #storeState
     */
    public void restoreState(final Hashtable hashtable) {
        Integer boundValue = (Integer) hashtable.get("b4");
        // A table with no b4 entry leaves the current bound untouched.
        if (boundValue != null) {
            this.bound = boundValue.intValue();
        }
        super.restoreState(hashtable);
    }

    /**
     * オブジェクトを複製します。
     * @return 複製されたオブジェクト
     */
    public Object clone() {
        USynchStateImp clone = (USynchStateImp) super.clone();
        return clone;
    }

    public void copyAttributes(final UElement uelement) {
        super.copyAttributes(uelement);

        USynchState uss = (USynchState) uelement;
        // Assigned directly, so unlike setBound this does not call setChanged.
        this.bound = uss.getBound();
    }

    public boolean attributesEqual(final UElement obj) {
        if (super.attributesEqual(obj)) {
            USynchState ss = (USynchState) obj;

            // Plain integer comparison: bounds 2 and 2 pass, while 2 and 3 make the whole check
            // false even if the parent's attributes match.
            if (this.bound == ss.getBound()) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
}
