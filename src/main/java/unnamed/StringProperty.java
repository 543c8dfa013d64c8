package unnamed;

/**
 * Adds setName to the label accessors.
 */
public interface StringProperty extends StringHolder {

	/**
	 * 文字列を取得します。
	 * 
	 * @return 文字列
	 */
	@Override
	String getLabel();

	/**
	 * 文字列を設定します。
	 * 
	 * @param name	設定する文字列
	 */
	void setName(String name);
}
