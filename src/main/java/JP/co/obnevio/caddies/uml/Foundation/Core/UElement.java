package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.golf.model.ReadOnlyable;
import JP.co.obnevio.caddies.uml.util.IExObservable;
import JP.co.obnevio.caddies.uml.util.Searchable;

import java.util.List;

/**
 * An abstract super class for UML elements.<br>
 * Other UML elements derive from element.<br>
 * JaPP allows attributes to be defined for elements, and requires
 * that all elements must have a unique id.<br>
 * They also have a flag to indicate whether the element is unsolved
 * or not.<br>
 *
 */
public interface UElement extends ReadOnlyable, IExObservable, Searchable {

	/**
	 * If this element has namespace, return it.
	 * <br>
	 * @return namespace
	 */
	public UElement getXMINamespace();

	/**
	 * Return element list which this element refer to.
	 * <br>
	 * @return refering element list
	 */
	public List getXMIReferenceElements();

	/**
	 * Return element list included this element.
	 * <br>
	 * @return referd element list
	 */
	public List getXMISubset();

	/**
	 * The id is set when an element is created and is the value that equivalentByID compares.
	 */
	public String getId();

	public void setId(String newid);

	public String getUid();

	public void setUid(String uid);

	public boolean isUnsolvedFlag();

	public void setUnsolvedFlag(boolean flag);

	public void setVersion(int version);

	public int getVersion();

	/**
	 * モデル要素がマージ保護領域にあればそれを含むリストを返します。<BR>
	 * 本クラスの実装では、空リストを返します。<br>
	 * @return マージ領域要素リスト
	 */
	public List getMergeSubset();
	
	public boolean equivalent(UElement a);

	public boolean equivalentByID(UElement bElement);

	public boolean attributesEqual(UElement bElement);

	/**
	 * Adds this element and the elements that must survive with it to list, and returns that same
	 * list.
	 */
	public List getSurviveTogetherElements(boolean isForAttribute, List list);

	public void copyAttributes(UElement element);

	public Object clone();

	/**
	 * When isNewID is true, the copy gets a fresh id, a cleared unsolved flag and version 0. In
	 * every case the copy is writable.
	 */
	public Object clone(boolean isNewID);

}
