package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.golf.util.UniqueIdGenerator;
import JP.co.obnevio.caddies.uml.util.ExObservable;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * An abstract super class for UML elements.<br>
 * Other UML elements derive from element.<br>
 * JaPP allows attributes to be defined for elements, and requires
 * that all elements must have a unique id.<br>
 * They also have a flag to indicate whether the element is unsolved
 * or not.<br>
 */
public class UElementImp extends ExObservable
									implements UElement{
	
	/**
	 * このクラスのシリアルバージョン ID
	 */
	static final long serialVersionUID = -7331155944743662933L;

	/**
	* XMI用UID(外部のモデルファイル保存)
	*/
	private String uid = null;

	/**
	 * an id
	 */
	private String id = UniqueIdGenerator.nextId();

	/**
	 * a flag to denote that the property element is unresolved or not
	 */
	private boolean unsolvedFlag = false;

	/**
	 * a version number
	 */
	private int version;

	/**
	* Method setReadOnly
	* @param flag
	*/
	public void setReadOnly(boolean flag) {
		readOnly = flag;
	}

	/**
	* Method isReadOnly
	* @return boolean
	*/
	public boolean isReadOnly() {
		return readOnly;
	}

	//////////////////////////////////////////////
	/**
	 * 読み取り専用を示すフラグ
	 * transient keyword keeps this flag from being serialized
	 */
	private transient boolean readOnly = false;

	/**
	* Method storeState
	* @param ht
	*/
	public void storeState(Hashtable ht) {
		// The superclass state is stored first. restoreState reads keys u2, u3 and v3 back under
		// the same names.
		super.storeState(ht);
		if(id != null) {
			ht.put("u2", id);
		}
		// The flag is always written, so restoring always overwrites it.
		if(unsolvedFlag) {
			ht.put("u3",Boolean.TRUE);
		} else {
			ht.put("u3",Boolean.FALSE);
		}
		ht.put("v3", new Integer(version));
	}

	/**
	* Method restoreState
	* @param ht
	*/
	public void restoreState(Hashtable ht) {
		// A missing key keeps the current value, so a table without u2 keeps the id assigned at
		// construction.
		if(ht.get("u2") != null) {
			id = (String) ht.get("u2");
		}
		if(ht.get("u3") != null) {
			unsolvedFlag = ((Boolean)ht.get("u3")).booleanValue();
		}
		if(ht.get("v3") != null) {
			version = ((Integer)ht.get("v3")).intValue();
		}
		// The superclass is restored last, mirroring storeState, which stores it first.
		super.restoreState(ht);
	}

	/**
	* Method isSearchable
	*/
	public boolean isSearchable(){
		return true;
	}
	
	/**
	 * モデル要素の親要素の名前を取得します。<br>
	 * 本クラスでは未定義のため空文字を返します。<br>
	 * @return 親要素の名前
	 */
	public String getParentName(){
		return "";
	}

	/**
	 * 検索用のモデル要素名を取得します。<br>
	 * @return モデル要素名
	 */
	public String getSearchableNameString(){
		return toString();
	}
	
	/**
	 * 検索用のモデル要素種別を取得します。<br>
	 * 本クラスでは未定義のため、空文字を返します。<br>
	 * @return モデル要素種別
	 */
	public String getSearchableTypeString(){
		return "";
	}

	public void setId(String newid) {
		id = newid;
	}

	public String getId() {
		return id;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUid() {
		return uid;
	}

	/**
	 * モデル要素がマージ保護領域にあればそれを含むリストを返します。<BR>
	 * 本クラスの実装では、空リストを返します。<br>
	 * @return マージ領域要素リスト
	 */
	public List getMergeSubset(){
		return new ArrayList();
	}

	public boolean equivalent(UElement uelement) {
		return false;
	}

	public List getXMIReferenceElements() {
		return new ArrayList();
	}

	public List getXMISubset() {
		return new ArrayList();

	}

	/**
	 * Method getXMINamespace
	 */
	public UElement getXMINamespace() {
		return null;
	}

	public boolean isUnsolvedFlag() {
		return unsolvedFlag;
	}

	public void setUnsolvedFlag(boolean flag) {
		unsolvedFlag = flag;
		// Only this setter marks the element changed. setId, setUid and setVersion do not.
		setChanged();
	}

	/**
	* 直列化されたオブジェクトの復元時に呼び出されるメソッドです。<br>
	* Idがnullの場合は新しいIdを割り当てます。<br>
	 * @param ois ObjectInputStream
	 * @exception IOException Object入力時の例外
	 * @exception ClassNotFoundException クラスが見つからない場合の例外
	 */
	private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
		ois.defaultReadObject();
		// A null id read from the stream is replaced with a fresh one, because equivalentByID
		// calls equals on id.
		if(id == null) {
			id = UniqueIdGenerator.nextId();
		}
	}

	public void setVersion(int version) {
		this.version = version;
	}

	/**
	 * Method setVersion
	 */
	public void setVersion(String version) {
		// Parses decimal text, so "3" sets version 3. Text that is not an integer throws
		// NumberFormatException.
		setVersion(Integer.parseInt(version));
	}

	public int getVersion() {
		return version;
	}

	/**
	 * Method attributesEqual
	 */
	public boolean attributesEqual(UElement element) {
		// Only the runtime classes, as given by CollectionUtil.getClassOf, are compared. A null
		// argument gives false.
		if (element == null) return false;
		Class aclass = CollectionUtil.getClassOf(this);
		Class bclass = CollectionUtil.getClassOf(element);
		return aclass.equals(bclass);
	}

	/**
	 * Method equivalentByID
	 */
	public boolean equivalentByID(UElement element) {
		if (element == null) return false;
		// The argument must be a UElementImp, or this throws ClassCastException. This element's id
		// must not be null.
		UElementImp ele = (UElementImp) element;
		String a = id;
		String b = ele.id;
		return a.equals(b);
	}

	/**
	 * Method getSurviveTogetherElements
	 */
	public List getSurviveTogetherElements(boolean isForAttribute, List list) {
		// Adds without checking. Callers check containment before calling.
		list.add(this);
		return list;
	}

	/**
	 * Method addSubElementsIntoSurviveTogetherElements
	 */
	protected void addSubElementsIntoSurviveTogetherElements(boolean isForAttribute, List list, List sublist) {
		for (Iterator iterator = sublist.iterator(); iterator.hasNext();) {
			Object obj = iterator.next();
			// Skipping entries already collected stops shared or cyclic references from being
			// visited twice.
			if (list.contains(obj)) continue;
			if (obj instanceof UElement) {
			    ((UElement)obj).getSurviveTogetherElements(isForAttribute, list);
			}
			else {
				// Objects that are not UElement are added as they are, with no recursion.
				list.add(obj);
			}
		}
	}

	/**
	 * Method copyAttributes
	 */
	public void copyAttributes(UElement element) {
	}
	
	/**
	 * Method clone
	 */
	public Object clone() {
		return clone(true);
	}

	/**
	 * Method clone
	 */
	public Object clone(boolean isNewID) {
		// With isNewID, the copy is treated as a new element: it gets a fresh id, a resolved flag
		// and version 0.
		UElementImp uelementimp  = (UElementImp)super.clone();
		if (isNewID) {
			uelementimp.id = UniqueIdGenerator.nextId();
			uelementimp.unsolvedFlag = false;
			uelementimp.version = 0;
		}
		// The read-only flag is always cleared on the copy, even when the original is read-only.
		uelementimp.setReadOnly(false);
		return uelementimp;
	}
	
	/**
	* Method isEqualName
	* 
	* @return
	*/
	protected boolean isEqualName(UModelElement aModelElement, UModelElement bModelElement) {
		if (aModelElement == null && bModelElement == null) {
			return true;
		} else if ((aModelElement == null && bModelElement != null)
					||(aModelElement != null && bModelElement == null)) {
			return false;
		}
		// Compares a's name string with b's toString. Two nulls count as equal; a single null
		// counts as unequal.
		String aName = aModelElement.getNameString();
		String bName = bModelElement.toString();
		return aName.equals(bName);
	}

	/**
	 * Method isListAttributesEqual
	 */
	protected boolean isListAttributesEqual(List list1m, List list2m) {
		if (list1m == null && list2m == null) {
			return true;
		} else if ((list1m == null && list2m != null)
					||(list1m != null && list2m == null)) {
			return false;
		}
		// Entries are compared pairwise in order, so the same elements in a different order give
		// false.
		if (list1m.size() != list2m.size()) return false;

		for (int i=0; i<list1m.size(); i++) {
			// Every entry must be a UElement, and list1m must hold no null entry.
			UElement cli = (UElement)list1m.get(i);
			UElement cli2 = (UElement)list2m.get(i);
			if (!cli.attributesEqual(cli2)) return false;
		}
		return true;
	}

	/**
	 * Method isListEquivalentByID
	 */
	protected boolean isListEquivalentByID(List list1m, List list2m) {
		if (list1m == null && list2m == null) {
			return true;
		} else if ((list1m == null && list2m != null)
					||(list1m != null && list2m == null)) {
			return false;
		}
		if (list1m.size() != list2m.size()) return false;

		for (int i=0; i<list1m.size(); i++) {
			// Same rules as isListAttributesEqual, but entries are matched by id.
			UElement cli = (UElement)list1m.get(i);
			UElement cli2 = (UElement)list2m.get(i);
			if (!cli.equivalentByID(cli2)) return false;
		}
		return true;
	}

}
