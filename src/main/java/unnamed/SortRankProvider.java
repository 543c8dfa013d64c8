/*
 * Lets callers override ModelElementSorter's built-in ranks; getRank is used only when hasRank
 * returns true.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

public interface SortRankProvider {
    public boolean hasRank(UModelElement me);
    public int getRank(UModelElement me);
}
