/*
 * Declares a link between two object instances as a binary relation with two ends, A and B, each
 * having a ULinkEnd, a role label presentation, a navigability string and an aggregation kind.
 * Default points place the role labels and a multiplicity label.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;

public interface IObjectLinkPresentation extends IBinaryRelationPresentation {

     /**
      * Model ends A and B; the same A/B naming runs through the role, navigability and aggregation
      * methods.
      */
     ULinkEnd getLinkEndA();

     ULinkEnd getLinkEndB();

     void updateRoleAPresentation();

     Pnt2d getDefaultRoleAPnt();

     Pnt2d getDefaultRoleBPnt();

     /**
      * Among these methods, only end A has a default multiplicity point.
      */
     Pnt2d getDefaultMultiplicityAPnt();

    /**
     * ロールBの表示を更新する。
     */
    void updateRoleBPresentation();
    /**
     * ロールAのPresentationを取得する。
     *
     * @return ILabelPresentation
     */
    ILabelPresentation getRoleAPresentation();
    /**
     * ロールAのPresentationを設定する。
     *
     * @param presentation ILabelPresentation
     */
    void setRoleAPresentation(ILabelPresentation presentation);

    /**
     * ロールBのPresentationを取得する。
     *
     * @return ILabelPresentation
     */
    ILabelPresentation getRoleBPresentation();

     /**
     * ロールBのPresentationを設定する。
     *
     * @param presentation ILabelPresentation
     */
    void setRoleBPresentation(ILabelPresentation presentation);

     /**
     * A端のナビゲーション方向を取得します。
     *
     */
      String getNavigableTypeA();

     /**
     * B端のナビゲーション方向を取得します。
     *
     */
     String getNavigableTypeB();

     /**
     * A端の集約種別を取得します。
      * @return UAggregationKind
     */
     UAggregationKind getAggregationKindA();

     /**
     * B端の集約種別を取得します。
      * @return UAggregationKind
     */
     UAggregationKind getAggregationKindB();
}
