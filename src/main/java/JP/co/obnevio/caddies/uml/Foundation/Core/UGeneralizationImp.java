/*
 * Represents one generalization connector that links a subtype element to a supertype element and
 * carries a discriminator name. The accessors read or replace these three fields, and each setter
 * calls setChanged(). storeState and restoreState keep the fields in a Hashtable under short keys.
 * equivalent and equivalentByID dereference both ends, so they expect both to be set, while the
 * XMI and survive-together methods pass the ends on as they are.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;
import lombok.SneakyThrows;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class UGeneralizationImp
	extends URelationshipImp
	implements UGeneralization
{
	/**
	 * シリアル バージョン ID
	 */
	static final long serialVersionUID = 4597647080788130460L;

	/**
	 * ディスクリミネータ。
	 *
	 */
	protected UName discriminator = new UName();

	/**
	 * サブタイプ要素。
	 *
	 */
	protected UGeneralizableElement subtype = null;

	/**
	 * スーパータイプ要素。
	 *
	 */
	protected UGeneralizableElement supertype = null;

    /**
     * コンストラクタ。
     *
     */
    public UGeneralizationImp() {
	}

	/**
	 * 指定された汎化コネクタのディスクリミネータを返します。
	 *
	 * @return ディスクリミネータ
	 */
	public UName getDiscriminator()
	{
		return discriminator;
	}

	/**
	 * 指定された汎化コネクタのディスクリミネータを指定します。
	 *
	 * @param discriminator ディスクリミネータ
	 */
	public void setDiscriminator(UName discriminator)
	{
		this.discriminator = discriminator;

		setChanged();
	}

	/**
	 * 汎化元の汎化可能要素を返します。
	 *
	 * @return 汎化元の汎化可能要素
	 */
	public UGeneralizableElement getSubtype()
	{
		return subtype;
	}

	/**
	 * 汎化元の汎化可能要素を指定します。
	 *
	 * @param subtype 汎化元の汎化可能要素
	 */
	public void setSubtype(UGeneralizableElement subtype)
	{
		this.subtype = subtype;

		setChanged();
	}

	/**
	 * 汎化先の汎化可能要素を返します。
	 *
	 * @return 汎化先の汎化可能要素
	 */
	public UGeneralizableElement getSupertype()
	{
		return supertype;
	}

	/**
	 * 汎化先の汎化可能要素を指定します。
	 *
	 * @param supertype 汎化先の汎化可能要素
	 */
	public void setSupertype(UGeneralizableElement supertype)
	{
		this.supertype = supertype;

		setChanged();
	}

	/**
	 * 汎化コネクタの現在の状態をチェック ポイントします。
	 *
	 * @param currentState
	 *                                      現在のステートを格納するテーブル
	 */

	public void storeState(Hashtable currentState)
	{
		super.storeState(currentState);

		// Null fields are not stored, and restoreState overwrites only fields whose key is
		// present. A field that was null when the state was stored therefore keeps whatever value
		// it holds at restore time.
		if (discriminator != null) {
			currentState.put("d2", discriminator);
		}
		if (subtype != null) {
			currentState.put("s6", subtype);
		}
		if (supertype != null) {
			currentState.put("s5", supertype);
		}
	}

	/**
	 * ステートを元に戻します。
	 *
	 * @param previousState
	 *                                      前回の状態を保持するテーブル
	 */

	public void restoreState(Hashtable previousState)
	{
		UName name = (UName) previousState.get("d2");
		if (name != null) {
			discriminator = name;
		}

		UGeneralizableElement element =
			(UGeneralizableElement) previousState.get("s6");
		if (element != null) {
			subtype = element;
		}

		element = (UGeneralizableElement) previousState.get("s5");
		if (element != null) {
			supertype = element;
		}

		// Superclass state is restored after this class's fields, which is the reverse of the
		// order in storeState.
		super.restoreState(previousState);
	}

	/**
	 * 複写を作成して返します。
	 *
	 */

	@SneakyThrows
	public Object clone()
	{
		// @SneakyThrows lets a checked exception from super.clone() propagate without a throws
		// clause.
		UGeneralizationImp copy = (UGeneralizationImp) super.clone();
		// The copy gets a new UName built from the discriminator's name string, so it does not
		// hold the original's UName object. A null discriminator throws NullPointerException here.
		copy.discriminator = new UName(discriminator.getName());
		// Both ends are shared, so the copy points at the original subtype and
		// supertype objects.
		copy.subtype = subtype;
		copy.supertype = supertype;

		return copy;
	}

	/**
	 * このオブジェクトの表示名を取得します。
	 *
	 * @return このオブジェクトの表示名
	 */

	public String getSearchableTypeString()
	{
		return "Generalization";
	}

	/**
	 * このオブジェクトが指定された要素と等しいかを判別します。
	 *
	 * @param element
	 *                                      もう片方の要素
	 * @return このオブジェクトが指定された要素と等しいかどうか
	 */

	public boolean equivalent(UElement element)
	{
		boolean equals;
		// Requires the exact class reported by CollectionUtil.getClassOf rather than any
		// UGeneralization, and then matches both ends with equivalent. A null end on this
		// connector throws NullPointerException.
		if (CollectionUtil.getClassOf(this).equals(CollectionUtil.getClassOf(element))) {
			UGeneralization generalization = (UGeneralization) element;
			UGeneralizableElement serviceSupertype =
				generalization.getSupertype();
			UGeneralizableElement appSupertype = getSupertype();

			UGeneralizableElement serviceSubtype =
				generalization.getSubtype();
			UGeneralizableElement appSubtype = getSubtype();

			equals = appSubtype.equivalent(serviceSubtype);
			equals = equals && appSupertype.equivalent(serviceSupertype);
		} else {
			equals = false; //同じクラスでなければfalse
		}

		return equals;
	}

	/**
	 * ID ベースで指定された要素と等しいかを判別します。 指定された要素と属性 ID とを比較します。
	 *
	 * @param element
	 *                                      ID ベースでの比較対象となる要素
	 * @return 指定された要素と等しい場合は true、それ以外の場合に false
	 */

	public boolean equivalentByID(UElement element)
	{
		// Unlike equivalent, this accepts any UGeneralization and compares the ends by ID.
		if (element instanceof UGeneralization) {
			UGeneralization generalization = (UGeneralization) element;
			return subtype.equivalentByID(generalization.getSubtype())
				&& supertype.equivalentByID(
					generalization.getSupertype());
		} else {
			return false;
		}
	}

	/**
	 * 汎化コネクタのＸＭＩ参照要素を返します。
	 *
	 * @return ＸＭＩ参照要素
	 */
	public List getXMIReferenceElements()
	{
		List xmiReferenceElement = super.getXMIReferenceElements();

		// Both ends are appended even when one is null.
		xmiReferenceElement.add(subtype);
		xmiReferenceElement.add(supertype);

		return xmiReferenceElement;
	}

	/**
	 * 汎化コネクタのＸＭＩサブセットを返します。
	 *
	 * @return ＸＭＩサブセット
	 */
	public List getXMISubset()
	{
		List xmisubset = super.getXMISubset();

		xmisubset.add(subtype);
		xmisubset.add(supertype);

		return xmisubset;
	}

	/**
	 * 指定された要素とともに生き残る要素のリストを取得します。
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
		List addList = new ArrayList();
		{
			// The ends are added only when isIncludedNodeIcon is true, which is the opposite
			// condition from UGeneralizableElementImp, where the connector lists are added only
			// when it is false.
			if(isIncludedNodeIcon){
				addList.add(subtype);
				addList.add(supertype);
			}
		}
		addSubElementsIntoSurviveTogetherElements(isIncludedNodeIcon, list, addList);

		return list;
	}

	/**
	 * 指定された汎化コネクタの属性が、このオブジェクトの同じ属性と同値で あるかどうかチェックします。
	 *
	 * @return 指定された汎化コネクタの属性がこのオブジェクトと同値の場合は
	 *         true、それ以外の場合にfalse
	 */

	public boolean attributesEqual(UElement element)
	{
		if (super.attributesEqual(element)) {
			UGeneralization generalization = (UGeneralization) element;
			// Beyond the inherited attributes only the discriminator is compared; the subtype and
			// supertype are not part of this check.
			return JomtUtilities.isEqualAttribute(discriminator, generalization.getDiscriminator())
		;
		} else {
			return false;
		}
	}

	/**
	// 指定された要素の属性を、このオブジェクトにコピーします。
	//
	// @param element 属性のコピー元の要素
	 */

	public void copyAttributes(UElement element)
	{
		super.copyAttributes(element);
		UGeneralization source = (UGeneralization) element;
		// The source's discriminator object is assigned directly, so both connectors then share
		// one UName, unlike clone, which builds a new one.
		this.discriminator = source.getDiscriminator();
	}
}
