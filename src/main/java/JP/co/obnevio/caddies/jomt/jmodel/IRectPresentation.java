package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;

import unnamed.IColorValue;

/**
 * 矩形領域を扱う Presentation インタフェース。<br>
 *
 */
public interface IRectPresentation extends IJomtPresentation {

	/**
	 * 指定されたサイズに変更する。<br>
	 *
	 * @param width
	 *            変更後の幅
	 * @param height
	 *            変更後の高さ
	 */
	void setSize(double width, double height);

	/**
	 * 現在の位置を維持したまま、指定されたサイズに変更する。<br>
	 *
	 * @param size
	 *            変更後のサイズ
	 */
	void setSize(Pnt2d size);

	/**
	 * 幅を設定する。<br>
	 *
	 * @param width
	 *            幅
	 */
	void setWidth(double width);

	/**
	 * 幅を設定する。<br>
	 *
	 * @param width
	 *            幅
	 */
	void setWidth(String width);

	/**
	 * 高さを設定する。<br>
	 *
	 * @param height
	 *            高さ
	 */
	void setHeight(double height);

	/**
	 * 高さを設定する。<br>
	 *
	 * @param height
	 *            高さ
	 */
	void setHeight(String height);

	/**
	 * 一番左のX座標を取得する。<br>
	 *
	 * @return 一番左のX座標
	 */
	double getMinX();

	/**
	 * 一番右のX座標を取得する。<br>
	 *
	 * @return 一番右のX座標
	 */
	double getMaxX();

	/**
	 * 一番上のY座標を取得する。<br>
	 *
	 * @return 一番上のY座標
	 */
	double getMinY();

	/**
	 * 一番下のY座標を取得する。<br>
	 *
	 * @return 一番下のY座標
	 */
	double getMaxY();

	/**
	 * 幅を取得する。<br>
	 *
	 * @return 幅
	 */
	double getWidth();

	/**
	 * 高さを取得する。<br>
	 *
	 * @return 高さ
	 */
	double getHeight();

	/**
	 * 矩形の最小幅を返す。<br>
	 *
	 * @return 矩形の最小幅
	 */
	double getMinWidth();

	/**
	 * 矩形の最小高さを返す。<br>
	 *
	 * @return 矩形の最小高さ
	 */
	double getMinHeight();

	/**
	 * @return 境界矩形
	 */
	Rectangle2d getRect();

	/**
	 * 幅を比率で取得する。
	 * @param ratio 比率
	 * @return 幅
	 */
	double getRatioX(double ratio);

	/**
	 * 高さを比率で取得する。
	 * @param ratio 比率
	 * @return 高さ
	 */
	double getRatioY(double ratio);

	/**
	 * 背景色設定
	 * @param color 背景色
	 */
	public void setBodyColor(IColorValue color);
	
	/**
	 * 背景色取得
	 * @return 背景色
	 */
	public IColorValue getBodyColor();

	/**
	 * @return x座標の中心位置を返します。<br>
	 */
	double getCenterX();

	/**
	 * @return y座標の中心位置を返します。<br>
	 * 
	 */
	double getCenterY();

	/**
	 * 色プロパティの初期値を設定します。
	 * <p>
	 * 
	 */
	public void setBodyColorWithDefault();
}
