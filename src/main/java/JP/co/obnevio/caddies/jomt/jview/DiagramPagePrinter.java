/*
 * Prints one page of a diagram. It first loads the diagram's name, type, page grid and logo flag
 * into the static PageHeaderFooter state and draws the footer and header. It then shifts and clips
 * the graphics and asks the DiagramRenderer to paint the part of the diagram that belongs to this
 * page index. Pages form a grid of getPageMatrixColumns columns filled row by row, and each part
 * is sized in diagram units by dividing the printable size by the scale from getBannerHeight. Fill
 * settings are applied before printArea and presentations are reset after it.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import unnamed.GraphicsDelegate;
import unnamed.PrintTextWriter;
import unnamed.Viewport;

class DiagramPagePrinter implements Printable {
    
    /**
     * Renderer that supplies page metrics, diagram bounds and the painting itself; print also
     * reads and clears its currentPage.
     */
    final DiagramRenderer view;

    /**
     * コンストラクタ
     * @param view DiagramRenderer
     */
    DiagramPagePrinter(DiagramRenderer view) {
        this.view = view;
    }

    /**
     * 印刷を実行します。
     */
    @Override
    public int print(Graphics graph, PageFormat format, int pageIndex) {
        Graphics2D g = new GraphicsDelegate((Graphics2D) graph);

        //==========================================
        //ヘッダー/フッターを描画
        //==========================================
        DiagramViewInfo h = view.editor.getViewInfo();
        PageHeaderFooter.setDiagramName(h.getDiagramName());
        PageHeaderFooter.setDiagramType(h.getDiagramType());

        PageHeaderFooter.setTotalPages(view.pageCount);
        PageHeaderFooter.setPageMatrixColumns(view.pageColumns);
        PageHeaderFooter.setPageMatrixRows(view.pageRows);
        
        PageHeaderFooter.setLogoEnabled(view.logoEnabled);
        
        //ページの左上のX座標及びY座標
        double pageX = view.getOriginX(format);
        double pageY = view.getOriginY(format);
        //幅及び高さ
        double pageWidth = view.getImageableWidth(format);
        double pageHeight = view.getImageableHeight(format);

        //フォントの設定
        Font font = new Font("Serif", Font.PLAIN, 8);
        g.setFont(font);

        //フッターの描画位置
        double footerX = pageX + 5.0;
        double footerY = pageY + 10.0 + 0.0;

        //ページ枠の描画
        if (PageHeaderFooter.isHeaderVisible()) {
            g.drawRect((int)pageX, (int)pageY, (int) (pageWidth - 1), (int) (pageHeight - 1));
        }
        // A positive currentPage on the renderer overrides the page number shown; otherwise the
        // zero-based pageIndex is shown one-based, so index 0 prints as page 1. currentPage is set
        // to -1 after the header is drawn, so the override applies to one page only.
        if (view.currentPage > 0) {
            PageHeaderFooter.setCurrentPage(view.currentPage);
        } else {
            PageHeaderFooter.setCurrentPage(pageIndex + 1);
        }

        //すべてのヘッダー項目の描画に同じフォントを使用する。
        //フッターの描画
        PageHeaderFooter.drawFooter(new PrintTextWriter(g),
                pageX, pageWidth, font, footerX, footerY);

        //ヘッダーの描画
        PageHeaderFooter.drawHeader(new PrintTextWriter(g),
                pageX,
                pageY,
                pageWidth,
                pageHeight,
                font,
                PageHeaderFooter.getHeaderRowHeight());

        //==========================================
        //図を描画
        //==========================================
 
        view.currentPage = -1;

        //描画開始位置
        double upperLeftX = pageX + 5.0;
        // The diagram starts 5 units in from the left edge and one footer row below the top of the
        // page.
        double upperLeftY = pageY
                + PageHeaderFooter.getFooterRowHeight()
                + 0.0;

        double pageX2 = getPageX(pageIndex, format);
        double pageY2 = getPageY(pageIndex, format);

        // Printable width minus 5-unit left and right insets and padding on both sides; the height
        // also loses the header and footer rows. These sizes set both the clip and the client
        // rectangle.
        double physicalWidth = view.getImageableWidth(format) 
            - 5.0
            - 5.0
            - 2.0 * DiagramRenderer.marginPadding;
        double physicalHeight = view.getImageableHeight(format)
            - 0.0
            - 0.0
            - 2.0 * DiagramRenderer.marginPadding
            - PageHeaderFooter.getFooterRowHeight() 
            - PageHeaderFooter.getHeaderRowHeight();

        // g.translateにより描画開始位置をずらす。
        g.translate(upperLeftX, upperLeftY);

        //描画領域のclip      
        g.setClip(0, 0, (int) Math.ceil(physicalWidth),
                (int) Math.ceil(physicalHeight));

        // The viewport maps diagram coordinates from this page's origin onto the shifted page,
        // scaled by getBannerHeight.
        Viewport view1 = new Viewport();
        view1.setOrigin(pageX2, pageY2);
        view1.setScale(PageHeaderFooter.getBannerHeight());
        Rectangle2d client = new Rectangle2d(pageX2, pageY2, physicalWidth,
                physicalHeight);

        //印刷前処理
        view.applyFillSetting();
        //描画
        view.printArea(new PrintTextWriter(g), view1, client);
        //印刷後処理
        view.resetPresentations();

        // PAGE_EXISTS is returned for every index.
        return PAGE_EXISTS;
    }

    /**
     * ページに対応する領域のY位置を返します。
     * @param index int
     * @param pageFormat PageFormat
     * @return double
     */
    private double getPageY(int index, PageFormat pageFormat) {
        // The page's row is index / columns: with 3 columns, index 5 is in row 1, so its area
        // starts one area-height below the diagram's top, plus the renderer's centring offset. The
        // area height is the printable height minus the header, footer and padding, divided by the
        // scale.
        Rectangle2D region = view.getDiagramBounds();
        double pageY = region.getMinY();
        double paperHeight = view.getImageableHeight(pageFormat);
        int slide = index / PageHeaderFooter.getPageMatrixColumns();
        double n = PageHeaderFooter.getBannerHeight();
        paperHeight =
            (paperHeight - 0.0 - 0.0
            - PageHeaderFooter.getFooterRowHeight() 
            - PageHeaderFooter.getHeaderRowHeight()
            - 2.0 * DiagramRenderer.marginPadding)/n;
        return pageY + view.centerOffsetY(paperHeight) + slide * paperHeight;
    }

    /**
     * ページに対応する領域のx位置を返します。
     * @param index int
     * @param pageFormat PageFormat
     * @return double
     */
    private double getPageX(int index, PageFormat pageFormat) {
        Rectangle2D region = view.getDiagramBounds();

        double pageX = region.getMinX();
        double paperWidth = view.getImageableWidth(pageFormat);

        // The page's column is index % columns: index 5 with 3 columns gives column 2, two
        // area-widths right of the diagram's left edge plus the centring offset.
        int slide = index % PageHeaderFooter.getPageMatrixColumns();

        double n = PageHeaderFooter.getBannerHeight();

        // Uses the same 5-unit insets and padding as physicalWidth, so once scaled the width
        // matches what is clipped on paper.
        paperWidth = 
            (paperWidth - 5.0 - 5.0 - 2.0 * DiagramRenderer.marginPadding) / n;

        return pageX + view.centerOffsetX(paperWidth) + slide * paperWidth;
    }
}
