/*
 * Holds a use case editor and its table for printing and hands out two printers: getPrintable
 * returns one that scales the whole table onto one page, createPrintable one that splits it over
 * pages. Row heights, page breaks and page counts are computed here from the table's row heights
 * times a scale factor. The paged printer reads the page breaks, and getPageCount repeats the
 * printers' margin and width-scaling arithmetic to count pages.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.awt.print.PageFormat;
import java.awt.print.Printable;

import javax.swing.JTable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import JP.co.obnevio.caddies.jomt.jview.swing.PageableTablePrinter;

public class TablePrintable extends PageableTablePrinter {

	UseCaseEditor presentation;
	JTable table;

	static final Logger logger = LoggerFactory
			.getLogger(TablePrintable.class);

	/**
	 * PresentationとJTableを保持する。
	 *
	 * @param presentation
	 *            UseCaseEditor Presentation
	 * @param table
	 *            JTable Table
	 */
	public TablePrintable(UseCaseEditor presentation, JTable table) {
		this.presentation = presentation;
		this.table = table;
	}

	/**
	 * Printableを返す。
	 *
	 * @return Printable Printable
	 */
	public Printable getPrintable() {
		return new ScaledTablePrinter(this);
	}

	/**
	 * Printableを返す。
	 *
	 * @return Printable Printable
	 */
	public Printable createPrintable() {
		return new PagedTablePrinter(this);
	}

	/**
	 *
	 * @return int[]
	 */
	protected int[] getRowHeights() {
		int[] rowHeights = new int[table.getRowCount()];
		for (int i = 0; i < rowHeights.length; i++) {
			rowHeights[i] = table.getRowHeight(i);
		}
		return rowHeights;
	}

	/**
	 *
	 * @param pageHeight
	 *            double
	 * @param pageBreaks
	 *            double[]
	 * @param scaleFactor
	 *            scaleFactor
	 * @param rowHeights
	 *            int[]
	 * @return double[]
	 */
	protected double[] computePageBreaks(double pageHeight,
			double pageBreaks[], double scaleFactor, int[] rowHeights) {
		// Rows accumulate in extraHeight until the next one no longer fits strictly below
		// pageHeight; then the page closes with the accumulated height and that row opens the next
		// page. With pageHeight 100, rows 40, 40 and 40 give 80 then 40, and rows 50 and 50 give
		// 50 and 50, because a page that would be exactly full is also broken.
		int pageCount = 0;
		double extraHeight = 0;
		for (int row = 0; row < rowHeights.length; row++) {
			double rowHeight = rowHeights[row] * scaleFactor;

			if (rowHeight > pageHeight) {
				extraHeight = rowHeight + extraHeight - pageHeight;
				int nadditional = ceilRatio(extraHeight, pageHeight);
				extraHeight = remainder(extraHeight, pageHeight);

				for (int i = 0; i < nadditional; i++) {
					// When the loop index reaches the array's last slot, the current page gets
					// whatever scaled table height the earlier pages have not taken, and the
					// method returns.
					if (i == pageBreaks.length - 1) {
						pageBreaks[pageCount] = table.getHeight() * scaleFactor
								- sumHeights(pageCount, pageBreaks);
						return pageBreaks;
					} else {
						pageBreaks[pageCount++] = pageHeight;
					}
				}
			} else if (extraHeight + rowHeight < pageHeight) {
				extraHeight += rowHeight;
			} else {
				pageBreaks[pageCount++] = extraHeight;
				extraHeight = rowHeight;
			}
		}
		// The last partial page is stored only while a slot is still free in the array.
		if (pageCount < pageBreaks.length) {
			pageBreaks[pageCount] = extraHeight;
		}

		return pageBreaks;
	}

	/**
	 *
	 * @param upto
	 *            int
	 * @param heights
	 *            double[]
	 * @return double[]
	 */
	private double sumHeights(int upto, double[] heights) {
		if (upto == 0) {
			return 0.0;
		}

		double sum = 0.0;
		for (int i = 0; i < upto; i++) {
			sum += heights[i];
		}
		return sum;
	}

	/**
	 *
	 * @param table
	 *            JTable
	 * @param pageHeight
	 *            double
	 * @param scaleFactor
	 *            scaleFactor
	 * @param rowHeights
	 *            int[]
	 * @return int
	 */
	protected int countPages(JTable table, double pageHeight,
			double scaleFactor, int[] rowHeights) {
		return countPagesFrom(0, rowHeights, pageHeight, 0, scaleFactor);
	}

	/**
	 *
	 * @param start
	 *            int
	 * @param rowHeights
	 *            int[]
	 * @param pageHeight
	 *            double
	 * @param npages
	 *            int
	 * @param scaleFactor
	 *            scaleFactor
	 * @return int
	 */
	private int countPagesFrom(int start, int rowHeights[], double pageHeight,
			int npages, double scaleFactor) {
		// Each call opens one page; when a row would overflow, the method recurses from that row
		// with the count so far. Rows 40, 40 and 40 on a page of 100 fit the first two on page one
		// and start a second call for the third, returning 2; an empty table still counts 1.
		npages++;
		double extraHeight = 0.0;
		for (int row = start; row < rowHeights.length; row++) {
			double rowHeight = rowHeights[row] * scaleFactor;

			if (rowHeight > pageHeight) {
				int ph = (int) pageHeight;

				extraHeight = rowHeight + extraHeight - ph;
				npages += ceilRatio(extraHeight, pageHeight);
				extraHeight = remainder(extraHeight, pageHeight);
			} else if (extraHeight + rowHeight < pageHeight) {
				extraHeight += rowHeight;
			} else {
				return countPagesFrom(row, rowHeights, pageHeight, npages,
						scaleFactor);
			}
		}
		return npages;
	}

	/**
	 *
	 * @param format
	 *            PageFormat
	 * @return int
	 */
	public int getPageCount(PageFormat format) {
		double imgX = Math.round(format.getImageableX());
		double imgY = Math.round(format.getImageableY());

		double paperW = format.getImageableWidth();
		double paperH = format.getImageableHeight();
		double tableW = table.getColumnModel().getTotalColumnWidth();
		double scaleFactor = 1.0;
		double headerH = table.getTableHeader().getHeight() * scaleFactor;

		// Only sizes matter here, so the margin correction shrinks the area without moving imgX or
		// imgY.
		if (imgX < 24.0) {
			paperW -= 2 * (24.0 - imgX);
		}

		if (imgY < 24.0) {
			paperH -= 2 * (24.0 - imgY);
		}

		double width = paperW - 5.0 - 5.0;
		double height = paperH - PageHeaderFooter.getFooterRowHeight()
				- PageHeaderFooter.getHeaderRowHeight() - 0.0
				- 0.0;

		if (tableW >= width) {
			scaleFactor = width / tableW;
		}

		// The scaled header height is taken from every page because each page repeats it.
		height -= headerH * scaleFactor;

		int[] formerY = new int[table.getRowCount()];
		int[] rowHeights = formerY;
		for (int j = 0; j < rowHeights.length; j++) {
			rowHeights[j] = table.getRowHeight(j);
		}

		return countPages(table, height, scaleFactor, rowHeights);
	}

}
