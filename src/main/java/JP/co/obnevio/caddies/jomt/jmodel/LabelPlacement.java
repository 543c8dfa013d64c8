/*
 * Places an object of a given width and height so that its center lies on the nearest edge of a
 * label presentation, and checks whether a connector end belongs to a given element and port.
 * snapLabelToNearestEdge treats the returned point as the object's top-left corner. It picks the
 * closest of the four edge lines and moves the center onto that line. It then asks JomtUtilities
 * whether the center lies on the bounds rectangle, and moves it to a corner when it does not.
 * matchesConnectorEnd compares model objects by reference only.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;

import java.awt.geom.Line2D;

/**
 * ILabelPrsentation の Placement ( 配置 ) を扱うクラスです。
 */
public class LabelPlacement{
    
    /**
     * 指定座標を、もっとも近い presentation の borderline にスナップさせて
     * result point を返します。
     *
     * @param pnt スナップさせたい座標
     * @param presentation スナップ元の presentation。 
     * @param width スナップさせるオブジェクトの幅
     * @param height スナップさせるオブジェクトの高さ
     *
     * @return result point
     */
    public static Pnt2d snapLabelToNearestEdge(Pnt2d pnt, ILabelPresentation presentation, double width, double height){
        // The work is done on a new point built from pnt, and pnt itself is not modified in this
        // method.
        Pnt2d resultPnt = new Pnt2d(pnt);
        
        Pnt2d location = presentation.getLocation();               
        
        // Line2D.ptLineDist measures the distance from pnt to the infinite line through the two
        // given points. So l, t, r and b are distances to the lines that extend the left, top,
        // right and bottom edges, even when pnt lies beyond the ends of an edge.
        double l = Line2D.ptLineDist(location.x,
                                     location.y,    
                                     location.x,
                                     presentation.getMaxY(),
                                     pnt.x,
                                     pnt.y);          // 線分の左
        double t = Line2D.ptLineDist(location.x,
                                     location.y,
                                     presentation.getMaxX(),
                                     location.y,
                                     pnt.x,
                                     pnt.y);          // 線分の上
        double r = Line2D.ptLineDist(presentation.getMaxX(),
                                     location.y,
                                     presentation.getMaxX(),
                                     presentation.getMaxY(),
                                     pnt.x,
                                     pnt.y);          // 線分の右
        double b = Line2D.ptLineDist(location.x,
                                     presentation.getMaxY(),
                                     presentation.getMaxX(),
                                     presentation.getMaxY(),
                                     pnt.x,
                                     pnt.y);          // 線分の下
        
        boolean crossing = false;
        
        // The object snaps to a vertical edge only when the closer of left and right is strictly
        // nearer than the closer of top and bottom, so ties go to the horizontal edges. Example:
        // edges x=0..100 and y=0..50 with pnt (10,20) give l=10, r=90, t=20 and b=30, and 10 < 20
        // selects the left edge.
        if ( Math.min(l, r) < Math.min(t, b))
            crossing = true;
        
        // Subtracting half the width or height puts the object's center, not its corner, on the
        // chosen edge, and the other coordinate of pnt is kept. With width 20 the example gives
        // (-10,20).
        if(crossing){
            if ( l < r )
                resultPnt.set(  location.x - width/2,       // objectの中心を
                                pnt.y );                    // 左側に合わせる
            else
                resultPnt.set(  presentation.getMaxX() - width/2,
                                pnt.y );                    // objectの中心を
                                                            // 右側に合わせる
        }else{
            if ( t < b )
                resultPnt.set(  pnt.x,
                                location.y - height/2 );    // objectの中心を
                                                            // 上に合わせる
            else
                resultPnt.set(  pnt.x,
                                presentation.getMaxY() - height/2 );
                                                            // objectの中心を
                                                            // 下に合わせる
        }
        
        // The center is rebuilt from the top-left result, so in the example with height 10 it is
        // (0,25).
        Rectangle2d boundsRect = presentation.getBoundsRect();
        Pnt2d objectCenter =  new Pnt2d(resultPnt.x + width / 2,
                                        resultPnt.y + height / 2);
        // When the helper reports that the center is off the bounds, there are two cases. A center
        // on a vertical edge line has its y moved to the top or bottom edge, on the same side as
        // the center point. A center on a horizontal edge line has its x moved in the same way.
        // Either case lands on a corner. If neither coordinate equals an edge, the point is set
        // again unchanged.
        if ( !JomtUtilities.isOnBoundary(objectCenter, boundsRect) ){
        // ObjectCenter が、Presentation の Bounds 上にない場合の補正
            if (objectCenter.x == boundsRect.x || objectCenter.x == boundsRect.getMaxX()){
            // X座標が等しいので、Y方向にスナップさせる。
                if (objectCenter.y > boundsRect.getCenterY())
                    objectCenter.y = boundsRect.getMaxY();
                else
                    objectCenter.y = boundsRect.getMinY();
            }else if (objectCenter.y == boundsRect.y || objectCenter.y == boundsRect.getMaxY()){
            // Y座標が等しいので、X方向にスナップさせる。
                if (objectCenter.x > boundsRect.getCenterX())
                    objectCenter.x = boundsRect.getMaxX();
                else
                    objectCenter.x = boundsRect.getMinX();
            }
            resultPnt.set(objectCenter.x - width / 2,
                          objectCenter.y - height / 2);
        }
        
        return resultPnt;
    }
    
    /**
     * 指定した ConnectorEnd が、与えられたモデル要素の指定ポートに関する
     * ConnectorEndかどうかを判定します。
     *
     * @param pres このメソッドをコールするPresentationが持つUModelElement
     * @param port ConnectorEndと比較するUPort
     * @param connectorEnd 比較するUConnectorEnd
     */
    public static boolean matchesConnectorEnd(UModelElement pres, UPort port, UConnectorEnd connectorEnd){
        // The role is cast to UProperty and the part-with-port to UAssociationEnd, and the role's
        // owner stands in when no part is set. The end matches only when that part is the same
        // object as pres and the role is the same object as port.
        UProperty p = (UProperty) connectorEnd.getRole();
        Object ae = (UAssociationEnd) connectorEnd.getPartWithPort();
        if ( ae == null ) ae = p.getOwner();
        if ( ae == pres && p == port )
            return true;
        return false;
    }
}
