package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * データベース設計の行を扱う Presentation インタフェース。<br>
 *
 */

public interface ITableRowPresentation extends IJomtPresentation {

	/**
	 * Presentation Id に対応する Model Id を返す。<br>
	 * TestPrimitive用メソッド
	 *
	 * @return Model Id
	 */
	String getModelId();
	/**
	 * Presentation Id に対応する Text を返す。<br>
	 * TestPrimitive用メソッド
	 *
	 * @return Text
	 */
	String getText();
}
