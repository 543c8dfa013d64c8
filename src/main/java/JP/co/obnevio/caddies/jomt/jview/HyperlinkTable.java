/*
 * Table whose tooltip is the text of the cell under the mouse. Outside any cell, or for a null or
 * empty value, getToolTipText returns null, so no tooltip appears.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.awt.event.MouseEvent;

import javax.swing.table.TableModel;

import unnamed.RowHeightTable;

class HyperlinkTable extends RowHeightTable {

    final HyperlinkPanel owner;

    HyperlinkTable(HyperlinkPanel e, TableModel model) {
        super(model);
        owner = e;
    }

    @Override
    public String getToolTipText(MouseEvent me) {
        int row = rowAtPoint(me.getPoint());
        int column = columnAtPoint(me.getPoint());
        // rowAtPoint and columnAtPoint return -1 outside the cells.
        if (row < 0 || column < 0) {
            return null;
        }
        Object value = getValueAt(row, column);
        if (value == null) {
            return null;
        }
        String str = value.toString();

        if (str.equals("")) {
            return null;
        } else {
            return str;
        }
    }
}
