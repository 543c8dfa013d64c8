/*
 * Prints the whole table on a single page, shrinking it until both its width and its height fit.
 * It clears selection and editing and sets the shared PageHeaderFooter state, including the
 * current page. It then draws the footer and header, paints the scaled table under a hand-drawn
 * column header band and frames the result. No page offset is applied, so every pageIndex draws
 * the same content.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.jomt.jutil.TextMetrics;
import JP.co.obnevio.caddies.jomt.jview.PageHeaderFooter;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import unnamed.GraphicsDelegate;
import unnamed.PrintTextWriter;

class ScaledTablePrinter implements Printable {

    final TablePrintContext outer;

    ScaledTablePrinter(final TablePrintContext outer) {
        this.outer = outer;
    }

    @Override
    public int print(Graphics g, PageFormat pf, int pageIndex) {
        GraphicsDelegate gx = new GraphicsDelegate((Graphics2D) g);
        // 選択反転と編集を解除
        outer.table.clearSelection();
        // Both are dropped so that table.paint prints no selection highlight or open cell editor.
        outer.table.removeEditor();

        // drawFooter and drawHeader read these later; both page values are 1-based.
        PageHeaderFooter.setDiagramName(outer.context.getTitle());
        PageHeaderFooter.setDiagramType("Requirement Table");
        PageHeaderFooter.setPageOverride(pageIndex + 1);
        PageHeaderFooter.setCurrentPage(pageIndex + 1);

        try {
            Graphics2D g2 = (Graphics2D) gx;

            g2.setColor(Color.black);

            // ページ位置
            double px = Math.round(pf.getImageableX());
            double py = Math.round(pf.getImageableY());
            // ページヘッダ・フッタ範囲
            double pageHeaderFooterHeight = pf.getImageableHeight();
            double pageHeaderFooterWidth = pf.getImageableWidth();
            // テーブル描画範囲
            double drawWidth = outer.table.getColumnModel().getTotalColumnWidth();
            // The width is the sum of the column widths and the height is the table's component
            // height, both in unscaled table units.
            double drawHeight = outer.table.getHeight();
            // テーブルヘッダ
            final double scale = 1;
            double tableHeaderHeight = outer.table.getTableHeader().getHeight() * scale;
            // 縮小率
            double scaleRate = 1;

            // テーブルの余白
            final double marginX = 5;
            final double marginY = 0;

            final double minImageableX = 24.0;
            final double minImageableY = 24.0;

            // Origins under 24 move to 24, and the size loses twice the shift: py 20 gives py 24
            // and a height 8 smaller.
            if (px < minImageableX) {
                pageHeaderFooterWidth -= (minImageableX - px) * 2;
                px = minImageableX;
            }
            if (py < minImageableY) {
                pageHeaderFooterHeight -= (minImageableY - py) * 2;
                py = minImageableY;
            }

            // フッター描画
            PrintTextWriter ptw;
            Font oldfnt;
            Font hfnt2 = new Font("Serif", Font.PLAIN, 8);
            g2.setFont(hfnt2);
            ptw = new PrintTextWriter(g2);
            PageHeaderFooter.drawFooter(ptw, px, pageHeaderFooterWidth, hfnt2,
                                        px + 5, py + 10);
            // ヘッダー描画
            PrintTextWriter ptwHead = new PrintTextWriter(g2);
            PageHeaderFooter.drawHeader(ptwHead, px, py, pageHeaderFooterWidth, pageHeaderFooterHeight,
                                        hfnt2, PageHeaderFooter.getHeaderRowHeight());

            // 実際のテーブル描画範囲へ修正
            pageHeaderFooterWidth -= marginX + marginX;
            // Removes 10 units of side margins and, vertically, the footer and header rows plus 6.
            pageHeaderFooterHeight -= PageHeaderFooter.getFooterRowHeight() + PageHeaderFooter.getHeaderRowHeight() + marginY + marginY + 6;

            // テーブルの描画START位置
            double transX = px + marginX;
            // The table starts one footer row below py, beneath the footer text drawn at py + 10.
            double transY = py + marginY + PageHeaderFooter.getFooterRowHeight();

            // スケーリング倍率の設定
            if (drawWidth >= pageHeaderFooterWidth) {

                // Width comes first: a table at least as wide as the usable width is shrunk to it,
                // and it is never enlarged.
                scaleRate = pageHeaderFooterWidth / drawWidth;
            }

            // Height, with the header, comes next. For example, a width of 1000 into 500 gives
            // 0.5; if 1600 of rows plus a 40 header then need 820 against 700 of room, the rate
            // becomes 700 / 1640, about 0.427. The rate is replaced only by a smaller one, so the
            // width still fits.
            if ((drawHeight + tableHeaderHeight) * scaleRate >= pageHeaderFooterHeight) {

                scaleRate = pageHeaderFooterHeight / (drawHeight + tableHeaderHeight);
            }
            tableHeaderHeight *= scaleRate;

            drawWidth *= scaleRate;

            // テーブルの移動
            g2.translate(transX, transY);
            // The clip is set before scaling, so its size is in printed units while table.paint
            // works in table units.
            g2.translate(0, tableHeaderHeight);
            // クリップ
            g2.setClip(0, 0, (int) Math.ceil(drawWidth),
                       (int) Math.ceil(outer.table.getHeight() * scaleRate));
            g2.scale(scaleRate, scaleRate);
            // テーブル印刷
            outer.table.paint(g2);

            // テーブルヘッダの描画------------------------------------
            g2.scale(1 / scaleRate, 1 / scaleRate);
            // Undoing the scale and the header shift puts the origin at the top left of the header
            // band.
            g2.translate(0, -tableHeaderHeight);
            g2.setClip(0, 0, (int) Math.ceil(drawWidth),
                       (int) Math.ceil(tableHeaderHeight / scaleRate));
            g2.scale(scaleRate, scaleRate);

            int colX = 0;
            oldfnt = g2.getFont();
            Font fnt = outer.table.getTableHeader().getFont();
            FontMetrics fm = outer.table.getTableHeader().getFontMetrics(fnt);
            g2.setFont(fnt);
            int tablewidth = outer.table.getColumnModel().getColumnCount();
            for (int t = 0; t < tablewidth; ++t) {

                int thisColW = outer.table.getColumnModel().getColumn(t).getWidth();

                // ヘッダの背景色
                Color oldCol = g2.getBackground();
                g2.setBackground(Color.LIGHT_GRAY);
                // Heights here are in table units, hence the scaled header height divided by
                // scaleRate.
                g2.clearRect(colX, 0, thisColW, (int) Math.ceil(tableHeaderHeight / scaleRate));
                g2.setBackground(oldCol);
                // カラム名を取得
                String tableName = outer.table.getColumnName(t);
                // Centres the name: colX 200, width 80 and text width 30 give 200 + 40 - 15 = 225.
                int stringOffset = (int) Math.round(colX + (thisColW / 2) - TextMetrics.stringWidth(fnt, tableName) / 2.0);
                // カラム上に名称を描画
                PrintTextWriter ptn2 = new PrintTextWriter(g2);
                // Text mode is on only around each name and is off again before the cell border is
                // drawn.
                ptn2.setTextMode(true);
                ptn2.drawStringAt(tableName, stringOffset,
                                       (int) Math.ceil(tableHeaderHeight / scaleRate - fm.getDescent()));
                ptn2.setTextMode(false);
                // 枠線
                g2.drawRect(colX, 0, thisColW, (int) Math.ceil(tableHeaderHeight / scaleRate));

                // 次のカラム
                colX += thisColW;
            }
            g2.scale(1 / scaleRate, 1 / scaleRate);
            g2.setFont(oldfnt);

            // テーブル全体枠線描画 -----------------------------------------
            g2.setClip(0, 0, (int) Math.ceil(drawWidth),
                       (int) Math.ceil(outer.table.getHeight() * scaleRate +
                                       tableHeaderHeight));
            // 枠線を引く
            g2.drawRect(0, 0, (int) Math.ceil(drawWidth),
                        (int) Math.ceil(outer.table.getHeight() * scaleRate +
                                        tableHeaderHeight));
        } catch (Exception e) {
            // Any failure is logged and the page is still reported as existing.
            TablePrintContext.LOGGER.error("error has occurred.", e);
        }

        // This is returned for every index, so the caller must limit printing to the one page this
        // draws.
        return Printable.PAGE_EXISTS;
    }
}
