package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;

/**
 * ピン図を扱う Presentation インタフェース。<br>
 *
 */
public interface IPinPresentation extends IObjectFlowStatePresentation {

	/**
	 * 名前 Presentation を返す。<br>
	 *
	 * @return 名前 Presentation
	 */
	ILabelPresentation getNamePresentation();

	/**
	 * 状態 Presentation を返す。<br>
	 *
	 * @return 状態 Presentation
	 */
	ILabelPresentation getStatePresentation();

	/**
	 * 親名称 Presentation を返す。<br>
	 * 
	 * @return 親名称 Presentation
	 */
	ILabelPresentation getParentPresentation();

	/**
	 * まわりのピン図の座標から、大きさを合わせた座標を算出する。<br>
	 * 
	 * @param centerPnt 中心座標
	 * @return ピン図のサイズ調整後の座標
	 */
	Pnt2d getNearestPinLocation(Pnt2d centerPnt);
	
	/**
	 * 親に応じたピンの座標を算出する。<br>
	 * 
	 * @param centerPnt 中心座標
	 * @param parent 親 Presentation
	 * @return ピン図のサイズ調整後の座標
	 */
	Pnt2d getNearestPinLocation(Pnt2d centerPnt, IRectPresentation parent);
	
	/**
	 * 入力、出力ピン間での座標検索。<br>
	 * 
	 * @param oldRect 移動前ピン位置
	 * @param newRect 移動後ピン位置
	 */
	void adjustLocation(Rectangle2d oldRect, Rectangle2d newRect);
}
