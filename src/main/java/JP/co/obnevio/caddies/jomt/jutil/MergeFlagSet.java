package JP.co.obnevio.caddies.jomt.jutil;

import java.util.List;

/**
 * Interface for a set of MergeFlag.<br>
 *
 */
public interface MergeFlagSet {
    /**
     * Returns true if this MergeFlagSet accepts the given mergeFlag.<br>
     *
     * @param mergeFlag mergeFlag
     * @return boolean
     */
    public boolean accepts(Object mergeFlag);
    /**
     * Filters a List with this MergeFlagSet.<br>
     *
     * @param list List
     * @return filtered List
     */
    public List filter(List list);
}
