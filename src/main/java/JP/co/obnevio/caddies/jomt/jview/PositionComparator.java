/*
 * Sorts diagram elements into reading order: top to bottom by y, then left to right by x. A text
 * view supplies its own x and y fields, and any other base view element supplies the location of
 * the presentation reached through its user data. The search toolbar uses this order before
 * stepping through its matches.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jviewElement.BaseViewElement;
import JP.co.obnevio.caddies.jomt.jviewElement.TextViewBase;

import java.util.Comparator;

import unnamed.DiagramElement;

final class PositionComparator implements Comparator {

   /**
    * 要素を位置でソートします。
    */
   public int comparePosition(DiagramElement s0, DiagramElement s1) {
      // An element that is neither kind keeps the origin (0,0), so it sorts as if drawn at the
      // top-left corner.
      double x0=0;
      double y0=0;
      double x1=0;
      double y1=0;

      if (s0 instanceof TextViewBase) {
         x0 = ((TextViewBase) s0).x;
         y0 = ((TextViewBase) s0).y;
      } else if(s0 instanceof BaseViewElement){
         // The casts require the user data to be a ModelElementUserObject whose presentation is an
         // IJomtPresentation; anything else throws ClassCastException.
         Pnt2d p = ((IJomtPresentation) ((ModelElementUserObject) s0
                                              .getUserData()).getPresentation()).getLocation();
         x0 = p.x;
         y0 = p.y;
      }
      if (s1 instanceof TextViewBase) {
         x1 = ((TextViewBase) s1).x;
         y1 = ((TextViewBase) s1).y;
      } else if(s1 instanceof BaseViewElement){
         Pnt2d p = ((IJomtPresentation) ((ModelElementUserObject) s1
                                              .getUserData()).getPresentation()).getLocation();
         x1 = p.x;
         y1 = p.y;
      }

      SearchToolbar.log("0(x,y)=(" + x0 + "," + y1 + ") 1(x,y)=(" + x1 + "," + y1 + ")");

      // Rows decide first, so (500,10) sorts before (0,20); x is compared only when the y values
      // are exactly equal.
      if (y0 != y1) {
         return new Double(y0).compareTo(new Double(y1));
      }
      return new Double(x0).compareTo(new Double(x1));
   }

   @Override
   public int compare(Object o1, Object o2) {
      // The raw Comparator accepts any objects, but each argument must be a DiagramElement or the
      // cast fails.
      return comparePosition((DiagramElement) o1, (DiagramElement) o2);
   }
}
