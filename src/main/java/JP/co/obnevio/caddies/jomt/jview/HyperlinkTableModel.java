/*
 * Table model in which only the column whose header equals the localized comment label is
 * editable, so name and path cells are read-only in every row.
 */
package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.table.DefaultTableModel;

class HyperlinkTableModel extends DefaultTableModel {

    final HyperlinkPanel owner;

    HyperlinkTableModel(HyperlinkPanel e) {
        super();
        owner = e;
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        String name = getColumnName(columnIndex);
        if (name.equals(HyperlinkPanel.localize(
            "projectview.table.header.comment.label"))) {
            return true;
        } else {
            return false;
        }
    }
}
