package JP.co.obnevio.caddies.uml.Foundation.DataTypes;

import java.io.Serializable;

/**
 * <STRONG>UCallConcurrencyKindクラス</STRONG> 
 * <BR><BR>
 * ・「Active」要素が呼び出しを受けとった時の想定される並行可能性の効果を表す
 * 列挙型リテラル。<BR>
 * このクラス値はUMLには関連づけられない要素を指定するために使われる。
 * 型が下記のメンバーを制限する。
 * <BR>
 */
public final class UCallConcurrencyKind
				implements Serializable, Cloneable {

	static final long serialVersionUID = -1146486953560621303L;
  
  /** 他者からの呼び出しを排除する */
  public static final UCallConcurrencyKind SEQUENTIAL =
  			new UCallConcurrencyKind("sequential");
  /** 他の呼び出しが同時に行われるのを防ぐ
   　(呼び出し側は、それを連結するために何らかの予防措置を講ずる必要がある) */
  public static final UCallConcurrencyKind GUARDED =
  			new UCallConcurrencyKind("guarded");
  /** いくつかの他の状況(ステートフル・オブジェクトに対するオペレーションを同時に実行すること
     を設計すること、そのたった今始まったトランザクションのライフサイクルの間に行っている
     場合など)を除けば、無保護のインスタンスは効果の単位となる */
  public static final UCallConcurrencyKind CONCURRENT =
  			new UCallConcurrencyKind("concurrent");

	/** 文字列表現 */
	private String label;

	/**
	 * Private constructor, so the constants, their clones and deserialized copies are the only
	 * instances; compare them with equals.
	 */
	private UCallConcurrencyKind(String label){
		this.label = label;
	}

	/**
	 * 文字列表現を返す。
	 * <UL>
	 * <LI> sequential
	 * <LI> guarded
	 * <LI> concurrent
	 * </UL>
	 */
	public String toString(){
		return label;
	}
	
	/**
	 * {@link #label} を設定する。
	 */	
	public void setLabel(String label) {
		// The constants are shared, so changing the label of one changes its text and its equality
		// for every user.
		this.label = label;
	}
	
	/**
	 * 等しければtrue、違うならfalseを返す。
	 */	
	public boolean equals(Object obj) {
		if (!(obj instanceof UCallConcurrencyKind)) {
			return false;
		} else {
			// Any UCallConcurrencyKind whose label matches is equal, so clones and deserialized
			// copies equal their constant.
			return label.equals(obj.toString());
		}
	}

	/**
	 * ラベルに基づくハッシュ値を返す。
	 */
	public int hashCode() {
		return label.hashCode();
	}
	
	/**
	 * @see java.lang.Object#clone()
	 */
	public Object clone() {
		UCallConcurrencyKind cloned = null;
		try {
			cloned = (UCallConcurrencyKind) super.clone();
			cloned.label = label;
		} catch (CloneNotSupportedException e) {
			throw new InternalError();
		}
		return cloned;
	}
}
