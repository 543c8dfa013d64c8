/*
 * Draws the select column of the conversion table as a centred checkbox. A single instance is
 * reused for every cell, and it is reset on each call.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * チェックボックスの描画を行うクラスです。
 */
class CheckBoxRenderer extends JCheckBox implements TableCellRenderer {
	final MindmapTopicConvertPanel owner;
	/**
	 * CheckBoxRenderer オブジェクトを構築します。
	 */
	CheckBoxRenderer(final MindmapTopicConvertPanel owner) {
		this.owner = owner;
	}

	@Override
	public Component getTableCellRendererComponent(
								JTable table,
								Object value,
								boolean isSelected,
								boolean hasFocus,
								int row,
								int column) {
		// The cell must hold a Boolean, which createRowData always supplies. Row selection is
		// ignored, so the background stays white even on selected rows.
		this.setSelected(((Boolean) value).booleanValue());
		this.setHorizontalAlignment(SwingConstants.CENTER);
		this.setBackground(Color.WHITE);
		return this;
	}
}
