/*
 * Models a submachine state, a composite state that points at a state machine, and extends the
 * parent's snapshot, copy, export and comparison behaviour with that one reference. setSubmachine
 * marks the object changed. storeState and restoreState save and bring back the reference through
 * the shared state table, each also calling the parent for inherited fields. getXMISubset and
 * getSurviveTogetherElements add the referenced machine or its diagram to the parent's lists, and
 * attributesEqual compares the reference by ID.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 *
 * SubmachineState メタクラス定義
 * 
 */
public class USubmachineStateImp extends UCompositeStateImp
        implements USubmachineState {
    /** シリアルバージョンID */
    static final long serialVersionUID = 8473792130490978725L;

    /**
     * The referenced state machine; null means no submachine is set.
     */
    protected UStateMachine submachine = null;

    /**
     * gets UStateMachine that the submachine state refers to.
     */
    public UStateMachine getSubmachine() {
        return submachine;
    }

    /**
     * sets UStateMachine that the submachine state refers to.
     */
    public void setSubmachine(final UStateMachine statemachine) {
        this.submachine = statemachine;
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
        // A Hashtable rejects null values, so a missing reference is recorded as a false flag
        // under i49 instead of an entry under s9.
        if (submachine != null) {
        	hashtable.put("s9", submachine);
            hashtable.put("i49", Boolean.TRUE);
        } else {
            hashtable.put("i49", Boolean.FALSE);
        }
    }

    /**
     * 保存された状態を復旧します。
     * 再描画時に呼ばれます。
     * @param hashtable 現在の状態を保持する状態ホルダ
     * @see #storeState
     */
    public void restoreState(final Hashtable hashtable) {
        UStateMachine temp = (UStateMachine) hashtable.get("s9");
        if (temp != null) {
            submachine = temp;
        }

        if (hashtable.get("i49") != null) {
            boolean b = ((Boolean) hashtable.get("i49")).booleanValue();
            // The false flag clears the reference, so restoring a snapshot taken while no
            // submachine was set undoes a later setSubmachine; a table without the flag leaves the
            // field as it was.
            if (!b) {
                submachine = null;
            }
        }

        // Own field is restored before the parent's state, the reverse of the order in storeState.
        super.restoreState(hashtable);
    }

    /**
     * オブジェクトを複製します。
     * @return 複製されたオブジェクト
     */
    public Object clone() {
        USubmachineStateImp clone = (USubmachineStateImp) super.clone();
        return clone;
    }

    /**
     * XMISubset を取得します。
     * 次のような要素を追加したリストを返します。
     *
     * 自分自身 {
     *   getSubmachine ();
     * }
     */
    public List getXMISubset() {
        List result = super.getXMISubset();
        // Appended even when null, so users of the list can meet a null entry.
        result.add(submachine);
        return result;
    }

    /**
     * 次のような関係にある要素のオブジェクトリストを返します。
     *
     * 自分自身 {
     *   getDiagram () {
     *     JP.co.obnevio.caddies.uml.Diagrams.UStateDiagram
     *     // サブマシーンと関連づいているステートマシンのダイアグラム
     *   }
     * }
     * @param  isDescend 下位関係の探索を行う場合は true
     * @param  elements 要素リスト
     * @return          要素リスト
     */
    public List getSurviveTogetherElements(
        final boolean isDescend,
        final List elements) {

        super.getSurviveTogetherElements(isDescend, elements);

        // Only when descending is the submachine's diagram gathered, into a separate list handed
        // to the helper rather than added straight to elements.
        List excuteElements = new ArrayList();
        if (isDescend && submachine != null) {
            excuteElements.add(submachine.getDiagram());
        }
        
        // サブエレメントの要素も追加する
        addSubElementsIntoSurviveTogetherElements(isDescend, elements, excuteElements);
        return elements;
    }

    /**
     * このオブジェクトが、指定されたオブジェクトと等しいかをチェックします。
     * @param obj 比較先オブジェクト
     * @return 等しい場合は true
     */
    public boolean attributesEqual(final UElement obj) {
        if (super.attributesEqual(obj)) {
            USubmachineState smst = (USubmachineState) obj;
            // Equal when neither side has a submachine, or when both refer to the same machine by
            // ID; a null here against a set submachine on the other side yields false.
            if ((null == this.submachine && null == smst.getSubmachine())
                || (null != this.submachine
                    && this.submachine.equivalentByID(smst.getSubmachine()))) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
}
