/*
 * Supplies three shared aggregation-kind constants, each identified only by a lowercase label.
 * equals requires matching classes from CollectionUtil.getClassOf and then compares the label with
 * the other object's toString, and hashCode hashes the label, so clones and deserialized copies
 * equal their constant.
 */
package JP.co.obnevio.caddies.uml.Foundation.DataTypes;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;

import java.io.Serializable;

/**
 * <STRONG>UAggregationKindクラス</STRONG> 
 * <BR><BR>
 * ・集合体の種類を表す列挙リテラル。<BR>
 * 　集合体の種類は関連端のEndPointのアグリゲーション属性に設定される。<BR>
 * ・この列挙型は3つのメンバーから成り立つ。<BR>
 * NONEは特別な集合体を指定しない。<BR>
 * AGGREGATEはより複雑な、集合体の全体となる印の逆を表す (全体部分の関連を識別するのに使用する)。<BR>
 * COMPOSITEはコンポジット集合体として集合体を表す。<BR>
 * <BR>
 */
public final class UAggregationKind
				implements Serializable, Cloneable {
	
	static final long serialVersionUID = -259514805478361755L;
	
	/** 特別な集合体を指定しない */
	public static final UAggregationKind NONE = new UAggregationKind("none");
	/** より複雑な、集合体の全体となる印の逆を表す */
	public static final UAggregationKind AGGREGATE =
				new UAggregationKind("aggregate");
	/** コンポジット集合体として集合体を表す */
	public static final UAggregationKind COMPOSITE =
				new UAggregationKind("composite");
	
	private String label;

	private UAggregationKind(String label){
		this.label = label;
	}
	
	/**
	 * {@link #label} を設定する。
	 */
	public void setLabel(String label) {
		// The constants are shared, so setting the label on one of them changes its toString,
		// equals and hashCode for every holder.
		this.label = label;
	}
	
	/**
	 * 文字列表現を返す。
	 * <UL>
	 * <LI> none
	 * <LI> aggregate
	 * <LI> composite
	 * </UL>
	 */
	public String toString(){
		return label;
	}
	
	/**
	 * 定数のみ定義する独自のEnumクラスなので、
	 * equalsもクラスとラベルで等しければおわりにする。
	 */
	public boolean equals(Object obj) {
		boolean isEqual = false;
		if (CollectionUtil.getClassOf(this).equals(
				CollectionUtil.getClassOf(obj)) && label != null) {
			isEqual = label.equals(obj.toString());
		}
		return isEqual;
	}

	/**
	 * equalsと同じくラベルからハッシュ値を求める。
	 */
	public int hashCode() {
		// Hashes the label, matching equals; a null label from setLabel(null) hashes to 0.
		return label == null ? 0 : label.hashCode();
	}

	/**
	 * @see java.lang.Object#clone()
	 */
	public Object clone() {
		UAggregationKind cloned = null;
		try {
			cloned = (UAggregationKind) super.clone();
			cloned.label = label;
		} catch (CloneNotSupportedException e) {
			// The class implements Cloneable, so Object.clone is not expected to raise this here.
			throw new InternalError();
		}
		return cloned;
	}
}
