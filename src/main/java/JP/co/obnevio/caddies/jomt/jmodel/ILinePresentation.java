package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

import unnamed.IColorValue;

/**
 * A presentation drawn as a line between a start and an end point, with its own color, line type
 * and arrows.
 */
public interface ILinePresentation extends IJomtPresentation {

    /**
     * プレゼンテーションの線の色を設定する。
     * @param color
     */
    void setBodyColor(IColorValue color);

    /**
     * プレゼンテーションの線の色を取得する。
     * @return IColorValue
     */
    IColorValue getBodyColor();

    /**
     * 始点の位置を設定する。
     *
     * @param point
     */
    void setStartLocation(Pnt2d point);

    /**
     * 終点の位置を設定する。
     *
     * @param point
     */
    void setEndLocation(Pnt2d point);

    /**
     * 線の矩形を再設定する。
     *
     * @param startPnt
     * @param endPnt
     */
    void reSize(Pnt2d startPnt, Pnt2d endPnt);

    /**
     * 始点の位置を取得する。
     *
     * @return 始点の位置
     */
    Pnt2d getStartLocation();

    /**
     * 終点の位置を取得する。
     *
     * @return 終点の位置
     */
    Pnt2d getEndLocation();

    /**
     * 線種を設定。
     *
     * @param type 線種 (実線 or 点線)
     */
    void setLineType(int type);

    /**
     * 線種を取得。
     *
     * @return 線種 (実線 or 点線)
     */
    int getLineType();

    /**
     * 始点側に矢印のついている場合
     * @param picked 矢印の向き
     */
    void setStartArrow(int picked);

    /**
     * Returns the value last given to setStartArrow, which holds the arrow direction at the start
     * end.
     */
    int getStartArrow();

    /**
     * 終点側に矢印のついている場合
     * @param picked 矢印の向き
     */
    void setEndArrow(int picked);

    /**
     * Returns the value last given to setEndArrow, which holds the arrow direction at the end.
     */
    int getEndArrow();
}
