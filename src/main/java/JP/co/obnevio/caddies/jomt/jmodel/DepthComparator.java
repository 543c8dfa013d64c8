/*
 * Orders presentations by depth, deepest first, so depths 1 and 3 sort as 3, then 1; both
 * arguments must be IJomtPresentation.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.Comparator;

class DepthComparator implements Comparator {
    
    final ClassifierPresentation owner;

    DepthComparator(ClassifierPresentation owner) {
        this.owner = owner;
    }
    
    public int compare(Object e1, Object e2) {
        IJomtPresentation r1 = (IJomtPresentation) e1;
        IJomtPresentation r2 = (IJomtPresentation) e2;
        return Integer.compare(r2.getDepth(), r1.getDepth());
    }
}
