/*
 * Models an object flow state in an activity graph: a simple state carrying a synch flag, a
 * classifier type, a second classifier typeInv and a list of parameters. Every setter and list
 * mutator calls setChanged so the change is recorded. storeState and restoreState move type,
 * typeInv and parameters through a shared Hashtable keyed by short codes. clone duplicates the
 * fields, while copyAttributes carries over only synch. The search, display, merge and
 * well-formedness methods read the type and the pin kind reported by ERModelUtils.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleStateImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class UObjectFlowStateImp extends USimpleStateImp implements
		UObjectFlowState {
	
	/**
	 * シリアルバージョンUID
	 */
	static final long serialVersionUID = 8460613896272571989L;

	/**
	 * Defaults to true; only the setter, clone and copyAttributes change it, and neither
	 * storeState nor restoreState touches it.
	 */
	private boolean synch = true;

	/**
	 * classifier
	 * 
	 */
	private UClassifier type = null;
	
	/**
	 * Saved and restored under its own keys; the search, display and equality methods read only
	 * type.
	 */
	private UClassifier typeInv = null;

	/**
	 * Starts empty; getParameters hands out this list itself rather than a copy.
	 */
	private List parameters = new ArrayList(0);

	public UObjectFlowStateImp() {
		super();
	}

	public boolean isSynch() {
		return synch;
	}

	public void setSynch(boolean synch) {
		this.synch = synch;
		setChanged();
	}

	public void setType(UClassifier type) {
		this.type = type;
		setChanged();
	}

	public UClassifier getType() {
		return type;
	}

	public void addParameter(UParameter parameter) {
		parameters.add(parameter);
		setChanged();
	}

	public void removeParameter(UParameter parameter) {
		parameters.remove(parameter);
		setChanged();
	}

	public void removeAllParameters() {
		parameters.clear();
		setChanged();
	}

	public List getParameters() {
		return parameters;
	}

	public void setTypeInv(UClassifier typeInv) {
		this.typeInv = typeInv;
		setChanged();
	}

	public UClassifier getTypeInv() {
		return typeInv;
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * 親クラスの状態を保存後、子クラスの状態を保存する。
	 */
	public void storeState(Hashtable hash) {
		// Each field is written with a boolean presence key beside it: TRUE plus the value when
		// set, FALSE alone when null, so restoreState can tell a null field from a key that was
		// never written.
		super.storeState(hash);
		if (type != null) {
			hash.put("t9", type);
			hash.put("i23", Boolean.TRUE);
		} else {
			hash.put("i23", Boolean.FALSE);
		}
		if (parameters != null) {
			hash.put("p8", CollectionUtil.copyList(
					parameters));
			hash.put("i27", Boolean.TRUE);
		} else {
			hash.put("i27", Boolean.FALSE);
		}
		if (typeInv != null) {
			hash.put("t10", typeInv);
			hash.put("i24", Boolean.TRUE);
		} else {
			hash.put("i24", Boolean.FALSE);
		}
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * 親クラスの状態を復元後、子クラスの状態を復元する。
	 */
	public void restoreState(Hashtable hash) {
		setChanged();
		// A value key that is present overwrites the field, a presence flag of FALSE forces the
		// field back to null, and a missing flag leaves it as it was; for example a hash holding
		// only i23=FALSE sets type to null and keeps parameters and typeInv.
		UClassifier temp = (UClassifier) hash.get("t9");
		if (temp != null) {
			type = temp;
		}
		if ((hash.get("i23") != null)
				&& (!((Boolean) hash.get("i23"))
						.booleanValue())) {
			type = null;
		}

		List tempList = (List) hash.get("p8");
		if (tempList != null) {
			parameters = CollectionUtil.copyList(tempList);
		}
		if ((hash.get("i27") != null)
				&& (!((Boolean) hash.get("i27"))
						.booleanValue())) {
			parameters = null;
		}

		UClassifier temp2 = (UClassifier) hash.get("t10");
		if (temp2 != null) {
			typeInv = temp2;
		}
		if ((hash.get("i24") != null)
				&& (!((Boolean) hash.get("i24"))
						.booleanValue())) {
			typeInv = null;
		}
		// The parent state is restored only after this class's own fields.
		super.restoreState(hash);
	}

	/**
	 * {@inheritDoc}
	 */
	public Object clone() {
		UObjectFlowStateImp clone = (UObjectFlowStateImp) super.clone();
		// The parameter list gets a fresh collection from getReferenceCollection, and a non-null
		// type is replaced by the result of type.clone().
		clone.parameters = JomtUtilities.getReferenceCollection(parameters);
		clone.synch = synch;
		if (type != null) {
			clone.type = (UClassifier) type.clone();
		}
		return clone;
	}

	/**
	 * 検索可否を返す。
	 * 
	 * @return 常にtrueを返す。
	 */
	public boolean isSearchable() {
		return true;
	}

	/**
	 * getParentName<br>
	 * 親要素について返す＜＜＜未実装です。＞＞＞
	 * 
	 * @return 親の名前を返す：空の文字列　を返す
	 */
	public String getParentName() {
		return "";
	}

	/**
	 * getSearchableNameString<br>
	 * 名前文字列について返す
	 * 
	 * @return 型の名前文字列を返す：型が無い場合は空の文字列を返す
	 */
	public String getSearchableNameString() {
		if (type != null) {
			return type.getSearchableNameString();
		}
		return "";
	}

	/**
	 * getSearchableTypeString<br>
	 * 
	 * @return　Objectの状態文字列 ： ObjectFlowState を返す
	 */
	public String getSearchableTypeString() {
		return "ObjectFlowState";
	}

	/**
	 * Objectの状態の名前文字列についての情報を返す。<br>
	 * データストアまたは外部エンティティの場合は状態付き分類子の型の名前を返す。
	 * 
	 * @return 名前文字列：
	 * <ul>
	 * <li> 文字列
	 * </ul>
	 */
	public String toString() {
		// For data stores and external entities, type is cast to UClassifierInState and the name
		// comes from the classifier inside it, with an empty string when the wrapper or inner type
		// is absent; any other state shows the type's searchable name, or an empty string without
		// a type.
		if (ERModelUtils.isDataStoreObjectFlowState(this)
				|| ERModelUtils.isExternalEntityObjectFlowState(this)) {
			String typeName = "";
			UClassifierInState cir = (UClassifierInState) getType();
			if (cir != null) {
				UClassifier c = cir.getType();
				if (c != null) {
					typeName += c.getNameString();
				}
			}
			return typeName;
		}
		if (type != null) {
			return type.getSearchableNameString();
		} else {
			return "";
		}
	}

	/**
	 * このオブジェクトの整合性をチェックします。
	 * <li>出力ピンの場合、入力トランジションを持ってはいけません。
	 * <li>入力ピンの場合、出力トランジションを持ってはいけません。
	 * 
	 * @exception UMLSemanticsException
	 *                このモデル要素が整合性にかけている
	 */
	public void ensureWellFormed() {
		super.ensureWellFormed();
		// Only one check runs: a state reported as an output pin must have no incoming
		// transitions, otherwise one reported as an input pin must have no outgoing ones; each
		// failure throws with a message key.
		if (ERModelUtils.isOutputPin(this)) {
			ensureOutputPin();
		} else if (ERModelUtils.isInputPin(this)) {
			ensureInputPin();
		}
	}

	private void ensureOutputPin() {
		if (incoming.size() > 0) {
			throw new UMLSemanticsException("invalid_initial_state_transition.message");
		}
	}

	private void ensureInputPin() {
		if (outgoing.size() > 0) {
			throw new UMLSemanticsException("invalid_final_transition.message");
		}
	}

	/**
	 * {@inheritDoc}
	 * <li>親クラスのメソッドも呼び出される。
	 * <li>このオブジェクトの同期がコピーされる。
	 */
	public void copyAttributes(UElement element) {
		super.copyAttributes(element);

		// Only synch is copied; type, typeInv and parameters stay as they are, and element must be
		// a UObjectFlowState or the cast fails.
		synch = ((UObjectFlowState) element).isSynch();
	}

	public boolean attributesEqual(UElement element) {
		if (super.attributesEqual(element)) {
			UObjectFlowState ofs = (UObjectFlowState) element;
			// Types must be both null or both non-null, and when both are present they are
			// compared by attributesEqual; a null type against a non-null one gives false even
			// when synch matches.
			if ((type == null) && (ofs.getType() == null)) {
				return (synch == ofs.isSynch());
			}
			if ((type != null) && (ofs.getType() != null)) {
				return (synch == ofs.isSynch())
						&& type.attributesEqual(ofs.getType());
			}
			return false;
		}

		return false;
	}

	/**
	 * マージセットを返す
	 * 
	 * @return マージセット（親クラスで制御しているセット＋型）
	 */
	public List getMergeSubset() {
		// The type is appended to the list returned by the parent, so it takes part in a merge
		// together with this state.
		List elements = super.getMergeSubset();
		if (type != null) {
			elements.add(type);
		}
		return elements;
	}
}
