/*
 * Prints a CRUD matrix onto one page by shrinking it to fit. It reads the sizes of the owner's
 * row-header table and data table and derives one scale factor so both fit the imageable area left
 * after the page header and footer bands. It then paints the two tables and a strip of rotated
 * column-header labels. Before drawing, print clears the data table's selection and editor so
 * neither shows on paper. Every call returns PAGE_EXISTS whatever pageIndex is, and exceptions
 * raised while drawing are logged rather than passed on.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.jomt.jmodel.IHeaderCellPresentation;
import JP.co.obnevio.caddies.jomt.jview.PageHeaderFooter;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import unnamed.GraphicsDelegate;
import unnamed.PrintTextWriter;

/**
 * 印刷処理
 *
 */

class ScaledCrudTablePrinter implements Printable {
    /**
     * Shared print context: it supplies the data table, the row-header table, the view title and
     * the column-visibility test.
     */
    final CrudTablePrintContext owner;

    ScaledCrudTablePrinter(CrudTablePrintContext owner) {
        this.owner = owner;
    }

    @Override
    public int print(Graphics g, PageFormat pf, int pageIndex) {
        // All drawing goes through this GraphicsDelegate wrapper; the cast requires the printer to
        // hand in a Graphics2D.
        Graphics2D g2 = new GraphicsDelegate((Graphics2D) g);

        // Clearing the selection and removing the editor keep selection highlights and any open
        // cell editor off the printout.
        owner.dataTable.clearSelection();

        owner.dataTable.removeEditor();

        PageHeaderFooter.setDiagramName(owner.view.getTitle());
        PageHeaderFooter.setDiagramType("CRUD");
        // Page numbers are one-based, so pageIndex 0 prints as page 1.
        PageHeaderFooter.setCurrentPage(pageIndex + 1);
        PageHeaderFooter.setPageOverride(pageIndex + 1);

        try {
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

            //set color
            g2.setColor(Color.black);

            //set a reasonable values;
            double pageX = Math.round(pf.getImageableX());
            double pageY = Math.round(pf.getImageableY());
            double pageHeight = pf.getImageableHeight();
            double pageWidth = pf.getImageableWidth();

            //set values for print
            double wid = owner.dataTable.getColumnModel().getTotalColumnWidth();
            double hei = owner.dataTable.getHeight();

            double hwid = owner.headerTable.getColumnModel().getTotalColumnWidth();
            double hhei = owner.headerTable.getHeight();

            double scale = 1;

            // Height of the data table's column header; it sets the height of the rotated label
            // strip and of the blank top-left cell.
            double headerHeight = owner.dataTable.getTableHeader().getHeight();

            //測定
            double hhwidth = headerHeight * scale;

            // 印刷エリアの左上の座標を決める
            // ページ座標上の選択範囲->印刷の左上の座標
            // ページの四隅のいずれかが除去されるページがあるので
            // 座標を補正する。

            // 用紙四隅のマージン：各24ポイント
            // 左右のマージン：各5ポイント
            // ヘッダ：10ポイント

            if (pageX < 24) {
                // Keeps at least a 24-point margin on both sides, e.g. pageX 18 and width 576
                // become pageX 24 and width 564.
                pageWidth = (pageWidth) - ((24 - pageX) * 2);
                pageX = 24;
            }
            if (pageY < 24) {
                pageHeight = (pageHeight) - ((24 - pageY) * 2);
                pageY = 24;
            }
            //header
            Font font = new Font("Serif", Font.PLAIN, 8);
            g2.setFont(font);
            // The footer text is placed near the top of the area; pageY is pushed down by the
            // footer row height further on.
            PageHeaderFooter.drawFooter(
                new PrintTextWriter(g2),
                pageX,
                pageWidth,
                font,
                pageX + 5.0,
                pageY + 10.0);
            PageHeaderFooter.drawHeader(
                new PrintTextWriter(g2),
                pageX,
                pageY,
                pageWidth,
                pageHeight,
                font,
                PageHeaderFooter.getHeaderRowHeight());

            //set cursor
            //x,y margin
            double rightMargin = 5;
            double leftMargin = 5;
            double topMargin = 0;
            double bottomMargin = 0;

            // Subtracting the 5-point side margins and both header and footer rows leaves the box
            // that the tables must fit in.
            pageWidth = pageWidth - rightMargin - leftMargin;
            pageHeight = pageHeight
                - PageHeaderFooter.getFooterRowHeight()
                - PageHeaderFooter.getHeaderRowHeight()
                - topMargin - bottomMargin;

            pageX += leftMargin;
            pageY = pageY + topMargin + PageHeaderFooter.getFooterRowHeight();

            //fit to print all area
            //横
            if ((wid + hwid) >= pageWidth) {
                // Horizontal fit, e.g. data width 900, row-header width 100 and page width 500
                // give scale 0.5. Scale never exceeds 1, so small tables are never enlarged.
                scale = (pageWidth / (wid + hwid));
            }
            //縦
            if (((hei + hhwidth) * scale) >= pageHeight) {
                // This test uses the already reduced scale and computes the new one from the
                // unscaled height, so the result is the smaller of the two fits, e.g. height 1000,
                // page 400, scale 0.5 gives 500 >= 400 and then scale 0.4.
                scale = pageHeight / (hei + hhwidth);
            }

            // Amount by which the header shrinks, e.g. header 80 at scale 0.4 gives offset 48. The
            // corner cell drawn at y = 48 with height 32 then still ends at 80.
            double offset = hhwidth * (1 - scale);
            //再測定
            hhwidth = hhwidth * scale;
            double scaledWid = wid * scale;
            double scaledHwid = hwid * scale;

            // From here on, coordinates are relative to the top-left corner of the table area.
            g2.translate(pageX, pageY);

            //ヘッダの左上に空きセルを書く
            g2.setBackground(Color.LIGHT_GRAY);
            g2.clearRect(0, (int) offset, (int) scaledHwid, (int) hhwidth);

            g2.setBackground(Color.BLACK);
            g2.drawRect(0, (int) (offset), (int) scaledHwid, (int) hhwidth);

            // The row-header table starts below the unscaled header band, and only then is the
            // scale applied.
            g2.translate(0.0, headerHeight);
            //scale
            g2.scale(scale, scale);
            // Clip and border use unscaled table sizes because the graphics is now scaled.
            g2.setClip(0, 0, (int) hwid, (int) hhei);
            owner.headerTable.paint(g2);
            g2.drawRect(0, 0, (int) hwid, (int) hhei - 1);
            //go back the point = reSet

            g2.translate(0, -hhwidth);

            //R Area
            g2.translate(hwid, hhwidth);
            // The translations above net to a move right by hwid, so the data table sits beside
            // the row headers at the same top.
            g2.setClip(0, 0, (int) wid, (int) hei);
            owner.dataTable.paint(g2);
            g2.drawRect(0, 0, (int) wid, (int) hei - 1);
            //last reSet
            g2.scale(1 / scale, 1 / scale);
            // After unscaling, the origin moves up by the scaled header height to y = offset and x
            // = scaledHwid, level with and right of the corner cell.
            g2.translate(0, -hhwidth);

            g2.setClip(0, 0, (int) java.lang.Math.ceil(scaledWid), (int) headerHeight);
            g2.scale(scale, scale);

            //draw header Area
            int offsets = 0;
            TableColumn aColumn;
            Font colHed;
            Font save = g2.getFont();

            colHed = owner.dataTable.getTableHeader().getFont();

            owner.dataTable.getTableHeader().getFontMetrics(colHed);
            g2.setFont(colHed);

            TableColumnModel colModel = owner.dataTable.getColumnModel();
            int columnCount = colModel.getColumnCount();

            // Draws each column's header cell from left to right; offsets accumulates the unscaled
            // column widths.
            for(int i = 0; i < columnCount; i++){

                aColumn = colModel.getColumn(i);
                int cellWidth = aColumn.getWidth();

                // A header renderer, when set, must be a DefaultTableCellRenderer; with none, the
                // cell background is light gray.
                DefaultTableCellRenderer renderer = (DefaultTableCellRenderer)aColumn.getHeaderRenderer();
                if(renderer != null){
                    g2.setBackground(renderer.getBackground());
                }else{
                    g2.setBackground(Color.LIGHT_GRAY);
                }
                g2.clearRect(offsets, 0, cellWidth, (int) headerHeight);

                String str;
                str = owner.dataTable.getColumnName(i);
                //draw
                g2.rotate(-1.5707963267948966);
                int dist = -(int) headerHeight;
                int pos = offsets + g2.getFontMetrics().getAscent();

                //カラムのヘッダ値がIHeaderCellPresentationの場合
                if(aColumn.getHeaderValue() instanceof IHeaderCellPresentation){
                    IHeaderCellPresentation pre = (IHeaderCellPresentation)aColumn.getHeaderValue();

                    //表示されない列は文字配置をずらす
                    if(!owner.isColumnShown(pre)){
                        // For columns the context reports as not shown, the label starts 20 units
                        // higher in the strip.
                        dist += 20;
                    }
                }
                PrintTextWriter printTextWriter = new PrintTextWriter(g2);
                printTextWriter.setRotated(true);
                printTextWriter.drawTextFallback(str, dist, pos);
                printTextWriter.setRotated(false);
                // The rotation is undone before the cell border so that the border is drawn
                // upright.
                g2.rotate(1.5707963267948966);
                //進める。
                g2.drawRect(offsets - 1, 0, cellWidth, (int) headerHeight);
                offsets += cellWidth;
            }

            //unscale
            g2.scale(1 / scale, 1 / scale);
            g2.setFont(save);
            //draw table Area
            g2.setClip(
                0,
                0,
                (int) java.lang.Math.ceil(scaledWid),
                (int) java.lang.Math.ceil((hei * scale) + hhwidth));
            // Outer border around the header strip and the scaled table area, in page units.
            g2.drawRect(
                -1,
                0,
                (int) java.lang.Math.ceil(scaledWid),
                (int) java.lang.Math.ceil(((hei - 1) * scale) + hhwidth));
            g2.setColor(Color.BLACK);
            g2.drawRect(0, (int) hhwidth, (int) wid - 1, (int) hei - 1);
        } catch (Exception e) {
            // Any failure is only logged, and the page is still reported as existing.
            CrudTablePrintContext.LOGGER.error("error has occurred.",e);
        }
        return (PAGE_EXISTS);
    }
}
