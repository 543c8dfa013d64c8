package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * 要件を扱うインタフェース。<br>
 *
 */
public interface IRequirementPresentation extends IClassifierPresentation {

	/**
	 * @return 要件 ID ブロックの表示設定
	 */
	boolean isRequirementTextIDBlockVisible();

	/**
	 * @return 要件記述の表示設定
	 */
	boolean isRequirementTextVisible();

	/**
	 * @return 要件 ID の表示設定
	 */
	boolean isRequirementIdVisible();

	/**
	 * @param visible
	 *            要件見出しブロックの表示設定
	 */
	void setRequirementTextIDBlockVisibility(boolean visible);

	/**
	 * @param visible
	 *            要件記述の表示設定
	 */
	void setRequirementTextVisibility(boolean visible);

	/**
	 * @param visible
	 *            要件 ID の表示設定
	 */
	void setRequirementIdVisibility(boolean visible);

	/**
	 * @return 上方向の整列に用いる最小の高さ
	 */
	double getMinAlignSizeUpHeight();

	/**
	 * @return 下方向の整列に用いる最小の高さ
	 */
	double getMinAlignSizeDownHeight();
}
