package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

/**
 * Time constraint figure: a name label plus a shape drawn from an array of vertex points.
 */
public interface ITimeConstraintPresentation extends IJomtPresentation {

	/**
	 * 名前 Presentation を返す。<br>
	 *
	 * @return 名前 Presentation
	 */
	ILabelPresentation getNamePresentation();

	/**
	 * 名前 Presentation を設定する。<br>
	 *
	 * @param namePresentation
	 *            名前 Presentation
	 */
	void setNamePresentation(ILabelPresentation namePresentation);

	/**
	 * 図形を構成する頂点を返す。<br>
	 *
	 * @return 頂点の配列
	 */
	Pnt2d[] getPoints();

	/**
	 * 図形を構成する頂点を設定する。<br>
	 *
	 * @param points
	 *            頂点の配列
	 */
	void setPoints(Pnt2d[] points);
}
