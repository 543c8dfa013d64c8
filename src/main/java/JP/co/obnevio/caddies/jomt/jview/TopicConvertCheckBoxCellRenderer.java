/*
 * Renders the select column's Boolean cells as a centered check box. It is drawn on a white
 * background whatever the selection or focus state of the row.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

	class TopicConvertCheckBoxCellRenderer extends JCheckBox implements TableCellRenderer {
		final TopicConvertPanel owner;
		
		TopicConvertCheckBoxCellRenderer(TopicConvertPanel panel) {
			owner = panel;
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean selected,
				boolean focused, int row, int column) {
			// The value must be a non-null Boolean; any other value fails the cast.
			this.setSelected(((Boolean) value).booleanValue());
			setHorizontalAlignment(CENTER);
			this.setBackground(Color.WHITE);
			return this;
		}
	}
