// Stand-in for the host program's outside table library (net.astah.table), which no registry
// serves: the sort order of a table column.
package net.astah.table;

public enum SortOrder {
    ASCENDING, DESCENDING, UNSORTED
}
