/*
 * Models a UML element that can take part in inheritance, holding root, leaf and abstract flags
 * and two lists of generalization connectors: generalization, whose entries point up to
 * supertypes, and specialization, whose entries point down. Each mutator changes its field and
 * then calls setChanged(). ensureWellFormed runs the root, leaf, cycle and multiple-inheritance
 * checks before the inherited checks, and each failed check throws UMLSemanticsException with an
 * error ID. storeState and restoreState save and restore the flags and both lists in a Hashtable
 * under short keys. clone, copyAttributes and attributesEqual carry over or compare the same three
 * flags.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class UGeneralizableElementImp
	extends UModelElementImp
	implements UGeneralizableElement
{
	static final long serialVersionUID = -8478109097398358714L;

	/**
	 * ルート属性。
	 *
	 */
	protected boolean root = false;

	/**
	 * リーフ属性。
	 *
	 */
	protected boolean leaf = false;

	/**
	 * 抽象属性。
	 *
	 */
	protected boolean abst = false;

	/**
	 * 継承コネクタ。
	 *
	 */
	protected List generalization = new ArrayList(0);

	/**
	 * 特化コネクタ。
	 *
	 */
	protected List specialization = new ArrayList(0);

	/**
	 * コンストラクタ。
	 *
	 */
	public UGeneralizableElementImp() {}

	/**
	 * 指定された汎化可能要素のルート属性を返します。
	 *
	 * @return ルート属性
	 */

	public boolean isRoot()
	{
		return root;
	}

	/**
	 * 指定された汎化可能要素のルート属性を指定します。
	 *
	 * @param root ルート属性
	 */
	public void setRoot(boolean root)
	{
		this.root = root;

		setChanged();
	}

	/**
	 * 指定された汎化可能要素のリーフ属性を返します。
	 *
	 * @return リーフ属性
	 */

	public boolean isLeaf()
	{
		return leaf;
	}

	/**
	 * 指定された汎化可能要素のリーフ属性を指定します。
	 *
	 * @param leaf リーフ属性
	 */
	public void setLeaf(boolean leaf)
	{
		this.leaf = leaf;

		setChanged();
	}

	/**
	 * 指定された汎化可能要素の抽象属性を返します。
	 *
	 * @return 抽象属性
	 */

	public boolean isAbstract()
	{
		return abst;
	}

	/**
	 * 指定された汎化可能要素の抽象属性を指定します。
	 *
	 * @param abst 抽象属性
	 */
	public void setAbstract(boolean abst)
	{
		this.abst = abst;

		setChanged();
	}

	/**
	 * 継承元から汎化可能要素へのコネクタのコレクションを返します。
	 *
	 * @return 継承元から汎化可能要素へのコネクタのコレクション
	 */

	public List getGeneralizations()
	{
		// Returns the field itself, so a caller that adds to or removes from this list skips
		// setChanged().
		return generalization;
	}

	/**
	 * 継承元から汎化可能要素へのコネクタを追加します。
	 *
	 * @param generalization 継承元から汎化可能要素へのコネクタ
	 */
	public void addGeneralization(UGeneralization generalization)
	{
		// Duplicates are not rejected, so adding the same connector twice stores it twice.
		this.generalization.add(generalization);

		setChanged();
	}

	/**
	 * 継承元から汎化可能要素へのコネクタを削除します。
	 *
	 * @param generalization 継承元から汎化可能要素へのコネクタ
	 */
	public void removeGeneralization(UGeneralization generalization)
	{
		// List.remove drops only the first entry equal to the argument, so a connector that was
		// added twice is still held once.
		this.generalization.remove(generalization);

		setChanged();
	}

	/**
	 * 継承元から汎化可能要素へのコネクタを取り除きます。
	 *
	 */
	public void removeAllGeneralizations()
	{
		generalization.clear();

		setChanged();
	}

	/**
	 * 汎化可能要素から特化先へのコネクタのコレクションを返します。
	 *
	 * @return 汎化可能要素から特化先へのコネクタのコレクション
	 */

	public List getSpecializations()
	{
		return specialization;
	}

	/**
	 * 汎化可能要素から特化先へのコネクタを追加します。
	 *
	 * @param generalization 汎化可能要素から特化先へのコネクタ
	 */
	public void addSpecialization(UGeneralization generalization)
	{
		specialization.add(generalization);

		setChanged();
	}

	/**
	 * 汎化可能要素から特化先へのコネクタを削除します。
	 *
	 * @param generalization 汎化可能要素から特化先へのコネクタ
	 */
	public void removeSpecialization(UGeneralization generalization)
	{
		specialization.remove(generalization);

		setChanged();
	}

	/**
	 * 汎化可能要素から特化先へのコネクタをすべて取り除きます。
	 *
	 */
	public void removeAllSpecializations()
	{
		specialization.clear();

		setChanged();
	}

	/**
	 * 汎化可能要素のXMIサブセットを返します。
	 *
	 * @return XMIサブセット
	 */

	public List getXMISubset()
	{
		// Starts from the superclass subset and then appends both connector lists, followed by
		// every constraint on those connectors, with generalization entries before specialization
		// entries.
		List xmisubset = super.getXMISubset();

		xmisubset.addAll(generalization);
		xmisubset.addAll(specialization);

		// Example: two generalizations carrying one and two constraints add three entries here.
		xmisubset.addAll(getGeneralizationConstraints(generalization));
		xmisubset.addAll(getGeneralizationConstraints(specialization));

		return xmisubset;
	}

	/**
	 * 指定された汎化コネクタのコレクションから、
	 * 汎化コネクタの制約セットを生成して返します。
	 *
	 * @param generalization
	 *                                      汎化コネクタのコレクション
	 * @return 汎化コネクタの制約セット
	 */
	private List getGeneralizationConstraints(List generalization)
	{
		// Constraints are gathered in the order of the connectors, and an empty connector list
		// gives an empty result.
		List constraint = new ArrayList();
		for (Iterator i = generalization.iterator(); i.hasNext();) {
			UGeneralization gen = (UGeneralization) i.next();
			constraint.addAll(gen.getConstraints());
		}

		return constraint;
	}

	/**
	 * 要素の整合性をチェックする。
	 *
	 */

	public void ensureWellFormed()
	{
		// Each check throws on its first failure, so the later checks and super.ensureWellFormed()
		// do not run once one check has failed.
		ensureRoot();
		ensureLeaf();
		ensureNotRoop();
		ensurehasMultiGeneralizations();

		super.ensureWellFormed();
	}

	/**
	 * Rootを持つ要素がGeneralizationの子を持つ場合の整合性をチェックする。
	 *
	 */

	public void ensureRoot()
	{
		final String errorID = "GeneralizableElement:RootError";
		// A root element may have no generalization connectors, but it may still have
		// specializations.
		if (root && generalization.size() != 0)
			throw new UMLSemanticsException(errorID);
	}

	/**
	 * leafを持つ要素がspecializationの親を持つ場合の整合性をチェックする。
	 *
	 */
	public void ensureLeaf()
	{
		final String errorID = "GeneralizableElement:LeafError";
		// A leaf element may have no specialization connectors, but it may still have
		// generalizations.
		if (leaf && specialization.size() != 0)
			throw new UMLSemanticsException(errorID);
	}

	/**
	 * 引数のGeneralizableElementに対する継承関係にループが無かどうか調べる。
	 * ループがあればtrueを返す。
	 */
	public boolean isLoop(UGeneralizableElement generalizableelement)
	{

		// visited stops a supertype that is reached along several paths from being expanded again,
		// so the walk also ends on a cycle that does not pass through the argument.
		List visited = new ArrayList();
		// pending works as a stack seeded with this element's own connectors, and removing from
		// the end makes the walk depth-first.
		List pending = new ArrayList(generalization);
		while (!pending.isEmpty()) {
			UGeneralization gen = (UGeneralization) pending.remove(pending.size() - 1);
			UGeneralizableElement genSupertype = gen.getSupertype();
			// Example: A holds a connector whose supertype is B, and B holds one whose supertype
			// is A. isLoop(A) pops A's connector and finds B, which is not A, so it pushes B's
			// connector, pops it and returns true. A connector with a null supertype throws
			// NullPointerException here.
			if (genSupertype.equals(generalizableelement)) {
				return true;
			}
			// 継承元をさらにたどってループを調べる。
			if (!visited.contains(genSupertype)) {
				visited.add(genSupertype);
				pending.addAll(genSupertype.getGeneralizations());
			}
		}

		// Reached only when every supertype above this element has been expanded without meeting
		// the argument.
		return false;
	}

	/**
	 * 指定された汎化可能要素がループしているかをチェックします。
	 *
	 */

	protected void ensureNotRoop()
	{
		final String errorID = "GeneralizableElement:RoopError";
		// Passing this asks whether following supertypes up from this element ever leads back to
		// it.
		if (isLoop(this)) {
			throw new UMLSemanticsException(errorID);
		}
	}

	/**
	 * 汎化可能要素が多重継承になっているかをチェックします。
	 *
	 */

	public void ensurehasMultiGeneralizations()
	{
		List supertypes = new ArrayList();
		// With fewer than two connectors there can be no multiple inheritance, so the loop is
		// skipped.
		if (generalization.size() >= 2) {
			for (int i = 0; i < generalization.size(); i++) {
				UGeneralization work =
					(UGeneralization) generalization.get(i);
				UGeneralizableElement supertype = work.getSupertype();

				//＜＜interface＞＞がついている場合はチェックを行わない
				boolean hasFlag = false;
				// A supertype that carries a stereotype whose name string equals "interface" is
				// left out of the count.
				List stereotypes = supertype.getStereotypes();
				for (int si = 0; si < stereotypes.size(); si++) {
					UStereotype stype =
						(UStereotype) stereotypes.get(si);
					if (stype
						.getName()
						.getName()
						.equals("interface")) {
						hasFlag = true;
						break;
					}
				}

				if (!hasFlag) {
					supertypes.add(supertype);
				}

				if (supertypes.size() >= 2) {
					throw new UMLSemanticsException(
						"GeneralizableElement:MultiInheritance");
				}
			}
		}
	}

	/**
	 * 継承コネクタの名前空間がこの要素の名前空間と一致するかをチェックします。
	 *
	 */

	protected void ensureGeneralizationNamespace()
	{
		// Requires a namespace ownership on this element and on every connector, and each
		// connector's namespace must equal this element's or the check throws.
		UNamespace namespace = getNamespaceOwnership().getNamespace();
		for (int i = 0; i < generalization.size(); i++) {
			UNamespace genNamespace =
				((UGeneralization) generalization.get(i))
					.getNamespaceOwnership()
					.getNamespace();

			final String errorID = "semantics_error.message";
			if (!namespace.equals(genNamespace))
				throw new UMLSemanticsException(errorID);
		}
	}

	/**
	 * 汎化可能要素の現在の状態をチェック ポイントします。
	 *
	 * @param currentState
	 *                                      現在のステートを格納するテーブル
	 */

	public void storeState(Hashtable currentState)
	{
		// Superclass state is stored first, and then this class's keys are added.
		super.storeState(currentState);

		// The booleans are autoboxed, and restoreState reads them back as Boolean under the same
		// keys.
		currentState.put("r2", root);
		currentState.put("l0", leaf);
		currentState.put("a0", abst);

		// Both lists are stored as the result of CollectionUtil.copyList rather than as the fields
		// themselves.
		if (generalization != null) {
			currentState.put(
				"g0",
				CollectionUtil.copyList(generalization));
		}
		if (specialization != null) {
			currentState.put(
				"s0",
				CollectionUtil.copyList(specialization));
		}
	}

	/**
	 * ステートを元に戻します。
	 *
	 * @param previousState 前回の状態を保持するテーブル
	 */

	public void restoreState(Hashtable previousState)
	{
		// Each key is applied only if it is present, so a missing key leaves that field as it is,
		// and super.restoreState runs last.
		Boolean bvalue = (Boolean) previousState.get("r2");
		if (bvalue != null) {
			this.root = bvalue.booleanValue();
		}

		bvalue = (Boolean) previousState.get("l0");
		if (bvalue != null) {
			this.leaf = bvalue.booleanValue();
		}

		bvalue = (Boolean) previousState.get("a0");
		if (bvalue != null) {
			this.abst = bvalue.booleanValue();
		}

		List list = (List) previousState.get("g0");
		if (list != null) {
			// The field is assigned the result of copyList instead of the table's own list object.
			generalization = CollectionUtil.copyList(list);
		}

		list = (List) previousState.get("s0");
		if (list != null) {
			specialization = CollectionUtil.copyList(list);
		}

		super.restoreState(previousState);
	}

	/**
	 * 複写を作成して返します。
	 *
	 */

	public Object clone()
	{
		// The flags are set explicitly after super.clone(), and both lists are replaced with
		// copyList results instead of being left as the original's fields.
		UGeneralizableElementImp copy = (UGeneralizableElementImp) super.clone();
		copy.abst = abst;
		copy.root = root;
		copy.leaf = leaf;
		copy.generalization = CollectionUtil.copyList(generalization);
		copy.specialization = CollectionUtil.copyList(specialization);
		return copy;
	}

	/**
	// 指定された汎化可能要素の属性が、このオブジェクトの同じ属性と同値である
	// かどうかチェックします。
	//
	// @return 指定された汎化可能要素の属性がこのオブジェクトと同値の場合は
	//true、それ以外の場合にfalse
	 */

	public boolean attributesEqual(UElement element)
	{
		// Returns true only when the inherited attributes, the visibility and all three flags
		// match. The connector lists are not compared. An element that is not a
		// UGeneralizableElement makes the cast throw ClassCastException.
		if (super.attributesEqual(element)) {
			if (visibilityEqual((UModelElement) element) == false) {
				return false;
			} else {
				UGeneralizableElement generalizableElement =
					(UGeneralizableElement) element;
				return (isAbstract() == generalizableElement.isAbstract())
					&& (isLeaf() == generalizableElement.isLeaf())
					&& (isRoot() == generalizableElement.isRoot());
			}
		} else {
			return false;
		}
	}

	/**
	 * 指定された汎化可能要素とともに生き残る要素のリストを取得します。
	 *
	 * @param isIncludedNodeIcon
	 *                                      ID をオブジェクトに持つノードを含む場合は true
	 * @param list
	 *                                      関連要素の EntitySet
	 * @return List 関連要素のリスト
	 */

	public List getSurviveTogetherElements(boolean isIncludedNodeIcon, List list)
	{
		super.getSurviveTogetherElements(isIncludedNodeIcon, list);
		List addList = new ArrayList();//下位要素
		{
			// When isIncludedNodeIcon is false, the specialization list and then the
			// generalization list are each added to addList as a single entry. When it is true,
			// addList stays empty.
			if(!isIncludedNodeIcon){
				//下位の子要素
				addList.add(specialization);
				addList.add(generalization);
			}


		}
		addSubElementsIntoSurviveTogetherElements(isIncludedNodeIcon, list, addList);

		return list;
	}

	/**
	// 指定された要素の属性を、このオブジェクトにコピーします。
	//
	// @param element 属性のコピー元の要素
	 */

	public void copyAttributes(UElement element)
	{
		// Only the three flags are copied, and this element's connector lists are left unchanged.
		super.copyAttributes(element);
		UGeneralizableElement source = (UGeneralizableElement) element;
		this.root = source.isRoot();
		this.abst = source.isAbstract();
		this.leaf = source.isLeaf();
	}

	public List getMergeSubset() {
		// Only specialization connectors are appended to the inherited merge subset;
		// generalization connectors are not.
		List list = super.getMergeSubset();
		list.addAll(specialization);
		return list;
	}
}
