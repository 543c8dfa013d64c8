/*
 * Supplies three shared changeability constants identified by a lowercase label, with a public
 * constructor that normalizes two alternate spellings.
 */
package JP.co.obnevio.caddies.uml.Foundation.DataTypes;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;

import java.io.Serializable;

/**
 * <STRONG>UChangeableKindクラス</STRONG> 
 * <BR><BR>
 * ・変更可能性を表す列挙型リテラル。<BR>
 * 変更可能性はアクセサにより制限される。
 * <BR>
 * ・型の指定が下記のメンバーのみに伴う。
 * 型は使用時にのみ宣言され、定義も宣言構文ではなされない。
 * <BR><BR>
 */

public final class UChangeableKind
				implements Serializable, Cloneable {

	static final long serialVersionUID = 7325085696726097661L;

	/** 制限なし */
	public static final UChangeableKind NONE = new UChangeableKind("none");
	/** プロパティはインスタンス生成後変更できない */
	public static final UChangeableKind FROZEN = new UChangeableKind("frozen");
	/** インスタンスの生存期間中、構造化された、または包含する値だけを
	 　追加・削除されるように変更することしかできない */
	public static final UChangeableKind ADDONLY = new UChangeableKind("addonly");
	private String label;
	
	/**
	 * "changeable" は "none" に、"addOnly" は "addonly" に読み替える。
	 */
	public UChangeableKind(String label) {
		// label must be non-null, since it is dereferenced next. Example: new
		// UChangeableKind("changeable") stores "none" and so matches NONE; "addOnly" becomes
		// "addonly"; any other string, including "frozen", is kept as given.
		this.label = label;
		if (label.equals("changeable")) {
			this.label = "none";
		} else if (label.equals("addOnly")) {
			this.label = "addonly";
		}
	}
	
	/**
	 * 文字列表現を返す。
	 * <UL>
	 * <LI> none
	 * <LI> frozen
	 * <LI> addonly
	 * </UL>
	 */
	public String toString() {
		return label;
	}
	
	/**
	 * {@link #label} を設定する。
	 */
	public void setLabel(String label) {
		this.label = label;
	}
	
	/**
	 * 等しければtrueを違うならfalseを返す。
	 */
	public boolean equals(Object obj) {
		boolean isEqual = false;
		if (CollectionUtil.getClassOf(this).equals(
				CollectionUtil.getClassOf(obj)) && (label != null)) {
			// Compares against the other object's toString, so any instance built with the same
			// label equals the constant.
			isEqual = label.equals(obj.toString());
		}
		return isEqual;
	}

	/**
	 * ハッシュ値を返す。
	 */
	public int hashCode() {
		// Hashes the label to match equals; a null label from setLabel(null) gives 0.
		return (label == null) ? 0 : label.hashCode();
	}

	/**
	 * @see java.lang.Object#clone()
	 */
	public Object clone() {
		UChangeableKind cloned = null;
		try {
			cloned = (UChangeableKind) super.clone();
			cloned.label = label;
		} catch (CloneNotSupportedException e) {
			throw new InternalError();
		}
		return cloned;
	}
}
