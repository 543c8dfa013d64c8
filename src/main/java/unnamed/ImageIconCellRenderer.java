/*
 * Table cell renderer that shows ImageIcon values as a centered icon in a new JLabel and passes
 * every other value to the default renderer.
 */
package unnamed;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * ImageIconのcellRenderer<br>
 *
 * 
 */
public class ImageIconCellRenderer extends DefaultTableCellRenderer {
	
	/**
	 * 
	 * @see javax.swing.table.DefaultTableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	@Override
	public Component getTableCellRendererComponent(
		JTable table,
		Object value,
		boolean isSelected,
		boolean hasFocus,
		int row,
		int column){
		
		if(value instanceof ImageIcon){
			// A fresh label is built for each icon cell instead of reusing the renderer component.
			JLabel label = new JLabel();
			label.setIcon((ImageIcon)value);
			label.setHorizontalAlignment(SwingConstants.CENTER);
			return label;
		}else{
			return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		}
	}
	
}
