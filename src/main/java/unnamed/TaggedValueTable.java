/*
 * Table for SpecifiedTaggedValueTab's tag-and-value grid: cells in the TAG_COLUMN column are
 * read-only, and cells in every other column are editable.
 */
package unnamed;

import javax.swing.table.TableModel;

class TaggedValueTable extends RowHeightTable {

    final SpecifiedTaggedValueTab tab;

    TaggedValueTable(SpecifiedTaggedValueTab tab, TableModel tablemodel) {
        super(tablemodel);
        this.tab = tab;
    }

    @Override
    public boolean isCellEditable(int i, int j) {
        if (j == SpecifiedTaggedValueTab.TAG_COLUMN) {
            return false;
        } else {
            return true;
        }
    }
}
