/*
 * A SortRankProvider that ranks no element, so ModelElementSorter always uses its built-in ranks.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

public class DefaultSortRankProvider implements SortRankProvider {
    @Override
    public boolean hasRank(UModelElement me) { return false; }
    @Override
    public int getRank(UModelElement me) { return 0; }
}
