package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.Comparator;

/**
 * Orders presentations by depth, deepest first.
 */
class PresentationDepthComparator implements Comparator {

    final PartPresentation partPresentation;

    PresentationDepthComparator(PartPresentation partPresentation) {
        this.partPresentation = partPresentation;
    }

    /**
     * 深さの大きいものを先頭に持ってくる。
     */
    @Override
    public int compare(Object _obj1, Object _obj2) {
        IJomtPresentation p1 = (IJomtPresentation) _obj1;
        IJomtPresentation p2 = (IJomtPresentation) _obj2;
        int d1 = p1.getDepth();
        int d2 = p2.getDepth();
        // Comparing d2 with d1 gives a descending order for any pair of depths.
        return Integer.compare(d2, d1);
    }
}
