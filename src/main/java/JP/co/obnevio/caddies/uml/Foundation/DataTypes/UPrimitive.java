/*
 * Represents primitive data types, with shared instances for int, float, double and boolean, each
 * named through a UName; instances are looked up and compared by that name text.
 */
package JP.co.obnevio.caddies.uml.Foundation.DataTypes;

/**
 * プリミティブ型
 */
public class UPrimitive extends UDataType {
	/**
	 * シリアルバージョンUID
	 */
	static final long serialVersionUID = 8591467658310926673L;

	public static final UPrimitive p_int = new UPrimitive("int");
	public static final UPrimitive p_float = new UPrimitive("float");
	public static final UPrimitive p_double = new UPrimitive("double");
	public static final UPrimitive p_boolean = new UPrimitive("boolean");

	/**
	 * 名称を指定してインスタンスを生成します。
	 *
	 * @param name
	 */
	protected UPrimitive(final String name) {
		setName(new UName(name));
	}

	/**
	 * 型名称に対応したプリミティブ型を返します。
	 * @param name
	 * @return
	 */
	public static UPrimitive getPrimitive(final String name) {
		// Unmatched names return null, and a null name throws NullPointerException.
		UPrimitive p = null;
		if (name.equals("int")) p = p_int;
		if (name.equals("float"))  p = p_float;
		if (name.equals("double"))  p = p_double;
		if (name.equals("boolean"))  p = p_boolean;
		return p;
	}

	public boolean equals(final Object other) {
		if (other == null) {
            return false;
        }
		// Compares the name with other.toString(), so the String "int" also equals p_int.
		return this.getName().getName().equals(other.toString());
	}

	public UPrimitive() {
	}

	@Override
	public void setNameString(final String name) {
		setName(new UName(name));
	}

}
