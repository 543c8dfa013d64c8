package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * TestCase を扱うインタフェース。<br>
 *
 */
public interface ITestCasePresentation extends IClassifierPresentation{

	/**
	 * テストケース詳細表示設定を変更する。
	 * <p>
	 *
	 * @param visible
	 *            テストケース詳細表示設定
	 */
	void setTestcaseDetailBlockVisibility(boolean visible);

	/**
	 * テストケース詳細表示設定を取得する。
	 * <p>
	 *
	 * @return テストケース詳細表示設定
	 */
	boolean isTestcaseDetailBlockVisible();
}
