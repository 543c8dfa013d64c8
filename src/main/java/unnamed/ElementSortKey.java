package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * Sort ranks for the SysML writer: elements the writer does not export get the lowest rank, so they
 * sort after the exported ones; the exported ones keep the sorter's built-in ranks.
 */
public class ElementSortKey implements SortRankProvider {
    private final SysMLElementWriter writer;

    public ElementSortKey(SysMLElementWriter writer) {
        this.writer = writer;
    }

    @Override
    public boolean hasRank(UModelElement me) {
        // Only elements the writer does not handle get a rank of their own, which is getRank's
        // value.
        return !writer.isHandled(me);
    }

    @Override
    public int getRank(UModelElement me) {
        // The lowest rank, used for the elements that hasRank accepts.
        return 0;
    }
}
