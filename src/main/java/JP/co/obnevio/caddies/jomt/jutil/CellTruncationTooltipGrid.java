/*
 * Returns a cell's full text as its tooltip only when the rendered cell is at least as wide as its
 * column. Image icons, and pointer positions outside any cell, get the ordinary tooltip instead.
 */
package JP.co.obnevio.caddies.jomt.jutil;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;

import unnamed.RowHeightTable;

final class CellTruncationTooltipGrid extends RowHeightTable {
    // Shows the full cell value when the rendered text is wider than its column.
    @Override
    public String getToolTipText(MouseEvent event) {
        Point loc = event.getPoint();
        int col = columnAtPoint(loc);
        int row = rowAtPoint(loc);
        if (col == -1 || row == -1) {
            return super.getToolTipText();
        }
        Component comp = prepareRenderer(getCellRenderer(row, col), row, col);
        int strWidth = comp.getPreferredSize().width;
        int cellWidth = columnModel.getColumn(col).getWidth();
        Object obj = getValueAt(row, col);
        // Example: a preferred width of 140 in a 100-pixel column gives the value's text, while a
        // width of 99 gives the ordinary tooltip.
        return obj instanceof ImageIcon || strWidth < cellWidth ? super.getToolTipText() : obj.toString();
    }

}
