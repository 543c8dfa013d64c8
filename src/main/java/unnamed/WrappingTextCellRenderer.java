/*
 * Renders a table cell's text wrapped at the cell width by drawing it one character at a time.
 * getTableCellRendererComponent first chooses colours and border from selection and focus. It then
 * sets the text from a row presentation or a string, lets the inherited adjustRowHeight grow the
 * row, and has markTableClean drop pending repaints. paintComponent builds up the current line and
 * breaks it at a newline or when the line reaches the width. It advances by ascent plus descent
 * plus leading, the same value getLineHeight reports.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ITableRowPresentation;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.TextAttribute;
import java.text.AttributedString;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class WrappingTextCellRenderer extends AbstractTextAreaRenderer {

	private Color customForeground;
	private Color customBackground;

	/**
	 * paintComponent()を再定義.
	 */
	protected void paintComponent(Graphics g) {
		// An empty cell paints nothing, not even its background.
		if (getText() == null || "".equals(getText())) {
			return;
		}

		Graphics2D g2d = (Graphics2D) g;

		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

		g2d.setColor(getBackground());
		g2d.fillRect(0, 0, getWidth(), getHeight());

		double x = 0.0;
		double y = 0.0;
		String string = this.getText();
		int width = this.getWidth();

		AttributedString attString = new AttributedString(string);
		attString.addAttribute(TextAttribute.FONT, this.getFont());
		attString.addAttribute(TextAttribute.FOREGROUND, this.getForeground());
		attString.addAttribute(TextAttribute.BACKGROUND, this.getBackground());

		g2d.setColor(getBackground());
		g2d.fillRect((int) x, (int) y, width, this.getHeight());

		Font font = this.getFont();
		FontMetrics metrics = this.getFontMetrics(font);

		String[] carry = new String[1];
		carry[0] = "";
		// The first baseline is one ascent down, so the first line's glyphs start at the top edge.
		y = y + metrics.getAscent();
		final double top = x;

		g2d.setColor(this.getForeground());
		// 1文字ずつ描画し、改行文字か幅を超えたところで折り返す
		for (int i = 0; i < string.length(); i++) {
			char ch = string.charAt(i);
			// carry holds the current line's characters so far, including this one.
			carry[0] = carry[0] + ch;
			int carryWidth = SwingUtilities.computeStringWidth(metrics, carry[0]);

			// Breaks by character, not by word: at width 100, with "abc" at 95 pixels and "d"
			// pushing the line to 102, "d" moves to the start of the next line.
			if (this.isLineBreak(ch) || carryWidth >= width) {
				x = top;
				y += (metrics.getAscent() + metrics.getDescent() + metrics.getLeading());
				carry[0] = "";
				// The overflowing character opens the new line; a newline itself is dropped.
				if (!this.isLineBreak(ch)) {
					carry[0] = String.valueOf(ch);
				}

			}
			// Newlines are never drawn; x advances by the width of each drawn character.
			if (!this.isLineBreak(ch)) {
				g2d.drawString(Character.toString(ch), (float) x, (float) y);
				x += SwingUtilities.computeStringWidth(metrics, Character.toString(ch));
			}
		}
	}

	/** The height of one wrapped line: the advance paintComponent moves down for each line. */
	public int getLineHeight() {
		FontMetrics metrics = this.getFontMetrics(this.getFont());
		return metrics.getAscent() + metrics.getDescent() + metrics.getLeading();
	}

	private boolean isLineBreak(char c) {
		return Character.toString(c).equals("\n");
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {

		if (isSelected) {
			// The GTK look and feel on Linux gets a fixed light grey selection background instead
			// of the table's selection colour.
			String osName = System.getProperty("os.name"); //$NON-NLS-1$
			String lafId = UIManager.getLookAndFeel().getID();
			this.setForeground(table.getSelectionForeground());
			// GTKかつLinux
			if (osName.startsWith("Linux") && lafId.startsWith("GTK")) { //$NON-NLS-1$ //$NON-NLS-2$
				this.setBackground(Color.LIGHT_GRAY);
			}
			else {
				this.setBackground(table.getSelectionBackground());
			}
		}

		else {
			this.setForeground(customForeground != null ? customForeground : table.getForeground());

			this.setBackground(customBackground != null ? customBackground : table.getBackground());

		}

		// The focus border, and the focus colours for editable cells, override the selection or
		// normal colours chosen above.
		if (hasFocus) {
			setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
			if (table.isCellEditable(row, column)) {
				this.setForeground(UIManager.getColor("Table.focusCellForeground"));
				this.setBackground(UIManager.getColor("Table.focusCellBackground"));

			}
		} else {
			// Unfocused cells use the shared 1-pixel empty border.
			setBorder(cellBorder);
		}

		// Wrapping is set before the text, so the preferred height read by adjustRowHeight is the
		// wrapped height.
		setLineWrap(true);
		setWrapStyleWord(true);

		if (value instanceof ITableRowPresentation) {
			setText(((ITableRowPresentation) value).getText());
		} else if (value instanceof String) {
			setText((String) value);
		} else {
			setText("");
		}
		// Runs after setText, so the row height is computed from this cell's text.
		adjustRowHeight(table, row);
		// テーブルをクリーン化する.
		markTableClean(table);
		return this;

	}



}
