/*
 * Printable that renders one page of a CRUD table pair: a header table on the left and the data
 * table to its right, scaled down together when wider than the page. Each page also gets the page
 * header, footer and vertically drawn column names. For each page it fills the shared
 * PageHeaderFooter state and computes per-page heights and offsets through the
 * CrudTablePrintContext and its view. It then paints both tables clipped to the slice for
 * pageIndex. PAGE_EXISTS is returned in every case, including after a logged exception.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.jomt.jutil.TextMetrics;
import JP.co.obnevio.caddies.jomt.jview.PageHeaderFooter;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import unnamed.GraphicsDelegate;
import unnamed.PrintTextWriter;

class TablePrintable implements Printable {
    final CrudTablePrintContext panel;

    TablePrintable(CrudTablePrintContext panel) {
        this.panel = panel;
    }

    @Override
    public int print(Graphics g, PageFormat pageFormat, int pageIndex) {
        GraphicsDelegate graphics = new GraphicsDelegate((Graphics2D) g);
        // A selection highlight or an open cell editor would otherwise be painted into the
        // printout.
        panel.dataTable.clearSelection();
        panel.dataTable.removeEditor();

        // PageHeaderFooter holds static state, so the name, type and page number are set before
        // the header and footer are drawn; pages are numbered from 1.
        PageHeaderFooter.setDiagramName(panel.view.getTitle());
        PageHeaderFooter.setDiagramType("CRUD");

        // The view's page count sizes the per-page arrays below; a pageIndex at or past it makes
        // the array reads throw, which the catch block logs.
        int pageNumber = panel.view.getPageCount();
        PageHeaderFooter.setCurrentPage(pageIndex + 1);

        try {
            Graphics2D g2 = (Graphics2D) graphics;
            g2.setColor(Color.black);

            int mc = panel.dataTable.getRowCount();
            int[] rowIndex = new int[mc];
            int[] pageIndexes = panel.getRowHeights(panel.dataTable);

            double x = Math.round(pageFormat.getImageableX());
            double y = Math.round(pageFormat.getImageableY());
            double ih = pageFormat.getImageableHeight();
            double iw = pageFormat.getImageableWidth();
            double tableWidth = panel.dataTable.getWidth();
            double tableWidth2 = panel.headerTable.getColumnModel().getTotalColumnWidth();
            double tableHeaderHeight = panel.headerTable.getHeight();

            double viewRatio = 1;

            double headerRowHeight = panel.dataTable.getTableHeader().getHeight();
            headerRowHeight *= viewRatio;

            // keep at least a minimal margin around the printable area
            if (x < 24.0) {
                // The shortfall is taken from both sides: with x = 18 the width loses 2 × 6 = 12
                // points and x becomes 24.
                iw -= 2 * (24.0 - x);
                x = 24.0;
            }
            if (y < 24.0) {
                ih -= 2 * (24.0 - y);
                y = 24.0;
            }
            Font headerFooterFont = new Font("Serif", Font.PLAIN, 8);
            g2.setFont(headerFooterFont);
            PageHeaderFooter.drawFooter(new PrintTextWriter(g2), x, iw,
                    headerFooterFont, x + 5.0,
                    y + 10.0);
            PageHeaderFooter.drawHeader(new PrintTextWriter(g2), x, y, iw,
                    ih, headerFooterFont, PageHeaderFooter.getHeaderRowHeight());
            double w = iw - 5.0 - 5.0;
            double h = ih - PageHeaderFooter.getFooterRowHeight() - PageHeaderFooter.getHeaderRowHeight();

            double x2 = x + 5.0;
            double y2 = y + PageHeaderFooter.getFooterRowHeight();

            // shrink the tables so that both fit into the page width
            if ((tableWidth + tableWidth2) >= w) {
                // Example: tables 300 and 500 wide on a w of 400 give viewRatio 0.5; if they fit,
                // the ratio stays 1 and nothing is scaled.
                viewRatio = w / (tableWidth + tableWidth2);
            }
            double headerRowHeight2 = headerRowHeight * viewRatio;
            double tableWidth3 = tableWidth * viewRatio;
            double tableWidth4 = tableWidth2 * viewRatio;
            double tableWidth_dif = tableWidth2 * (1 - viewRatio);
            double headerRowHeight_dif = headerRowHeight * (1 - viewRatio);
            double tableDataHeight = h - headerRowHeight2;

            double[] pageFullHeights = new double[pageNumber];
            double[] headerHeights = new double[pageNumber];
            double[] headerOffsets = new double[pageNumber];
            double[] tableOffsets = new double[pageNumber];
            // Heights are computed twice. The first pass, unscaled with ratio 1, gives fullHeights
            // and their offsets. The second pass uses viewRatio with fullHeights passed in and
            // gives the clip heights in tableHeight. headerHeight comes from the view's sumWidths
            // over fullHeights for this pageIndex and is used as the vertical shift below.
            double[] fullHeights = panel.fillPageHeights(panel.dataTable, tableDataHeight, headerHeights, 1, pageIndexes);
            panel.view.computeOffsets(pageFullHeights, fullHeights);
            double[] tableHeight = panel.fillPageHeights(panel.dataTable, tableDataHeight, fullHeights, viewRatio, pageIndexes);
            tableOffsets = panel.view.computeOffsets(headerOffsets, fullHeights);
            double headerHeight = panel.view.sumWidths(pageIndex, fullHeights);

            g2.translate(x2, y2);

            g2.setBackground(Color.LIGHT_GRAY);
            g2.clearRect(0, (int) headerRowHeight_dif,
                    (int) tableWidth4, (int) headerRowHeight2);
            g2.setBackground(Color.BLACK);
            g2.drawRect(0, (int) headerRowHeight_dif,
                    (int) tableWidth4, (int) headerRowHeight2);
            // The upward shift by headerHeight brings this page's rows under the header row, and
            // the clip keeps only this page's slice, starting at its offset.
            g2.translate(0.00, headerRowHeight2 - headerHeight);
            g2.setClip(0, (int) Math.round(tableOffsets[pageIndex]),
                    (int) tableWidth4, (int) Math.ceil(tableHeight[pageIndex]));
            // Each table paints in its own unscaled coordinates under scale(viewRatio), and the
            // scale is undone right after so that later translates stay in page units.
            g2.scale(viewRatio, viewRatio);
            panel.headerTable.paint(g2);
            g2.scale(1 / viewRatio, 1 / viewRatio);
            g2.drawRect(0, 0, (int) tableWidth4,
                    (int) ((tableHeaderHeight - 1) * viewRatio));

            // tableWidth2 minus tableWidth_dif equals the scaled header-table width, so the data
            // table starts exactly where the scaled header table ends.
            g2.translate(tableWidth2 - tableWidth_dif, 0.00);
            g2.setClip(0, (int) Math.round(tableOffsets[pageIndex]),
                    (int) tableWidth3, (int) Math.ceil(tableHeight[pageIndex]));
            g2.scale(viewRatio, viewRatio);
            panel.dataTable.paint(g2);
            g2.scale(1 / viewRatio, 1 / viewRatio);

            // These two translates cancel the earlier page shift, returning to the top of the
            // table area so the header row can be redrawn by hand.
            g2.translate(0.00, headerHeight);
            g2.translate(0.00, -headerRowHeight2);
            g2.setClip(0, 0, (int) Math.ceil(tableWidth3),
                    (int) Math.ceil(headerRowHeight2));
            g2.scale(viewRatio, viewRatio);
            int htX = 0;
            Font oldFt = g2.getFont();
            Font ft = panel.dataTable.getTableHeader().getFont();
            panel.dataTable.getTableHeader().getFontMetrics(ft);
            g2.setFont(ft);
            // column names are drawn rotated by 90 degrees
            for (int i2 = 0, num = panel.dataTable.getColumnModel().getColumnCount();
                 i2 < num; i2++) {
                TableColumn tc = panel.dataTable.getColumnModel().getColumn(i2);
                int wd = tc.getWidth();
                DefaultTableCellRenderer r =
                        (DefaultTableCellRenderer) tc.getHeaderRenderer();
                if (r != null) {
                    g2.setBackground(r.getBackground());
                } else {
                    g2.setBackground(Color.LIGHT_GRAY);
                }
                // Inside the scaled space heights are unscaled, so headerRowHeight_dif is divided
                // by viewRatio to place the cell where the scaled header row starts.
                g2.clearRect(htX, (int) (headerRowHeight_dif / viewRatio),
                        wd, (int) (headerRowHeight));
                String s = panel.dataTable.getColumnName(i2);
                double wdStr = TextMetrics.measureWidth(ft, s);
                // After rotating by -90 degrees, the text runs upward. The negative x starts it at
                // the bottom of the header row, and htX plus the ascent puts its glyphs between
                // htX and htX plus the ascent, inside column i2.
                g2.rotate(-Math.PI / 2);
                g2.drawString(s, -(int) Math.ceil(headerRowHeight2 / viewRatio), htX + g2.getFontMetrics().getAscent());
                g2.rotate(Math.PI / 2);
                g2.drawRect(htX - 1, (int) (headerRowHeight_dif / viewRatio),
                        wd, (int) (headerRowHeight));
                // htX accumulates column widths, so each header cell starts where the previous
                // column ended.
                htX += wd;
            }
            g2.scale(1 / viewRatio, 1 / viewRatio);
            g2.setFont(oldFt);
            g2.setClip(0, 0, (int) Math.ceil(tableWidth3),
                    (int) Math.ceil(fullHeights[pageIndex] + headerRowHeight2));
            g2.drawRect(-1, (int) headerRowHeight_dif,
                    (int) Math.ceil(tableWidth3),
                    (int) Math.ceil(tableHeight[pageIndex] + headerRowHeight2));
            g2.setColor(Color.BLACK);
            g2.drawLine(0, (int) headerRowHeight2, (int) tableWidth - 1,
                    (int) headerRowHeight2);
        } catch (Exception e) {
            CrudTablePrintContext.LOGGER.error("error has occurred.", e);
        }
        return PAGE_EXISTS;
    }

}
