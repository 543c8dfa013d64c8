/*
 * Orders rectangle presentations by their left edge (getMinX), smallest first, with equal edges
 * comparing as 0. Each argument must be an IRectPresentation, or the cast throws
 * ClassCastException.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.Comparator;

final class MinXComparator implements Comparator{
    public int compare(Object obj, Object obj1)
    {
        double d = ((IRectPresentation)obj).getMinX();
        double d1 = ((IRectPresentation)obj1).getMinX();

        if(d < d1)
        {
            return -1;
        }

        if(d > d1)
        {
            return 1;
        }

        return 0;
    }
}; //end class MinXComparator
