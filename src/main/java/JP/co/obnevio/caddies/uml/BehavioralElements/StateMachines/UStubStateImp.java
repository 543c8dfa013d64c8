/*
 * Models a stub state vertex. Its only attribute is a UName reference state, which is saved and
 * restored under its own key, copied in clone and copyAttributes, and compared in attributesEqual.
 * ensureWellFormed also rejects a stub whose first outgoing transition leads to another stub
 * state.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.util.Hashtable;

public class UStubStateImp
    extends UStateVertexImp implements UStubState {

    static final long serialVersionUID = -2742437124187593695L;

    // attributes
    protected UName referenceState = new UName();

    /*
     * @see JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStubState#setReferenceState(JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName)
     */
    public void setReferenceState(UName referenceState) {
        this.referenceState = referenceState;
        setChanged();
    }

    /*
     * @see JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStubState#getReferenceState()
     */
    public UName getReferenceState() {
        return referenceState;
    }

    /**
     * 現在のオブジェクトの状態をハッシュテーブルに格納します。
     * 派生元のstoreState()をコールします。
     *
     * @param table ハッシュテーブル
     */
    public void storeState(Hashtable table) {
        super.storeState(table);
        // Nothing is written when the reference is null, so restoring leaves the current reference
        // in that case.
        if (referenceState != null) {
            table.put("r6", referenceState);
        }
    }

    /**
     * ハッシュテーブルの内容に伴い、オブジェクトの状態を変更します。
     * 派生元のrestoreState()をコールします。
     *
     * @param table ハッシュテーブル
     */
    public void restoreState(Hashtable table) {
        // The reference is replaced only when the key is present; the superclass state is restored
        // afterwards.
        UName ref = (UName) table.get("r6");
        if (ref != null) {
            referenceState= ref;
        }
        super.restoreState(table);
    }

    
    public void ensureWellFormed() {
        super.ensureWellFormed();

        // 最初のトランジションのターゲットがこのスタブステート以外の
        // スタブステートである場合はエラー
        if (this.outgoing.size() > 0) {
            // Only the first outgoing transition is checked; later ones are not. An empty outgoing
            // list passes, as does a transition that targets this stub itself.
            UTransition trn = (UTransition) this.outgoing.get(0);
            if (trn.getTarget() != this && trn.getTarget() instanceof UStubState) {
                throw new UMLSemanticsException(
                        "invalid_stub_transition.message"); //$NON-NLS-1$
            }
        }

    }
    
    public Object clone() {
        UStubStateImp clone = (UStubStateImp) super.clone();
        // The copy gets a new UName built from the name instead of sharing the instance;
        // referenceState must be non-null here.
        clone.referenceState = new UName(referenceState.getName());
        return clone;
    }
    
    public boolean isSearchable() {
        // Always false, so stub states are excluded from search.
        return false;
    }
    
    public void copyAttributes(UElement source) {
        super.copyAttributes(source);

        // Unlike clone, this shares the source's UName instance. The source must be a UStubState.
        referenceState = ((UStubState) source).getReferenceState();
    }
    
    public boolean attributesEqual(UElement uElement) {
        if (super.attributesEqual(uElement)) {
            UStubState target = (UStubState) uElement;

            // The reference states are compared with JomtUtilities.isEqualAttribute once the
            // superclass attributes match.
            return JomtUtilities.isEqualAttribute(referenceState, target
                    .getReferenceState());
        } else {
            return false;
        }
    }
}
