package unnamed;

/**
 * 入力値の妥当性のチェックを行うインターフェースです。
 */
public interface Validatable {

	/**
	 * 入力値が妥当であるかを判定します。
	 * 妥当であれば <code>true</code>, そうでなければ <code>false</code> を返します。
	 * 
	 * @return	入力値にエラーがない場合は <code>true</code>、そうでない場合は <code>false</code>
	 */
	boolean check();

}
