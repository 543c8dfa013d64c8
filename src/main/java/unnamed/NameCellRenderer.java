/*
 * Renders a table cell showing a row's name or a plain string, on one hand-painted line. Outside
 * colour changes are recorded in customForeground and customBackground. The selection and focus
 * colours applied in getTableCellRendererComponent bypass that record by calling the superclass
 * setters directly. paintComponent clears the background and draws the text vertically centred by
 * font size.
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

public class NameCellRenderer extends DefaultTableCellRenderer {

	private Color customForeground;
	private Color customBackground;

	/**
	 * paintComponent(), setForeground(), setBackground()を再定義。
	 */
	protected void paintComponent(Graphics g) {

		Graphics2D g2d = (Graphics2D) g;
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

		g2d.setColor(getBackground());
		// Paints the full background itself, because the superclass paint is never called.
		g2d.fillRect(0, 0, getWidth(), getHeight());
		// マージンをとる
		int x = 1;
		double hh = getHeight();
		int h = getFont().getSize();
		// Baseline at mid-height plus half the font size: a 24-pixel row with a 14-point font
		// gives 12 + 7 = 19.
		int v = (int) ((hh / 2.0) + (h / 2.0));
		g2d.setColor(getForeground());
		g2d.drawString(getText(), x, v);

	}

	// super.setForeground()するだけのを再定義
	public void setForeground(Color c) {
		super.setForeground(c);
		// Kept so that unselected cells go back to this colour after a selection or focus
		// highlight.
		customForeground = c;
	}

	// super.setBackground()するだけのを再定義
	public void setBackground(Color c) {
		super.setBackground(c);
		customBackground = c;
	}

	protected void setValue(Object v) {
		// Other types show an empty cell.
		if (v instanceof ITableRowPresentation) {
			setText(((ITableRowPresentation) v).getName());
		} else if (v instanceof String) {
			setText((String) v);
		} else {
			setText("");
		}
	}

	/**
	 * フォーカス設定.
	 */
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		// Focus colours win only for editable cells; a selected cell otherwise keeps the
		// superclass selection colours.
		if (hasFocus && table.isCellEditable(row, column)) {
			super.setForeground(UIManager.getColor("Table.focusCellForeground"));
			super.setBackground(UIManager.getColor("Table.focusCellBackground"));
		}

		else if (!isSelected) {
			// Goes through super, so the table colour does not replace the remembered custom
			// colour.
			super.setForeground(customForeground != null ? customForeground : table.getForeground());

			super.setBackground(customBackground != null ? customBackground : table.getBackground());

		}

		return this;
	}

}
