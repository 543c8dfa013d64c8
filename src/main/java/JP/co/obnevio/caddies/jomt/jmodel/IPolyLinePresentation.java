package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

/**
 * 可変長線分を扱うインタフェース。<br>
 *
 */
public interface IPolyLinePresentation extends ILinePresentation {

	/**
	 * 線分の座標を返す。<br>
	 *
	 * @return 線分の座標
	 */
	Pnt2d[] getPoints();

	/**
	 * 端点 bounds の SourceEndPoint に対する座標を指定する。<br>
	 *
	 * @param x 端点 bounds の x 座標
	 * @param y 端点 bounds の y 座標
	 * @param w 端点 bounds の幅
	 * @param h 端点 bounds の高さ
	 */
	void setBoundRect(double x, double y, double w, double h);
	
	/**
	 * 線分の座標を指定する。<br>
	 *
	 * @param pnts 線分の座標
	 */
	void setPoints(Pnt2d[] pnts);
}
