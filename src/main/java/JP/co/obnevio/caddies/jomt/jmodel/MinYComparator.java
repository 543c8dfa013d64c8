/*
 * Orders rectangle presentations by their top edge (getMinY), smallest first, with equal edges
 * comparing as 0. Each argument must be an IRectPresentation, or the cast throws
 * ClassCastException.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.Comparator;

final class MinYComparator implements Comparator{
    public int compare(Object obj, Object obj1)
    {
        double d = ((IRectPresentation)obj).getMinY();
        double d1 = ((IRectPresentation)obj1).getMinY();
        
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
}; //end class MinYComparator
