/*
 * Prints one page of a table whose rows are split across pages by offsets that the outer
 * TablePrintContext computes; only the width is ever shrunk to fit. Each call clears selection and
 * editing and sets the shared PageHeaderFooter state. It then draws the footer and header, paints
 * the whole table shifted up and clipped to this page's slice, redraws the column header band by
 * hand and frames the printed area.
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

class PagedTablePrinter implements Printable {

    final TablePrintContext outer;

    PagedTablePrinter(final TablePrintContext outer) {
        this.outer = outer;
    }

    @Override
    public int print(Graphics g, PageFormat pf, int pageIndex) {
        GraphicsDelegate gx = new GraphicsDelegate((Graphics2D) g);
        // 選択反転と編集を解除
        outer.table.clearSelection();
        // Both are dropped so that table.paint below prints neither a selection highlight nor an
        // open cell editor.
        outer.table.removeEditor();

        // drawFooter and drawHeader below read these static settings, so they must be set first;
        // the page number shown is 1-based.
        PageHeaderFooter.setDiagramName(outer.context.getTitle());
        PageHeaderFooter.setDiagramType("Requirement Table");

        int pageCount = outer.context.getPageCount();

        PageHeaderFooter.setPageOverride(pageIndex + 1);

        try {
            Graphics2D g2 = (Graphics2D) gx;

            g2.setColor(Color.black);

            // ページあたりの描画行数計算 ---------------------------------
            int[] rowPages = new int[outer.table.getRowCount()];
            int[] rowPageBreaks = outer.getRowHeights(outer.table);

            // ページ位置
            double px = Math.round(pf.getImageableX());
            double py = Math.round(pf.getImageableY());
            // ページヘッダ・フッタ範囲
            double pageHeaderFooterHeight = pf.getImageableHeight();
            double pageHeaderFooterWidth = pf.getImageableWidth();
            // テーブル描画範囲
            double drawWidth = outer.table.getWidth();
            // テーブルヘッダ
            final double scale = 1;
            double tableHeaderHeight = outer.table.getTableHeader().getHeight() * scale;
            // 縮小率
            double scaleRate = 1;

            final double minImageableX = 24.0;
            final double minImageableY = 24.0;

            // Imageable origins under 24 are pushed in to 24, and the size shrinks by twice the
            // shift, as for equal margins on both sides: px 10 gives px 24 and a width 28 smaller.
            if (px < minImageableX) {
                pageHeaderFooterWidth -= (minImageableX - px) * 2;
                px = minImageableX;
            }
            if (py < minImageableY) {
                pageHeaderFooterHeight -= (minImageableY - py) * 2;
                py = minImageableY;
            }

            // テーブルの余白
            final double marginX = 5;
            final double marginY = 0;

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
            // The table area loses 10 units of side margins and, vertically, the footer and header
            // rows plus 6.
            pageHeaderFooterHeight -= PageHeaderFooter.getFooterRowHeight() + PageHeaderFooter.getHeaderRowHeight() + marginY + marginY + 6;

            // テーブルの描画START位置
            double transX = px + marginX;
            // The table starts one footer row below py, under the band where the footer text was
            // drawn at py + 10.
            double transY = py + marginY + PageHeaderFooter.getFooterRowHeight();

            // スケーリング倍率の設定
            if (drawWidth >= pageHeaderFooterWidth) {

                // Only a table at least as wide as the usable width is shrunk, and it is never
                // enlarged: 1000 wide into 500 gives 0.5.
                scaleRate = pageHeaderFooterWidth / drawWidth;
            }

            drawWidth *= scaleRate;
            tableHeaderHeight *= scaleRate;

            pageHeaderFooterHeight -= tableHeaderHeight;

            // 各ページＹ位置算出
            double[] pageHeights = new double[pageCount];
            double[] tableHeights = new double[pageCount];
            // fillPageHeights fills tableHeights and returns per-page values, whose entry at
            // pageIndex serves below as this page's slice height; so every array here needs more
            // than pageIndex entries.
            double[] pageOffsets = outer.fillPageHeights(outer.table, pageHeaderFooterHeight, tableHeights,
                                                     scaleRate, rowPageBreaks);
            // 実際に描画するページのYOFFSET位置
            double[] drawPageOffsets = outer.context.computeOffsets(pageHeights, pageOffsets);
            // ページのYオフセット
            double pageOffset = outer.context.sumRange(pageIndex, pageOffsets);

            // テーブルの移動
            g2.translate(transX, transY);
            // Translations and the clip come before the scale, so clip sizes are in printed units
            // while table.paint draws in table units.
            g2.translate(0, tableHeaderHeight);
            // 描画範囲を制限
            g2.translate(0, -pageOffset);
            // Shifting up by pageOffset brings this page's rows under the header, and the clip
            // starting at drawPageOffsets[pageIndex] hides the rows of other pages.
            g2.setClip(0, (int) Math.round(drawPageOffsets[pageIndex]), (int) Math.ceil(drawWidth),
                       (int) Math.ceil(pageOffsets[pageIndex]));
            g2.scale(scaleRate, scaleRate);

            // テーブル印刷
            outer.table.paint(g2);

            // テーブルヘッダの描画------------------------------------
            g2.scale(1 / scaleRate, 1 / scaleRate);
            // Undoing the scale and both shifts puts the origin back at the top left of the header
            // band.
            g2.translate(0, pageOffset);
            g2.translate(0, -tableHeaderHeight);
            g2.setClip(0, 0, (int) Math.ceil(drawWidth),
                       (int) Math.ceil(tableHeaderHeight));
            // Header cells are drawn in unscaled column widths, and tableHeaderHeight / scaleRate
            // turns the scaled header height back into table units.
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
                g2.clearRect(colX, 0, thisColW, (int) Math.ceil(tableHeaderHeight / scaleRate));
                g2.setBackground(oldCol);

                // カラム名を取得
                String tableName = outer.table.getColumnName(t);
                // Centres the name, with integer halving of the column width: colX 0, width 101
                // and text width 40 give 0 + 50 - 20 = 30.
                int stringOffset = (int) Math.round(colX + (thisColW / 2) - TextMetrics.stringWidth(fnt, tableName) / 2.0);
                // カラム上に名称を描画
                g2.drawString(tableName, stringOffset,
                              (int) Math.ceil(tableHeaderHeight / scaleRate - fm.getDescent()));
                // 枠線
                g2.drawRect(colX, 0, thisColW, (int) Math.ceil(tableHeaderHeight / scaleRate));
                // 次のカラム
                colX += thisColW;
            }
            g2.scale(1 / scaleRate, 1 / scaleRate);
            g2.setFont(oldfnt);

            // テーブル全体枠線描画 -----------------------------------------
            // 表示ページの枠内のみ
            g2.setClip(0, 0, (int) Math.ceil(drawWidth),
                       (int) Math.ceil(pageOffsets[pageIndex] +
                                       tableHeaderHeight));
            // 枠線を引く
            g2.drawRect(0, 0, (int) Math.ceil(drawWidth),
                        (int) Math.ceil(pageOffsets[pageIndex] +
                                        tableHeaderHeight));
        } catch (Exception e) {
            // Any failure is logged and the page is still reported as existing, so a partly drawn
            // page may print.
            TablePrintContext.LOGGER.error("error has occurred.", e);
        }

        // PAGE_EXISTS is returned for every index, so the caller must limit the page count.
        return Printable.PAGE_EXISTS;
    }
}
