/*
 * Compares requirement-table rows by the field and direction that sortKey names. compare casts
 * both arguments to ITableRowPresentation and delegates to compareByKey.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ITableRowPresentation;

import java.util.Comparator;

/**
 * テーブルの行を比較するクラスです。
 *
 */
class TableRowComparator implements Comparator {

    TableRowComparator(ExportRequirementTableCommand command, String sortKey) {
        this.command = command;
        this.sortKey = sortKey;
    }
    final ExportRequirementTableCommand command;

    final String sortKey;

    public int compareByKey(ITableRowPresentation p1, ITableRowPresentation p2) {
        // The key is on the left of equals, so a null sortKey is handled. A descending key swaps
        // the operands: with name_desc, rows "A" and "B" give "B".compareTo("A") > 0, so "A" sorts
        // after "B". An unknown key returns 0, and a stable sort then keeps the input order.
        if ("id_asc".equals(sortKey)) {
            return p1.getModelId().compareTo(p2.getModelId());
        } else if ("id_desc".equals(sortKey)) {
            return p2.getModelId().compareTo(p1.getModelId());
        } else if ("name_asc".equals(sortKey)) {
            return p1.getName().compareTo(p2.getName());
        } else if ("name_desc".equals(sortKey)) {
            return p2.getName().compareTo(p1.getName());
        } else if ("text_asc".equals(sortKey)) {
            return p1.getText().compareTo(p2.getText());
        } else if ("text_desc".equals(sortKey)) {
            return p2.getText().compareTo(p1.getText());
        } else {
            return 0;
        }
    }

    public int compare(Object o1, Object o2) {
        return compareByKey((ITableRowPresentation) o1, (ITableRowPresentation) o2);
    }
}
