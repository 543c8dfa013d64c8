package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;

/**
 * ポートを扱うインタフェース。<br>
 *
 */
public interface IPortPresentation extends ILabelPresentation {

	/**
	 * Name Presentation を返す。<br>
	 *
	 * @return Name Presentation
	 */
	ILabelPresentation getNamePresentation();

	/**
	 * TypePresentation の表示設定を取得する。 <br>
	 *
	 * @return 表示設定 bool
	 */
	boolean getTypeVisibility();

	/**
	 * TypePresentation の表示設定を指定する。 <br>
	 *
	 * @param visible 表示設定 bool
	 */
	void setTypeVisibility(boolean visible);

	/**
	 * MultiplicityPresentation の表示設定を取得する。 <br>
	 *
	 * @return 表示設定 bool
	 */
	boolean getMultiplicityVisibility();

	/**
	 * MultiplicityPresentation の表示設定を指定する。 <br>
	 *
	 * @param visible 表示設定 bool
	 */
	void setMultiplicityVisibility(boolean visible);

	/**
	 * NamePresentation の表示設定を取得する。 <br>
	 *
	 * @return 表示設定 bool
	 */
	boolean getNameVisibility();

	/**
	 * NamePresentation の表示設定を指定する。 <br>
	 *
	 * @param visible 表示設定 bool
	 */
	void setNameVisibility(boolean visible);
	
	/**
	 * ポート移動時の座標を検索します。<br>
	 * 
	 * @param oldP 移動前の位置
	 * @param newP 移動後の位置
	 */
	void adjustLocation(Rectangle2d oldP, Rectangle2d newP);

	/**
	 * 修飾子プレゼンテーションを返します。<br>
	 * 
	 * @param kind 読み込みプレゼンテーション
	 * @return 修飾子プレゼンテーション
	 */
	ILabelPresentation getStereotypePresentation(int kind);
}
