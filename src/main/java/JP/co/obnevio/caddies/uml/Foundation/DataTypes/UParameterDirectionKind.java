package JP.co.obnevio.caddies.uml.Foundation.DataTypes;

/**
 * パラメータの方向の種類を表すクラスです。<BR>
 *
 */

public final class UParameterDirectionKind implements java.io.Serializable {
	/**
	 * シリアルバージョンUID
	 */
	static final long serialVersionUID = 643674089496049851L;
	protected String label;
	/**
	 * <p>
	 * 入力データを指すオブジェクトです。
	 * <p>
	 */
	public final static UParameterDirectionKind IN = new UParameterDirectionKind(" in ");
	public final static UParameterDirectionKind INOUT = new UParameterDirectionKind("inout");
	public final static UParameterDirectionKind OUT = new UParameterDirectionKind("out");
	public final static UParameterDirectionKind RETURN = new UParameterDirectionKind("return");

	/**
	 * <p>
	 * インスタンスを生成します。
	 * <p>
	 *
	 * @param label 文字列表現
	 */
	public UParameterDirectionKind(final String label) {
		this.label = label;
	}

	/**
	 * 文字列表現を返します。
	 * @return 文字列表現
	 */
	public String toString() {
		return label;
	}

	/**
	 * ラベルを設定します。
	 * @param label
	 */
	public void setLabel(final String label) {
		// The constants are shared instances, so setLabel on them affects every user.
		this.label = label;
	}
	/**
	 * 等しいか判定します。
	 *
	 * @param other 比較対象
	 * @return 等しい場合は true
	 * @see java.lang.Object#equals(Object)
	 */
	public boolean equals(final Object other) {
		if (other == null) {
            return false;
        }
		// Compares against other.toString() without surrounding spaces, so a plain String such as
		// "out" also counts as equal, and "in" equals IN.
		return this.label.trim().equals(other.toString().trim());
	}

}
