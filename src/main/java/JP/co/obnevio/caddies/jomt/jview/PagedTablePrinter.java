/*
 * Prints one page of a table that is split over several pages. The width is scaled down to fit,
 * and the owner turns row heights into per-page body heights. The body is shifted up so only the
 * rows of pageIndex show inside a clip, then the header row is redrawn above them and framed. The
 * page count comes from the presentation, and header and footer text go through static
 * PageHeaderFooter state that is set anew for each page.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import JP.co.obnevio.caddies.jomt.jutil.TextMetrics;
import unnamed.GraphicsDelegate;
import unnamed.PrintTextWriter;

class PagedTablePrinter implements Printable {
	final TablePrintable owner;

	/**
	 *
	 * @param owner
	 *            TablePrintable
	 */
	PagedTablePrinter(TablePrintable owner) {
		this.owner = owner;
	}

	/**
	 * 印刷処理を行う。
	 *
	 * @param g
	 *            Graphics
	 * @param pf
	 *            PageFormat
	 * @param pageIndex
	 *            pageIndex
	 * @return int
	 */
	public int print(final Graphics g, final PageFormat pf, int pageIndex) {
		GraphicsDelegate delegate = new GraphicsDelegate((Graphics2D) g);

		// Selection highlighting and an open cell editor are cleared so neither shows up in the
		// printed rows.
		owner.table.clearSelection();
		owner.table.removeEditor();

		// フッター情報に現在のページを設定する
		PageHeaderFooter.setDiagramName(owner.presentation.getTitle());
		PageHeaderFooter.setDiagramType("UseCase Description");
		PageHeaderFooter.setCurrentPage(pageIndex + 1);

		int pages = owner.presentation.getPageCount();
		PageHeaderFooter.setTotalPages(pages);

		try {
			Graphics2D g2d = (Graphics2D) delegate;

			// 黒色に設定。
			g2d.setColor(Color.black);

			int[] formerY = new int[owner.table.getRowCount()];
			int[] rowHeights = owner.getRowHeights();

			double imgX = Math.round(pf.getImageableX());
			double imgY = Math.round(pf.getImageableY());

			double paperH = pf.getImageableHeight();
			double paperW = pf.getImageableWidth();
			double tableW = owner.table.getWidth();
			double scaleFactor = 1.0;
			double headerH = owner.table.getTableHeader().getHeight()
					* scaleFactor;

			// Margins are at least 24 units: with imgX 10 the origin moves to 24 and the width
			// shrinks by 28, the same amount taken from both sides.
			if (imgX < 24.0) {
				paperW -= 2 * (24.0 - imgX);
				imgX = 24.0;
			}

			if (imgY < 24.0) {
				paperH -= 2 * (24.0 - imgY);
				imgY = 24.0;
			}

			Font font = new Font("Serif", Font.PLAIN, 8);
			g2d.setFont(font);

			PageHeaderFooter.drawFooter(new PrintTextWriter(g2d), imgX, paperW,
					font, imgX + 5, imgY + 10);

			PageHeaderFooter.drawHeader(new PrintTextWriter(g2d), imgX, imgY,
					paperW, paperH, font, PageHeaderFooter.getHeaderRowHeight());

			double width = paperW - 5.0
					- 5.0;
			double height = paperH - PageHeaderFooter.getFooterRowHeight()
					- PageHeaderFooter.getHeaderRowHeight()
					- 0.0 - 0.0
					- 6;

			// 現在のページから出力するために座標値を求める
			double x = imgX + 5.0;
			// The body starts one footer row below the top margin.
			double y = imgY + 0.0
					+ PageHeaderFooter.getFooterRowHeight();
			// Scaling only shrinks: an 800-wide table on a 400-wide area prints at 0.5, while a
			// narrower table stays at 1.0.
			if (tableW >= width) {
				scaleFactor = width / tableW;
			}

			tableW *= scaleFactor;
			headerH *= scaleFactor;
			// The header is repeated on each page, so its scaled height is taken out of the space
			// left for rows.
			height -= headerH;

			double[] offsetBuffer = new double[pages];
			// computePageBreaks fills this array and returns it, so pageBreaks below is the same
			// array, holding each page's body height.
			double[] pageHeights = new double[pages];

			// ページブレークを計算
			double[] pageBreaks = owner.computePageBreaks(height, pageHeights,
					scaleFactor, rowHeights);
			// ページの開始位置を計算
			double[] offsets = owner.presentation.computeOffsets(offsetBuffer,
					pageBreaks);

			double offset = owner.presentation.sumPrefix(pageIndex,
					pageBreaks);

			g2d.translate(x, y);

			// print the table body
			g2d.translate(0, headerH);
			g2d.translate(0, -offset);
			// The clip keeps only this page's band of the shifted body visible.
			g2d.setClip(0, (int) Math.round(offsets[pageIndex]),
					(int) Math.ceil(tableW),
					(int) Math.ceil(pageBreaks[pageIndex]));
			g2d.scale(scaleFactor, scaleFactor);
			owner.table.paint(g2d);

			// print the table header
			g2d.scale(1.0 / scaleFactor, 1.0 / scaleFactor);
			g2d.translate(0, offset);
			g2d.translate(0, -headerH);
			g2d.setClip(0, 0, (int) Math.ceil(tableW),
					(int) Math.ceil(headerH));
			g2d.scale(scaleFactor, scaleFactor);

			int x1 = 0;
			Font originalFont = g2d.getFont();
			Font headerFont = owner.table.getTableHeader().getFont();
			FontMetrics fontMetrics = owner.table.getTableHeader()
					.getFontMetrics(headerFont);
			g2d.setFont(headerFont);
			for (int j = 0, numColumns = owner.table.getColumnModel()
					.getColumnCount(); j < numColumns; j++) {

				int w = owner.table.getColumnModel().getColumn(j).getWidth();
				Color originalColor = g2d.getBackground();
				g2d.setBackground(Color.LIGHT_GRAY);
				g2d.clearRect(x1, 0, w, (int) Math.ceil(headerH / scaleFactor));
				g2d.setBackground(originalColor);
				String colName = owner.table.getColumnName(j);

				// Names are centered in their column: with x1 0, width 100 and a 40-wide name,
				// colX is 0 + 50 - 20 = 30.
				int colX = (int) Math.round(x1 + w / 2 - TextMetrics.stringWidth(headerFont,
						colName) / 2.0);

				g2d.drawString(colName, colX, (int) Math.ceil(headerH
						/ scaleFactor - fontMetrics.getDescent()));
				g2d.drawRect(x1, 0, w, (int) Math.ceil(headerH / scaleFactor));
				x1 += w;
			}

			g2d.scale(1.0 / scaleFactor, 1.0 / scaleFactor);
			g2d.setFont(originalFont);
			g2d.setClip(0, 0, (int) Math.ceil(tableW), (int) Math
					.ceil(pageBreaks[pageIndex]
							+ headerH));
			g2d.drawRect(0, 0, (int) Math.ceil(tableW),
					(int) Math.ceil(pageBreaks[pageIndex] + headerH));
		} catch (Exception ex) {
			TablePrintable.logger.error("error has occurred.", ex);
		}
		// PAGE_EXISTS is returned for every index, and also after a logged exception, so the
		// number of pages has to be limited by the caller.
		return PAGE_EXISTS;
	}
}
