/*
 * Holds the enclosing interaction, the enclosing operand and a list of covered classifier roles
 * for an interaction fragment. Each mutator calls setChanged after updating its field. storeState
 * and restoreState move these fields to and from a Hashtable under short keys, and both delegate
 * to the parent for its own state. clone, getXMINamespace and attributesEqual build on the same
 * fields.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * 相互作用を実現する断片の実装クラス。<BR>
 *
 */
public abstract class UInteractionFragmentImp
    extends UModelElementImp
    implements UInteractionFragment {

    /** default serial version UID. */
    static final long serialVersionUID = 365885766592334299L;

    /**
     * 相互作用を実現する断片を包括する相互作用のオペランドを表します。<BR>
     */
    private UInteractionOperand enclosingOperand;

    /**
     * 相互作用を実現する断片が書かれたクラス関与ロールを表します。<BR>
     */
    private List covereds = new ArrayList(0);

    /**
     * 相互作用を実現する断片を包括する相互作用を表します。<BR>
     */
    private UInteraction enclosingInteraction;

    /**
     * 相互作用のオペランドを設定します。<BR>
     *
     */
    public void setEnclosingOperand(UInteractionOperand value) {
        // setChanged runs after the assignment, including when the value is null or the same as
        // before.
        enclosingOperand = value;
        setChanged();
    }

    /**
     * 相互作用のオペランドを取得します。<BR>
     *
     * @return	相互作用のオペランドを返します。<BR>
     */
    public UInteractionOperand getEnclosingOperand() {
        return enclosingOperand;
    }

    /**
     * クラス関与ロールを付加します。<BR>
     *
     */
    public void addCovered(UClassifierRole value) {
        // The list accepts duplicates and null, so adding the same role twice gives two entries,
        // and one removeCovered call then drops only the first of them.
        covereds.add(value);
        setChanged();
    }

    /**
     * クラス関与ロールのリストを取得します。<BR>
     * @return クラス関与ロールのリストを返します。<BR>
     */
    public List getCovereds() {
        // The live list is returned, so a caller that edits it bypasses setChanged.
        return covereds;
    }

    /**
     * クラス関与ロールを削除します。<BR>
     *
     * @param value		クラス関与ロールを表します。<BR>
     */
    public void removeCovered(UClassifierRole value) {
        // If the role is absent the list stays the same, but setChanged is still called.
        covereds.remove(value);
        setChanged();
    }

    /**
     * クラス関与ロールを全て削除します。<BR>
     */
    public void removeAllCovereds() {
        covereds.clear();
        setChanged();
    }

    /**
     * 相互作用を実現する断片を包括する相互作用を設定します。<BR>
     *
     */
    public void setEnclosingInteracion(UInteraction value) {
        // This field is also what getXMINamespace returns.
        enclosingInteraction = value;
        setChanged();
    }

    /**
     * 相互作用を実現する断片を包括する相互作用を取得します。<BR>
     * @return enclosingInteraction	相互作用を実現する断片を包括する相互作用を返します。<BR>
     */
    public UInteraction getEnclosingInteraction() {
        return enclosingInteraction;
    }

    /**
     * このインタラクション断片の全ての値を格納します。<BR>
     *
     * @param hash ハッシュテーブル。<BR>
     */

    public void storeState(Hashtable hash) {
        // インスタンス変数の保存
        if (covereds != null) {
            // The list is stored under "c23" after passing through CollectionUtil.copy.
            hash.put(
                "c23",
                JP.co.obnevio.caddies.golf.util.CollectionUtil.copy(covereds));
        }
        // Each reference is paired with a Boolean flag ("e18" for the interaction, "e20" for the
        // operand), so that restoreState can tell a cleared field apart from a missing key.
        if (enclosingInteraction != null) {
            hash.put("e16", enclosingInteraction);
            hash.put("e18", Boolean.TRUE);
        } else {
            hash.put("e18", Boolean.FALSE);
        }
        if (enclosingOperand != null) {
            hash.put("e17", enclosingOperand);
            hash.put("e20", Boolean.TRUE);
        } else {
            hash.put("e20", Boolean.FALSE);
        }
        // The parent's state is stored after this class's keys.
        super.storeState(hash);
    }

    /**
     * このインタラクション断片の全ての値を復元します。<BR>
     *
     * @param hash　ハッシュテーブル。<BR>
     */
    public void restoreState(Hashtable hash) {
        // インスタンス変数の復帰
        List tmpList;
        // If "c23" is missing, covereds keeps its current list.
        tmpList = (List) hash.get("c23");
        if (tmpList != null) {
            covereds = JP.co.obnevio.caddies.golf.util.CollectionUtil.copy(tmpList);
        }
        UInteraction tmpInt = (UInteraction) hash.get("e16");
        if (tmpInt != null) {
            enclosingInteraction = tmpInt;
        }
        // A present FALSE flag clears the field even after "e16" was just applied. For example, a
        // hash holding only {"e18": FALSE} nulls enclosingInteraction, while a hash with neither
        // key leaves it unchanged.
        if (hash.get("e18") != null && !((Boolean) hash.get("e18")).booleanValue()) {
            enclosingInteraction = null;
        }
        UInteractionOperand tmpOpe = (UInteractionOperand) hash.get("e17");
        if (tmpOpe != null) {
            enclosingOperand = tmpOpe;
        }
        // The same flag rule, applied to enclosingOperand through "e20".
        if (hash.get("e20") != null && !((Boolean) hash.get("e20")).booleanValue()) {
            enclosingOperand = null;
        }
        super.restoreState(hash);
    }
    /**
     * クローンを生成します。<BR>
     *
     * <p>このインスタンスの clone メソッドは、浅いコピーを実行し、
     * 直接の親子関係にある要素のクローンを生成します。
     * このインスタンスのクローンを生成すると、
     * インスタンス変数はクローンされたインスタンス変数を指すようになります。
     * このインスタンスのクローンはモデルに含まれません。</p>
     *
     * <p>クローンは、{@link java.lang.Object#clone Object.clone}
     * メソッドで処理されます。</p>
     *
     * @return このインスタンスのクローン
     */
    public Object clone() {
        // The clone gets its own empty covereds list, so it starts with no covered roles. The
        // enclosing references stay as super.clone left them.
        final UInteractionFragmentImp clone =
            (UInteractionFragmentImp) super.clone();
        clone.covereds = new ArrayList();
        return clone;
    }

    /**
     * 包括する相互作用を返します。<BR>
     *
     * @return 包括する相互作用。<BR>
     */
    public UElement getXMINamespace() {
        // Only enclosingInteraction is used, never enclosingOperand, so this returns null while
        // the interaction is unset.
        return enclosingInteraction;
    }

    /**
     * インスタンス変数の値が等しいかどうかを調べます。<BR>
     * 親クラスの同名メソッドを参照してください。
     *
     * @param element
     * @return インスタンス変数の値が等しい場合は <code>true</code>、等しくない場合は <code>false</code>。
     */
    public boolean attributesEqual(UElement element) {
        // The cast below assumes element is a UInteractionFragment. Covered roles are compared
        // through isListEquivalentByID, not by reference.
        if (!super.attributesEqual(element)) {
            return false;
        }
        final UInteractionFragment fragment = (UInteractionFragment) element;
        return this.isListEquivalentByID(this.covereds, fragment.getCovereds());
    }
}
