/*
 * Renders table cells as wrapped text and grows a row to fit that text. adjustRowHeight finds the
 * column that uses this renderer and asks computePreferredHeight for the height at that column's
 * width. It then raises the row height when more than one line is needed. The height comes from
 * the text area's own preferred size, a single-line rule, or a count of explicit and width-driven
 * line breaks times the font's line height.
 */
package unnamed;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.RepaintManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jutil.TextMetrics;

public abstract class AbstractTextAreaRenderer extends ScaledTextArea implements
		TableCellRenderer {
	private final String newline = "\n";
	private final int verticalPadding = 4;
	/**
	 * Read once, when the instance is built, from the font set at that moment; a later font change
	 * does not update it.
	 */
	private final int lineHeight = applyFont();

	protected static final Border cellBorder = new EmptyBorder(1, 1, 1, 1);

	protected void adjustRowHeight(JTable table, int row) {

		TableColumnModel columnModel = table.getColumnModel();
		int columnCount = columnModel.getColumnCount();
		for (int i = 0; i < columnCount; i++) {
			TableColumn column = columnModel.getColumn(i);
			TableCellRenderer rr = column.getCellRenderer();
			// Only the first column that uses this renderer instance is measured, because the
			// method returns after it.
			if (this.equals(rr)) {
				int h = computePreferredHeight(column.getWidth());
				int rowHeight = table.getRowHeight(row);

				// 1行分よりデカイ
				if (h > lineHeight) {
					if (h != rowHeight) {
						// A row never shrinks: the larger of the needed and current heights wins,
						// so h 36 against a current 50 keeps 50.
						table.setRowHeight(row, Math.max(h, rowHeight));
					}
				}
				return;
			}
		}
	}

	public int computePreferredHeight(int width) {
		// A text area lays its lines out at its width only while it has a height too.
		this.setSize(width, Short.MAX_VALUE);
		double hh = this.getPreferredSize().getHeight();
		int h = (int) hh;

		// For example, "a\nb" with both parts narrower than width counts 2 lines.
		int wraps = countWrappedLines(this.getText(), width);

		// 一行に収まる文字列のとき
		if (h > 40 && fitsInWidth(this.getText(), width)) {
			return lineHeight + verticalPadding;
		}

		if (wraps > 0) {
			// For example, 3 lines at a 16-pixel line height give 16*3+4 = 52.
			return lineHeight * wraps + verticalPadding;
		}

		return h;
	}

	private int countWrappedLines(String str, int width) {
		String[] lines = str.split(newline);
		int wraps = lines.length;
		char[] chars = str.toCharArray();
		int nl = 0;

		for (int i = 0; i < chars.length; i++) {
			if (chars[i] == this.newline.toCharArray()[0]) {

				nl++;
			}
		}
		// Adds back lines that split drops, because trailing empty pieces are removed: "a\n\n"
		// splits into 1 piece but has 2 newlines, so wraps becomes 1 + (2+1-1) = 3.
		wraps += nl + 1 - lines.length;

		for (int i = 0; i < lines.length; i++) {

			int e = (int) TextMetrics.stringWidth(this.getFont(), lines[i]);
			if (e > width) {
				// Each over-wide line adds its width divided by the column width, rounded down: a
				// 250-pixel line in a 100-pixel column adds 2.
				wraps += e / width;
			}
		}

		return wraps;
	}

	private boolean fitsInWidth(String string, int width) {
		if (string.indexOf(newline) >= 0) {
			return false;
		}
		double length = TextMetrics.stringWidth(this.getFont(), string);
		if (length > width) {
			return false;
		}
		return true;
	}

	public int applyFont() {
		return CollectionUtil.getFontMetrics(getFont()).getHeight();
	}

	protected void markTableClean(JTable table) {

		// Drops the dirty regions queued for the table and its parent, such as those left by
		// row-height changes made while rendering.
		RepaintManager manager = RepaintManager.currentManager(table);
		manager.markCompletelyClean((JComponent) table.getParent());
		manager.markCompletelyClean(table);
	}


}
