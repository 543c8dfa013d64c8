package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

/**
 * ER 図のサブタイプ関係。汎化に、上位エンティティ側に置くサブタイプ記号の矩形を加えたもの。
 */
public interface IERSubtypeRelationshipPresentation extends IGeneralizationPresentation {

    ILabelPresentation getRect();
    void setRectForErSubType();
    /**
     * Moves the subtype symbol rectangle, as returned by getRect, to the given location.
     */
    void updateRectLoc(Pnt2d location);
}
