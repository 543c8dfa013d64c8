/*
 * Holds an interaction use's referenced interaction, its argument text and its list of actual
 * gates, and each mutator calls setChanged() before making its change. storeState() writes these
 * values into a shared Hashtable under short keys, and restoreState() reads the same keys back.
 * Both methods then pass the table on to the superclass. attributesEqual() compares the argument
 * by value and the referenced interaction by ID.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class UInteractionUseImp extends UInteractionFragmentImp implements
		UInteractionUse {
    final static long serialVersionUID = -7668335355190237077L;
	private UInteraction refersTo = null;
	/**
	 * The argument starts as an empty string, but removeArgument() sets it to null, so both states
	 * can occur and storeState() keeps them apart.
	 */
	private String argument = "";
	private List gates = new ArrayList(0);
	protected List slots = new ArrayList(0);

	/**
	 * <p>
	 * 相互作用使用が参照する相互作用を戻す。
	 * </p>
	 * @return refersToであるUInteractionを戻す。
	 */
	public UInteraction getRefersTo() {
		return refersTo;
	}

	/**
	 * <p>
	 * 相互作用使用が参照する相互作用(refersTo)を設定する。
	 * </p>
	 * @param value 相互作用使用が参照する相互作用
	 */
	public void setRefersTo(UInteraction value) {
		setChanged();
		refersTo = value;
	}

	/**
	 * <p>
	 * 相互作用使用が参照する相互作用(refersTo)との関係を解消する。
	 * </p>
	 */
	public void removeRefersTo() {
		// Delegating to setRefersTo() means the removal is flagged with setChanged() like any
		// other assignment.
		setRefersTo(null);
	}

	/**
	 * 相互作用使用の引数である文字列を戻す。
	 * @return 相互作用使用の引数
	 */
	public String getArgument() {
		return argument;
	}

	/**
	 * 相互作用使用の引数を設定する。
	 * @param value 相互作用使用の引数
	 */
	public void setArgument(String value) {
		setChanged();
		argument = value;
	}

	/**
	 * 相互作用使用の引数を削除する。
	 */
	public void removeArgument() {
		setChanged();
		argument = null;
	}


	/*
	 * 相互作用使用からゲートへの関連(既存ゲートとの関連)
	 */
	/**
	 * <p>
	 * 実引数ゲートをこの相互作用使用の実引数ゲートのリストに追加する。
	 * </p>
	 *
	 * @param value 実引数ゲート
	 */
	public void addActualGate(UGate value) {
		setChanged();
		gates.add(value);
	}

	/**
	 * この相互作用使用の実引数ゲートのリストを返す。
	 * @return 実引数ゲートのリスト
	 */
	public List getAllActualGates() {
		// Returns the live list itself, so changes made through it bypass setChanged().
		return gates;
	}

	/**
	 * 実引数ゲートをこの相互作用使用の実引数ゲートのリストから脱関連させる。
	 * @param value 実引数ゲート
	 */
	public void removeActualGate(UGate value) {
		setChanged();
		gates.remove(value);
	}

	/**
	 * この相互作用使用の実引数ゲートを全て削除する。
	 */
	public void removeAllActualGates() {
		setChanged();
		gates.clear();
	}

	/* 状態の保存と復元 */
	public void storeState(Hashtable extents) {
		// A null argument is recorded under key a27n, so restoreState() can reset argument to null.
		if (argument != null) {
			extents.put("a27", String.valueOf(argument));
		} else {
			extents.put("a27n", Boolean.TRUE);
		}
		// Hashtable cannot hold null values, so a null refersTo is recorded by setting i54 to
		// FALSE instead of storing r27.
		if (refersTo != null) {
			extents.put("r27", refersTo);
			extents.put("i54", Boolean.TRUE);
		} else {
			extents.put("i54", Boolean.FALSE);
		}
		if(gates != null){
			extents.put("a28", CollectionUtil.copyList(gates));
		}
		super.storeState(extents);
	}

	public void restoreState(Hashtable extents) {
		// If a27 is present it wins; otherwise a27n restores null. If neither key is present, the
		// current argument is left unchanged.
		String sArgument = (String) extents.get("a27");
		if (sArgument != null) {
			argument = sArgument;
		} else if (extents.get("a27n") != null) {
			argument = null;
		}
		UInteraction ref = (UInteraction) extents.get("r27");
		if (ref != null) {
			refersTo = ref;
		}
		// After r27 is applied, an i54 of FALSE clears refersTo. For example, a state saved with
		// no reference has i54 FALSE and no r27, so the reference becomes null. If both keys are
		// absent, the field is untouched.
		if(extents.get("i54") != null){
			if(! ((Boolean)(extents.get("i54"))).booleanValue() ){
				refersTo = null;
			}
		}
		List gate_pool = (List) extents.get("a28");
		if(gate_pool != null){
			gates = CollectionUtil.copyList(gate_pool);
		}
		super.restoreState(extents);
	}

	public Object clone() {
		UInteractionUseImp p = (UInteractionUseImp) super.clone();
		// The clone starts with no actual gates rather than sharing the original's list.
		p.gates = new ArrayList();
		return p;
	}

	public List getMergeSubset() {
		List subset = super.getMergeSubset();
		// Adds the actual gates to the subset collected by the superclass.
		subset.addAll(gates);
		return subset;
	}

	public boolean attributesEqual(UElement argElement) {
		if (super.attributesEqual(argElement) == false)
			return false;
		// This cast is reached only after the superclass check passes, and it throws
		// ClassCastException if argElement is not a UInteractionUse.
		UInteractionUse p = (UInteractionUse) argElement;
		if (JomtUtilities.isEqualAttribute(argument, p.getArgument()) == false)
			return false;
		// The references match when both are null, or when this side is non-null and
		// equivalentByID() accepts the other side's reference. If this side is null but the other
		// is not, the method returns false.
		if (refersTo == null && p.getRefersTo() == null) {
			; // do nothing
		} else if (refersTo != null
				&& refersTo.equivalentByID(p.getRefersTo())) {
			; // do nothing;
		} else {
			return false;
		}
		return true;
	}
}
