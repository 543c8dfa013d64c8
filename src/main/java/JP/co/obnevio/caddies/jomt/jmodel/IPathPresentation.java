/*
 * Declares a presentation drawn along an array of points, with an attached name label, indexed
 * stereotype labels and indexed constraint labels. Each label kind has a default placement point,
 * and update methods recompute the points and labels after a change. Stereotype and constraint
 * labels are held as raw Lists and addressed by index.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

import java.util.List;

public interface IPathPresentation extends IJomtPresentation {

    /**
     * The drawn point array; getAllPoints and getOuterPoints are separate queries, each with its
     * own update method.
     */
    void setPoints(Pnt2d[] points);

    Pnt2d[] getPoints();

    /**
     * 名前のPresentationを取得する。
     * 
     * @return ILabelPresentation
     */
    ILabelPresentation getNamePresentation();

    /**
     * stereotypePの位置(namePの位置との相対位置。)
     *
     * @return 標準位置
     */
    Pnt2d getDefaultStereotypePnt();

    void setNamePresentation(ILabelPresentation namePresentation);

    /**
     * 名前のPresentationを更新する。
     */
    void updateNamePresentation();

    /**
     * 自画像のラベル位置を取得。
     * 
     * @return 名前の位置
     */
    Pnt2d getDefaultNamePnt();

    /**
     * Inclinationを含む全ての端点を取得する<br>
     * （面積計算には使用しないため、配列順序について特別な配慮はしない）
     * @return Pnt2d[]
     */
    Pnt2d[] getAllPoints();

    /**
     * 外側の端点配列を返す
     *
     * @return Pnt2d[]
     */
    Pnt2d[] getOuterPoints();

    /**
     * 全端点を更新する。
     */
    void updateAllPoints();

    void updateOuterPoints();

    /**
     * 端点位置を更新する。
     */
    void updatePoints();

    Pnt2d getMiddlePnt();

    Pnt2d[] getMiddlePntsStartEnd();

    /**
     * Stereotype labels and constraint labels share one pattern: get at an index, add, set at an
     * index, update at an index, and get or set the whole list.
     */
    ILabelPresentation getStereotypePresentation(int index);

    void addStereotypePresentation(ILabelPresentation stereotypePresentation);


    /**
     * ステレオタイプのpresentationを設定する。
     *
     * @param stereotypePresentation ILabelPresentation
     * @param index int
     */
    void setStereotypePresentation(int index,
                                   ILabelPresentation stereotypePresentation);

    void updateStereotypePresentation(int index);

    List getStereotypePresentations();

    void setStereotypePresentations(List stereotypePresentations);

    Pnt2d getDefaultConstraintPnt();

    ILabelPresentation getConstraintPresentation(int index);

    void addConstraintPresentation(ILabelPresentation cpr);

    void setConstraintPresentation(int index, ILabelPresentation cpc);

    void updateConstraintPresentation(int index);

    List getConstraintPresentations();

    void setConstraintPresentations(List pvec);
}
