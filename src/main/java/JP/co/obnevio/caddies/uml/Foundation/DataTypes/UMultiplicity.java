/*
 * Holds a multiplicity as an ordered list of UMultiplicityRange entries, plus an id from
 * UniqueIdGenerator and an optional uid. Callers change it through the add and remove methods or
 * by editing the live list from getMultiplicityRanges. equals compares ranges position by
 * position, isUnknown treats an empty list or a single unknown range as unknown, and clone and
 * readObject keep the range list and id in usable shape; the StateEditable methods store and
 * restore nothing.
 */
package JP.co.obnevio.caddies.uml.Foundation.DataTypes;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.golf.util.UniqueIdGenerator;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.swing.undo.StateEditable;

/**
 * <STRONG>UMultiplicityクラス</STRONG>
 * <BR><BR>
 * ・許可された要素数を表す各境界を持つ整数の範囲。
 * <BR>
 */

public final class UMultiplicity
				implements Cloneable, Serializable , StateEditable {

	static final long serialVersionUID = 7663152683801487786L;

	private String uid = null;
	
	/**
	 * Assigned once per construction; clone copies it unchanged, so a clone carries the same id
	 * and uid as its source.
	 */
	private String id = UniqueIdGenerator.nextId();

	/**
	 * 　リスト中の個々の要素は一つのMultiplicityRangeを持つ。<BR>
	 * ここでは「unknown」は「新たなUMultiplicityRangeオブジェクトを参照せよ。<BR>
	 * この場合は初期値は実装で決まる」と定義する。
	 */
	private List multiplicityRange = new ArrayList(1);

	/**
	 * IDを返す。
	 */
	public String getId() {
		return id;
	}
	
	/**
	 * setter
	 * @param id
	 */
	public void setId(final String id) {
		this.id = id;
	}

	public void setUid(final String uid) {
		this.uid = uid;
	}

	public String getUid() {
		return this.uid;
	}

	/**
	 * getter
	 * 
	 * @return multiplicityRange
	 */
	public List getMultiplicityRanges(){
		// Returns the internal list itself, so changes through it alter this multiplicity and its
		// equals result.
		return this.multiplicityRange;
	}

	/**
	 * @param index
	 * @return UMultiplicityRange
	 */
	public UMultiplicityRange getMultiplicityRange(int index){
		// An index at or past the end yields null instead of an exception; with one range, index 1
		// returns null. A negative index still reaches List.get and throws.
		if (index >= multiplicityRange.size()) {
			return null;
		}
		return (UMultiplicityRange) multiplicityRange.get(index);
	}

	/**
	 * リストの最後に指定したUMultiplicityRangeを追加する。
	 * @param range
	 */
	public void addMultiplicityRange(UMultiplicityRange range){
		multiplicityRange.add(range);
	}

	/**
	 * 指定したUMultiplicityRangeを指定したインデックスに追加する。
	 * @param index
	 * @param range
	 */
	public void addMultiplicityRange(int index, UMultiplicityRange range){
		multiplicityRange.add(index, range);
	}

	/**
	 * リストの最後に指定したListを追加する。
	 * @param list
	 */
	public void addAllMultiplicityRanges(List list) {
		multiplicityRange.addAll(list);
	}

	/**
	 * 指定したインデックスのUMultiplicityRangeを削除する。
	 * @param index
	 */
	public void removeMultiplicityRange(int index){
		multiplicityRange.remove(index);
	}

	/**
	 * 指定したUMultiplicityRangeを削除する。
	 * @param range
	 */
	public void removeMultiplicityRange(UMultiplicityRange range) {
		multiplicityRange.remove(range);
	}

	public void removeAllMultiplicityRanges() {
		multiplicityRange.clear();
	}	

	/**
	 * これは変更可能な値である。<BR>
	 * したがって、cloneするときはmultiplicityRangeもcloneしなければいけない。
	 * 
	 * @see java.lang.Object#clone()
	 */
	public Object clone() {
		UMultiplicity cloned = null;
		try {
			cloned = (UMultiplicity) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError();
		}
		// Object.clone is shallow, so the range list reference is replaced through
		// CollectionUtil.copyList.
		cloned.multiplicityRange =
			CollectionUtil.copyList(multiplicityRange);
		return cloned;
	}

	public boolean equals(Object obj) {

		if (obj == null ||
				!CollectionUtil.getClassOf(this).equals(
						CollectionUtil.getClassOf(obj))) {
			return false;
		}
		UMultiplicity multiplicity = (UMultiplicity) obj;
		if (multiplicityRange.size() !=
					multiplicity.getMultiplicityRanges().size()) {
			return false;
		}
		// Order matters: ranges are compared at the same index, so [0..1, 2..*] does not equal
		// [2..*, 0..1].
		for (int i = 0; i < multiplicityRange.size(); i++) {
			if (!getMultiplicityRange(i).equals(
					multiplicity.getMultiplicityRange(i))) {
				return false;
			}
		}

		return true;
	}

	/**
	  * @return 重複度の設定が未知ならtrue、それ以外はfalse
	 */
	public boolean isUnknown() {
		
		// Two or more ranges always count as known, even if each one reports unknown.
		if (multiplicityRange.size() == 0) {
			return true;
		} else if (multiplicityRange.size() == 1 &&
							((UMultiplicityRange) multiplicityRange.
										get(0)).isUnknown()) {
			return true;
		} else {
			return false;
		}
	}
		
	/**
	 * @see javax.swing.undo.StateEditable#storeState(Hashtable)
	 */
	public void storeState(Hashtable hash) {
		
		// 何もしない
	}

	/**
	 * @see javax.swing.undo.StateEditable#restoreState(Hashtable)
	 */
	public void restoreState(Hashtable hash) {
		
		// 何もしない
	}

	/**
	 * @see java.io.ObjectInputStream#readObject()
	 */
	private void readObject(ObjectInputStream s)
						throws IOException, ClassNotFoundException {
		s.defaultReadObject();
		// A stream that carries no id gets a fresh one, so getId does not return null right after
		// deserialization.
		if (this.id == null) {
			this.id = UniqueIdGenerator.nextId();
		}
	}
}
