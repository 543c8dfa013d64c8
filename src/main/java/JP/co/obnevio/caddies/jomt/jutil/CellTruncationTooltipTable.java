/*
 * Makes a cell's tooltip its value's text when the renderer's preferred width reaches the column
 * width, and the component's fixed tooltip otherwise, including for image icons.
 */
package JP.co.obnevio.caddies.jomt.jutil;

import unnamed.BaseTable;

final class CellTruncationTooltipTable extends BaseTable {

	// Shows the full cell value when the rendered text is wider than its column.
	@Override
	public String getToolTipText( 
		java.awt.event.MouseEvent event ) {
		java.awt.Point loc = event.getPoint();
		int col = columnAtPoint( loc );
		int row = rowAtPoint( loc );
		// Outside any cell, the no-argument getToolTipText returns the component's fixed tooltip
		// text rather than repeating this mouse-based lookup.
		if( col==-1 || row==-1 ) return getToolTipText();
		java.awt.Component comp = prepareRenderer(
			getCellRenderer( row, col ),
			row, col );
		int strWidth = comp.getPreferredSize().width;
		int cellWidth = columnModel
			.getColumn( col ).getWidth();
		Object obj = getValueAt( row, col );
		return obj instanceof javax.swing.ImageIcon
					|| strWidth < cellWidth
				? getToolTipText()
				: obj.toString();
	}
}
