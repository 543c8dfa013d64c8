/*
 * Models a time event whose trigger is a time expression. storeState and restoreState carry that
 * expression through the state table under w1 around the parent's handling. clone gives the copy
 * its own cloned expression, while copyAttributes takes the source's expression as it is.
 * attributesEqual compares the expression through JomtUtilities once the parent's checks pass.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UTimeExpression;

import java.util.Hashtable;

/**
 *
 * TimeEvent メタクラス定義
 * 
 */
public class UTimeEventImp extends UEventImp
        implements UTimeEvent {
    /** シリアルバージョンID */
    static final long serialVersionUID = -1200126902461827169L;

    protected UTimeExpression when = null;

    /**
     * gets the expression of the when-clause of the time event.
     */
    public UTimeExpression getWhen() {
        return when;
    }

    /**
     * sets the expression of the when-clause of the time event.
     */
    public void setWhen(final UTimeExpression timeexpression) {
        when = timeexpression;
        setChanged();
    }

    /**
     * 現在の状態を保存します。
     * このオブジェクトのプロパティが更新されたとき呼ばれます。
     * @param hashtable 現在の状態を保持する状態ホルダ
     * @see JP.co.obnevio.caddies.uml.Foundation.Core.UElementImp#restoreState
     */
    public void storeState(final Hashtable hashtable) {
        super.storeState(hashtable);
        // Nothing is stored when the expression is null, and restoreState keeps the current value
        // when w1 is missing, so a null expression is not brought back by a restore.
        if (hashtable != null && when != null) {
            hashtable.put("w1", when);
        }
    }

    /**
     * 保存された状態を復旧します。
     * 再描画時に呼ばれます。
     * @param hashtable 現在の状態を保持する状態ホルダ
     * @see #storeState
     */
    public void restoreState(final Hashtable hashtable) {
        UTimeExpression tempWhen = (UTimeExpression) hashtable.get("w1");
        if (tempWhen != null) {
            this.when = tempWhen;
        }
        super.restoreState(hashtable);
    }

    /**
     * オブジェクトを複製します。
     * @return 複製されたオブジェクト
     */
    public Object clone() {
        UTimeEventImp clone = (UTimeEventImp) super.clone();
        if (this.when != null) {
            // Cloned so that edits to the copy's expression do not reach the original's.
            clone.when = (UTimeExpression) when.clone();
        }
        return clone;
    }

    public void copyAttributes(final UElement uelement) {
        super.copyAttributes(uelement);

        UTimeEvent ute = (UTimeEvent) uelement;
        // Takes the reference that getWhen returns without cloning it, so the two elements may
        // share one expression object.
        this.when = ute.getWhen();
    }

    public boolean attributesEqual(final UElement obj) {
        if (super.attributesEqual(obj)) {
            UTimeEvent se = (UTimeEvent) obj;
            UTimeExpression te = se.getWhen();

            // when の比較
            return JomtUtilities.isEqualAttribute(this.when, te);
        } else {
            return false;
        }
    }
}
