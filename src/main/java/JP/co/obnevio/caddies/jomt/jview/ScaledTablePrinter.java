/*
 * Prints the whole table on a single page, scaling it down until it fits both the width and the
 * height left between the margins, header and footer. The body is painted below a header band.
 * Each column name is then drawn centered on a light gray cell through a PrintTextWriter in text
 * mode, and one border frames header and body together.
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

class ScaledTablePrinter implements Printable {
	final TablePrintable owner;

	/**
	 *
	 * @param owner
	 *            TablePrintable
	 */
	ScaledTablePrinter(TablePrintable owner) {
		this.owner = owner;
	}

	/**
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

		owner.table.clearSelection();
		owner.table.removeEditor();

		// フッター情報に現在のページを設定する
		PageHeaderFooter.setDiagramName(owner.presentation.getTitle());
		PageHeaderFooter.setDiagramType("UseCase Description");
		PageHeaderFooter.setCurrentPage(pageIndex + 1);

		try {
			Graphics2D g2d = (Graphics2D) delegate;

			// 黒色に設定。
			g2d.setColor(Color.black);

			double imgX = Math.round(pf.getImageableX());
			double imgY = Math.round(pf.getImageableY());

			double paperH = pf.getImageableHeight();
			double paperW = pf.getImageableWidth();
			// The width is the sum of the column widths, not the component's width.
			double tableW = owner.table.getColumnModel().getTotalColumnWidth();
			double tableH = owner.table.getHeight();
			double scaleFactor = 1.0;
			double headerH = owner.table.getTableHeader().getHeight()
					* scaleFactor;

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

			// 印刷範囲の設定
			double width = paperW - 5.0
					- 5.0;
			// ヘッダ部を除いた範囲
			double height = paperH - PageHeaderFooter.getFooterRowHeight()
					- PageHeaderFooter.getHeaderRowHeight()
					- 0.0 - 0.0
					- 6;

			// 現在のページから出力するために座標値を求める
			double x = imgX + 5.0;
			double y = imgY + 0.0
					+ PageHeaderFooter.getFooterRowHeight();
			// Fits the width first: an available width of 500 and a table width of 1000 give 0.5.
			if (tableW >= width) {
				scaleFactor = width / tableW;
			}

			// Then fits the height using that factor: if table plus header is 1200 high against
			// 400 available, 600 is still too tall, so the factor becomes 400 / 1200, about 0.33;
			// this step only ever lowers the factor.
			if ((tableH + headerH) * scaleFactor >= height) {
				scaleFactor = height / (tableH + headerH);
			}

			headerH = headerH * scaleFactor;
			tableW = tableW * scaleFactor;
			g2d.translate(x, y);

			// print the table body
			g2d.translate(0, headerH);
			// The body clip covers the full scaled table height, since nothing is split across
			// pages.
			g2d.setClip(0, 0, (int) Math.ceil(tableW),
					(int) Math.ceil(owner.table.getHeight() * scaleFactor));
			g2d.scale(scaleFactor, scaleFactor);
			owner.table.paint(g2d);

			// print the table header
			g2d.scale(1.0 / scaleFactor, 1.0 / scaleFactor);
			g2d.translate(0, -headerH);
			g2d.setClip(0, 0, (int) Math.ceil(tableW),
					(int) Math.ceil(headerH / scaleFactor));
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
				// headerH / scaleFactor gives back the unscaled header height, which is the size
				// that applies while the scale is in effect.
				g2d.clearRect(x1, 0, w, (int) Math.ceil(headerH / scaleFactor));
				g2d.setBackground(originalColor);
				String colName = owner.table.getColumnName(j);

				int colX = (int) Math.round(x1 + w / 2 - TextMetrics.stringWidth(headerFont,
						colName) / 2.0);
				PrintTextWriter ptw = new PrintTextWriter(g2d);
				// Text mode is turned on only around the header string and off again before the
				// cell border is drawn.
				ptw.setTextMode(true);
				ptw.drawString(colName, colX, (int) Math.ceil(headerH / scaleFactor
						- fontMetrics.getDescent()));
				ptw.setTextMode(false);

				g2d.drawRect(x1, 0, w, (int) Math.ceil(headerH / scaleFactor));
				x1 += w;
			}

			g2d.scale(1.0 / scaleFactor, 1.0 / scaleFactor);
			g2d.setFont(originalFont);
			g2d.setClip(0, 0, (int) Math.ceil(tableW),
					(int) Math
							.ceil(owner.table.getHeight() * scaleFactor + headerH));
			// One rectangle frames header and body, using the scaled table height plus the scaled
			// header height.
			g2d.drawRect(0, 0, (int) Math.ceil(tableW),
					(int) Math
							.ceil(owner.table.getHeight() * scaleFactor + headerH));
		} catch (Exception ex) {
			TablePrintable.logger.error("error has occurred.", ex);
		}
		// PAGE_EXISTS is returned for any page index, so the caller has to ask for this single
		// page only.
		return PAGE_EXISTS;
	}
}
