/*
 * Renders one line per table cell: a row's model id or a plain string, painted by hand. Colours
 * set from outside are remembered in customForeground and customBackground. The selection and
 * focus colours chosen in getTableCellRendererComponent go through the superclass setters, so
 * those fields keep the outside colours. paintComponent fills the background and draws the text
 * once, centred by font size.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ITableRowPresentation;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

public class ModelIdCellRenderer extends DefaultTableCellRenderer {

	private Color customForeground;
	private Color customBackground;

	/**
	 * paintComponent(), setForeground(), setBackground()を再定義。
	 */
	protected void paintComponent(Graphics g) {

		Graphics2D g2d = (Graphics2D) g;
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
				RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

		g2d.setColor(getBackground());
		// Clears the whole cell first, because this painter does not call the superclass paint.
		g2d.fillRect(0, 0, getWidth(), getHeight());
		// マージンをとる
		int x = 1;
		double hh = getHeight();
		int h = getFont().getSize();
		// The baseline sits half the font size below the middle: a 20-pixel cell with a 12-point
		// font draws at y = 10 + 6 = 16.
		int v = (int)((hh / 2.0) + (h / 2.0));
		g2d.setColor(getForeground());
		g2d.drawString(getText(), x, v);

	}

	// super.setForeground()するだけのを再定義
	public void setForeground(Color c) {
		super.setForeground(c);
		// Remembered so that an unselected cell returns to this colour after selection or focus
		// colours were shown.
		customForeground = c;
	}

	// super.setBackground()するだけのを再定義
	public void setBackground(Color c) {
		super.setBackground(c);
		customBackground = c;
	}

	protected void setValue(Object v) {
		// Other value types show an empty cell.
		if (v instanceof ITableRowPresentation) {
			setText(((ITableRowPresentation) v).getModelId());
		} else if (v instanceof String) {
			setText((String) v);
		} else {
			setText("");
		}
	}

	/**
	 * フォーカス設定.
	 */
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
				row, column);

		// A focused, editable cell takes the look-and-feel focus colours; a selected cell keeps
		// the selection colours the superclass set.
		if (hasFocus && table.isCellEditable(row, column)) {
			super.setForeground(UIManager
					.getColor("Table.focusCellForeground"));
			super.setBackground(UIManager
					.getColor("Table.focusCellBackground"));
		}

		else if (!isSelected) {
			// Calls super, so the remembered custom colour is not overwritten by the table colour.
			super
					.setForeground(customForeground != null ? customForeground
							: table.getForeground());

			super
					.setBackground(customBackground != null ? customBackground
							: table.getBackground());

		}

		return this;
	}

}
