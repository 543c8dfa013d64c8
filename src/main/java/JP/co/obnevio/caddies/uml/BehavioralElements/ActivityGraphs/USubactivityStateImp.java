/*
 * Implements a subactivity state that adds a dynamic flag, dynamic arguments and a dynamic
 * multiplicity to a submachine state. Setters record changes through setChanged, and storeState
 * and restoreState move the three fields through a shared Hashtable. clone, copyAttributes and
 * attributesEqual carry or compare them alongside the parent's attributes. Well-formedness forbids
 * triggers on outgoing transitions, and a process box id is read from a tagged value.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineStateImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UArgListsExpression;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.util.Hashtable;

public class USubactivityStateImp extends USubmachineStateImp implements
		USubactivityState {

	/**
	 * シリアルバージョンUID
	 */
	static final long serialVersionUID = 75641589304447495L;

	/**
	 * Defaults to false until set, restored or copied.
	 */
	private boolean isDynamic;

	/**
	 * dynamicArguments
	 * 
	 */
	private UArgListsExpression dynamicArguments;

	/**
	 * dynamicMultiplicity
	 * 
	 */
	private UMultiplicity dynamicMultiplicity;

	/**
	 * 動的分割プロセスの状態を設定します。
	 * 
	 * <pre>
	 * true:
	 * このサブアクティビティ状態は動的分割プロセスの繰り返しトランジションです。
	 * 
	 * false:
	 * このサブアクティビティ状態は通常のサブアクティビティ状態です。
	 * </pre>
	 * 
	 * @param isDynamic
	 *            状態
	 */
	public void setDynamicStatus(boolean isDynamic) {
		this.isDynamic = isDynamic;
		setChanged();
	}

	/**
	 * このサブアクティビティ状態は動的分割プロセス状態を判断します。
	 * 
	 * <pre>
	 * true:
	 * このサブアクティビティ状態は動的分割プロセスの繰り返しトランジションです。
	 * 
	 * false:
	 * このサブアクティビティ状態は通常のサブアクティビティ状態です。
	 * </pre>
	 * 
	 * @return このサブアクティビティ状態は動的分割プロセス状態を判断します。
	 */
	public boolean getDynamicStatus() {
		return isDynamic;
	}

	/**
	 * 動的の引数を設定します。
	 * 
	 * @param arguments
	 *            動的の引数
	 */
	public void setDynamicArguments(UArgListsExpression arguments) {
		dynamicArguments = arguments;
		setChanged();
	}

	/**
	 * サブアクティビティステートのダイナミックスアーギュメントを取得します。
	 * 
	 * @return ダイナミック引数
	 */
	public UArgListsExpression getDynamicArguments() {
		return dynamicArguments;
	}

	/**
	 * ダイナミックスマルチに設定します。
	 * 
	 * @param dynamicMultiplicity
	 *            ダイナミック 多重度
	 */
	public void setDynamicMultiplicity(UMultiplicity dynamicMultiplicity) {
		this.dynamicMultiplicity = dynamicMultiplicity;
		setChanged();
	}

	/**
	 * ダイナミックスマルチに戻る
	 * 
	 * @return ダイナミックスマルチ
	 */
	public UMultiplicity getDynamicMultiplicity() {
		return dynamicMultiplicity;
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * 親クラスの状態を保存後、子クラスの状態を保存する。
	 */
	public void storeState(Hashtable hash) {
		super.storeState(hash);
		// isDynamic is always stored. Null arguments and multiplicity are marked under "d9n" and
		// "d10n", so restore can reset them to null.
		hash.put("d8", isDynamic);
		if (dynamicArguments != null) {
			hash.put("d9", dynamicArguments);
		} else {
			hash.put("d9n", Boolean.TRUE);
		}
		if (dynamicMultiplicity != null) {
			hash.put("d10", dynamicMultiplicity);
		} else {
			hash.put("d10n", Boolean.TRUE);
		}
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * 子クラスの状態を復元後、親クラスの状態を復元する。
	 */
	public void restoreState(Hashtable hash) {
		// d8 overwrites the flag only when present; arguments and multiplicity are set when either
		// the value or its null marker is present, so d9n alone sets arguments to null and neither
		// key leaves the field unchanged. This class's fields are restored before the parent's.
		Boolean tempBool = (Boolean) hash.get("d8");
		if (tempBool != null) {
			isDynamic = tempBool.booleanValue();
		}
		UArgListsExpression tempSum = (UArgListsExpression) hash
				.get("d9");
		if (tempSum != null || hash.get("d9n") != null) {
			dynamicArguments = tempSum;
		}
		UMultiplicity tempMulti = (UMultiplicity) hash
				.get("d10");
		if (tempMulti != null || hash.get("d10n") != null) {
			dynamicMultiplicity = tempMulti;
		}

		super.restoreState(hash);
	}

	/**
	 * このアクティビティ図の整合性をチェックします。
	 * <li>すべての出力遷移は、null トリガを持っています。
	 * 
	 * @exception UMLSemanticsException
	 *                このモデル要素が整合性にかけている
	 */
	public void ensureWellFormed() {
		super.ensureWellFormed();
		// After the parent's rules pass, any outgoing transition with a trigger makes the state
		// ill-formed, and the first one found throws with a message key.
		for (int i = 0; i < outgoing.size(); i++) {
			if (((UTransition) outgoing.get(i)).getTrigger() != null) {
				throw new UMLSemanticsException("actionstate_transition_has_no_trigger.message");
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public Object clone() {
		USubactivityStateImp clone = (USubactivityStateImp) super.clone();

		// Arguments and multiplicity are replaced by the results of their own clone() when
		// present.
		if (dynamicArguments != null) {
			clone.dynamicArguments = (UArgListsExpression) dynamicArguments
					.clone();
		}
		if (dynamicMultiplicity != null) {
			clone.dynamicMultiplicity = (UMultiplicity) dynamicMultiplicity
					.clone();
		}
		clone.isDynamic = isDynamic;
		return clone;
	}

	/**
	 * SubactivityState<br>
	 * (非 Javadoc)
	 * 
	 * @see JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp#getSearchableTypeString()
	 */
	public String getSearchableTypeString() {
		return "SubactivityState";
	}

	/**
	 * {@inheritDoc}
	 * <li>親クラスのメソッドも呼び出される。
	 * <li>このオブジェクトのプロパティがコピーされる。
	 */
	public void copyAttributes(UElement element) {
		super.copyAttributes(element);
		USubactivityState ssf = (USubactivityState) element;
		// Unlike clone, these assign the other element's objects directly, so both states
		// reference the same arguments and multiplicity afterwards; element must be a
		// USubactivityState or the cast fails.
		dynamicArguments = ssf.getDynamicArguments();
		dynamicMultiplicity = ssf.getDynamicMultiplicity();
		isDynamic = ssf.getDynamicStatus();
	}

	public boolean attributesEqual(UElement u) {
		if (super.attributesEqual(u)) {
			USubactivityState usa = (USubactivityState) u;
			UArgListsExpression usaDynamicArguments = usa.getDynamicArguments();
			UMultiplicity usaDynamicMultiplicity = usa
					.getDynamicMultiplicity();
			// After the parent's attributes match, arguments and multiplicity are compared through
			// isEqualAttribute and the flag directly, and all three must match.
			return JomtUtilities.isEqualAttribute(dynamicArguments,
					usaDynamicArguments)
					&& JomtUtilities.isEqualAttribute(dynamicMultiplicity,
							usaDynamicMultiplicity)
					&& (isDynamic == usa.getDynamicStatus());
		}
		return false;
	}

	/**
	 * DFDプロセスのIDを取得する。
	 * @return プロセスID
	 */
	public String getDFDProcessBoxId() {
		// Stays an empty string when the tagged value or its value is missing; otherwise it
		// becomes the value's body.
		String uuid = "";
		UTaggedValue tag = getTaggedValue("jude.dfd.id");
		if (null != tag && null != tag.getValue()) {
			// tag が存在するなら設定する。
			uuid = tag.getValue().getBody();
		}
		return uuid;
	}

}
