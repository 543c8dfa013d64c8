package unnamed;

/**
 * Control that holds AppContext items and a numeric value.
 */
public interface ValueControl extends Base {
	/**
	 * 要素を追加します。
	 * 
	 * @param paramItem
	 *            追加する要素
	 */
	void addItem(AppContext paramItem);

	/**
	 * 要素を削除します。
	 * 
	 * @param paramItem
	 *            削除する要素
	 */
	void removeItem(AppContext paramItem);

	/**
	 * コントロールのインデックスを<code>index</code>の値にします。
	 * 
	 * @param index
	 */
	void setIndex(int index);

	/**
	 * コントロールの値を<code>v</code>と同じにします。
	 * 
	 * @param v
	 */
	void setValue(double v);

	/**
	 * コントロールの値を返します。
	 * 
	 * @return コントロールの値
	 */
	double getValue();
	
	/**
	 * 選択されている要素を返します。
	 * 
	 * @return 選択されている要素
	 */
	AppContext getSelected();
}
