/*
 * Renders the diagram of its DiagramViewPanel layer for printing and preview. print frames the
 * page, draws header and footer through the static PageHeaderFooter settings, fits the diagram
 * bounds into the remaining content area with a Viewport, and hands that viewport to printArea,
 * which swaps it into the first layer's viewport, renders all layers and restores the previous
 * state. computePageCount and computeScale turn the PageHeaderFooter page-matrix settings into a
 * page grid and scale, and getPages creates one DiagramPagePrinter per page. addLayer must have
 * received a DiagramViewPanel before any printing method runs, since they read the diagram through
 * editor.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.List;

import unnamed.DiagramLayer;
import unnamed.LayeredDiagramPanel;
import unnamed.GraphicsDelegate;
import unnamed.GraphicsState;
import unnamed.GraphicsWrapper;
import unnamed.GridShape;
import unnamed.Translation;
import unnamed.Viewport;

/**
 * ダイアグラムの印刷描画を行うクラス
 */
public class DiagramRenderer extends LayeredDiagramPanel implements Printable {

    /**
     * Set by addLayer to the DiagramViewPanel layer and cleared by dispose; print, setDrawBorder
     * and getDiagramBounds dereference it.
     */
    DiagramViewPanel editor;

    /**
     * pageColumns and pageRows change only in computePageCount for matrix types 1 and 2; otherwise
     * they keep their last values, starting at one by one.
     */
    int pageColumns = 1;

    int pageRows = 1;

    double scale = 1;

    /**
     * Upper bound on the fitted scale in print, and the scale for matrix type 2 when neither
     * columns nor rows are set.
     */
    final double baseScale = 0.6;

    /**
     * Fractional page overflow up to this amount does not add a page; see computePageCount.
     */
    final double tolerance = 0.001;

    int pageCount = 1;

    int printType = -1;

    /**
     * Page number that the page printer shows on its next page instead of the printer's index;
     * -1 when none is set. The page printer resets it after each page.
     */
    int currentPage = -1;

    /**
     * Whether the page printer draws the logo in the header.
     */
    boolean logoEnabled = true;

    /**
     * Subtracted twice from content width and height in the page-count and scale math; at 0 it
     * changes nothing.
     */
    static double marginPadding = 0;

    /**
     * レイヤを追加します。
     * @param layer 追加されるレイヤ
     */
    @Override
    public void addLayer(DiagramLayer layer) {
        // When several DiagramViewPanel layers are added, the last one becomes editor.
        super.addLayer(layer);
        if (layer instanceof DiagramViewPanel) {
            editor = (DiagramViewPanel) layer;
        }
    }
    
    public void setDrawBorder(boolean b) {
        // Requires editor, so a DiagramViewPanel layer must already be added.
        editor.setElementVisible(b);
    }

    @Override
    public int print(Graphics graphics, PageFormat pf, int pageIndex) {
        GraphicsDelegate g = new GraphicsDelegate((Graphics2D) graphics);
        // 要素情報を設定しておく
        DiagramViewInfo view = editor.getViewInfo();
        // The static header state is refreshed on every page so the header shows this diagram.
        PageHeaderFooter.setDiagramName(view.getDiagramName());
        PageHeaderFooter.setDiagramType(view.getDiagramType());

        // ページの属性取得
        double x = getOriginX(pf);
        // Origins are rounded up and held at 24 points or more, and getImageableWidth and
        // getImageableHeight shrink by twice the shortfall; e.g. imageable X 18 and width 576 give
        // origin 24 and width 564, keeping both side margins equal.
        double y = getOriginY(pf);
        double width = getImageableWidth(pf);
        double height = getImageableHeight(pf);

        double pageWidth = pf.getWidth();
        double pageHeight = pf.getHeight();

        Font font = new Font("Serif", Font.PLAIN, 8);
        g.setFont(font);
        int mx2 = 5; // margin x
        int my = 10; // margin y

        //枠表示
        if (PageHeaderFooter.isHeaderVisible())
            g.drawRect((int) x, (int) y, (int) (width - 1), (int) (height - 1));

        // ページ番号の表示位置を設定しておく
        double pageLeft = x + mx2;
        double pageBottom = y + my;

        // PageHeaderFooter receives a one-based page number.
        PageHeaderFooter.setCurrentPage(pageIndex + 1);
        PageHeaderFooter.drawFooter(new GraphicsWrapper(g), x, width, font, pageLeft, pageBottom);
        PageHeaderFooter.drawHeader(new GraphicsWrapper(g), x, y, width, height, font, PageHeaderFooter.getHeaderRowHeight());

        // Diagram content starts 5 points right of the frame and one footer row height further
        // down.
        x += mx2;
        y += 0 + PageHeaderFooter.getFooterRowHeight();
        
        // ビュー変換を設定
        Viewport viewport =
            computeViewTransform(
                new GraphicsWrapper(g),
                baseScale,
                getContentWidth(pf),
                getContentHeight(pf),
                x,
                y);
        // プリント エリアの長方形を作成
        Rectangle2d printArea = new Rectangle2d(x, y, pageWidth, pageHeight);
        // The viewport just built is capped at baseScale and fitted into the content width and
        // height. applyFillSetting changes grid visibility before printArea, and
        // resetPresentations calls restore on each view element afterwards.
        applyFillSetting();
        printArea(new GraphicsWrapper(g), viewport, printArea);
        resetPresentations();
        // Every pageIndex is reported as existing, so the caller decides how many pages are
        // printed.
        return PAGE_EXISTS;
    }

    /**
     * プレビュー用にダイアグラムを描画します。
     * @param graphics 描画先のGraphics
     * @param printableWidth 描画領域の幅
     * @param printableHeight 描画領域の高さ
     */
    public void printPreview(Graphics graphics, double printableWidth, double printableHeight) {
        boolean needPageNumber = PageHeaderFooter.isPageNumberVisible();
        // Hiding page numbers also makes isFitToPage false, so the preview is not centered; the
        // flag is put back at the end.
        PageHeaderFooter.setPageNumberVisible(false);
        // イメージの各辺端を設定
        double minX = 0;
        double minY = 0;
        double maxX = printableWidth;
        double maxY = printableHeight;
        // Get the page geometry
        Viewport view =
            computeViewTransform(new GraphicsWrapper(graphics), 1, printableWidth, printableHeight, minX, minY);
        view.setOrigin(view.getOriginX(), Math.floor(view.getOriginY()));
        // Create print area
        Rectangle2d printArea = new Rectangle2d(minX, minY, maxX, maxY);
        printArea(new GraphicsWrapper(graphics), view, printArea);
        PageHeaderFooter.setPageNumberVisible(needPageNumber);
    }

    private double getContentWidth(PageFormat pf) {
        // Content width is the imageable width reduced as in getImageableWidth, minus 5 points per
        // side; e.g. X 18 and width 576 give 576 - 12 - 10 = 554.
        double result = pf.getImageableWidth();
        double r = Math.round(pf.getImageableX());
        if (r < 24.0) {
            result -= 2.0 * (24.0 - r);
        }
        return result - 5 - 5;

    }

    private double getContentHeight(PageFormat pf) {
        double result = pf.getImageableHeight();

        double r = Math.round(pf.getImageableY());
        if (r < 24.0) {
            result -= 2.0 * (24.0 - r);
        }
        // Content height also excludes one footer row and one header row.
        return result - PageHeaderFooter.getFooterRowHeight() - PageHeaderFooter.getHeaderRowHeight() - 0 - 0;
    }

    final void applyFillSetting() {
        DiagramLayer[] layers = getLayers();
        // Grid visibility on every DiagramViewPanel layer follows the footer visibility setting.
        for (int i = 0, n = layers.length; i < n; i++) {
            if (layers[i] instanceof DiagramViewPanel) {
                DiagramViewPanel diagramEditor = (DiagramViewPanel) layers[i];
                GridShape grid = diagramEditor.getViewElement().getGrid();
                if (PageHeaderFooter.isFooterVisible()) {
                    grid.setVisible(true);
                } else {
                    grid.setVisible(false);
                }
            }
        }
    }

    final void resetPresentations() {
        DiagramLayer[] layers = getLayers();
        for (int i = 0, n = layers.length; i < n; i++) {
            if (layers[i] instanceof DiagramViewPanel) {
                DiagramViewPanel diagramEditor = (DiagramViewPanel) layers[i];
                diagramEditor.getViewElement().restore();
            }
        }
    }

    /**
     * 指定されたビュー変換と領域で描画します。描画後は元の状態に戻します。
     */
    public void printArea(GraphicsState g, Viewport oxyd, Rectangle2d printArea) {
        // Uses the first layer's viewport, so at least one layer must exist; its scale, screen
        // origin and origin are saved for restoring.
        Viewport vct = getLayerArray()[0].getViewport();
        GraphicsState g2 = graphics.getFigure();
        int preScreenX = vct.getScreenX();
        int preScreenY = vct.getScreenY();
        double preScale = vct.getScale();
        double preOriginX = vct.getOriginX();
        double preOriginY = vct.getOriginY();

        Translation aworld = new Translation();
        // The Translation is undone on the same Graphics2D at the end.
        aworld.apply(g.getGraphics2D());
        vct.setScale(oxyd.getScale());
        vct.setScreenOrigin(oxyd.getScreenX(), oxyd.getScreenY());
        vct.setOrigin(oxyd.getOriginX(), oxyd.getOriginY());
        graphics.setFigure(g);
        // Print area corners are converted to model coordinates; width and height are converted as
        // screen positions and then offset by the converted origin.
        double cropX = oxyd.toModelX((int) printArea.x);
        double cropY = oxyd.toModelY((int) printArea.y);
        double cropW = oxyd.toModelX((int) printArea.width) - cropX;
        double cropH = oxyd.toModelY((int) printArea.height) - cropY;
        graphics.setBounds(cropX, cropY, cropW, cropH);
        // Clipping is off and the printing flag on only while applyLayers renders.
        setClipEnabled(false);
        graphics.setPrinting(true);
        applyLayers();
        graphics.setPrinting(false);
        setClipEnabled(true);
        // 元の状態に戻す
        graphics.setFigure(g2);
        vct.setScale(preScale);
        vct.setScreenOrigin(preScreenX, preScreenY);
        vct.setOrigin(preOriginX, preOriginY);
        aworld.restore(g.getGraphics2D());
    }

    private Viewport computeViewTransform(
        GraphicsState g,
        double maxScale,
        double restW,
        double restH,
        double marginX,
        double marginY) {
        double shiftY = 0;
        double shiftX = 0;
        // 各辺の幅で算出されるスケール値
        double calcRWScale = 1 * maxScale;
        int paperMarginX = 0;
        int paperMarginY = 0;

        // fitScale is the smallest of maxScale, restW / width and restH / height of the diagram
        // bounds; e.g. maxScale 0.6, restW 554, restH 700 and bounds 1000 by 500 give min(0.6,
        // 0.554, 1.4) = 0.554.
        Rectangle2D erodeRect = getDiagramBounds();

        double erodeX = erodeRect.getMinX();
        double erodeY = erodeRect.getMinY();
        double erodeW = erodeRect.getWidth();
        double erodeH = erodeRect.getHeight();

        // 描画領域と要素サイズから算出されるスケールの最大値
        double fitScale = Math.min(Math.min(calcRWScale, restW / erodeW), restH / erodeH);

        double offsetX = 0;
        double offsetY = 0;
        // When fitting is on, leftover space is split evenly; in the same example offsetX is 0 and
        // offsetY is (700 - 277) / 2 = 211.5.
        if (isFitToPage()) {
            offsetX = (restW - erodeW * fitScale) / 2;
            offsetY = (restH - erodeH * fitScale) / 2;
        }

        // The offset is added after rounding the margin, and the sum is truncated to an int.
        int screenX = (int) (Math.round(marginX) + offsetX);
        int screenY = (int) (Math.round(marginY) + offsetY);

        // set  page    info
        g.setPageBounds((int) marginX, (int) marginY, (int) Math.ceil(restW), (int) Math.ceil(restH));

        Viewport oxyd = new Viewport();
        oxyd.setOrigin(erodeX, erodeY);
        oxyd.setScale(fitScale);
        oxyd.setScreenOrigin(screenX, screenY);
        return oxyd;
    }

    final Rectangle2D getDiagramBounds() {
        Rectangle2D erodeRect =
            PresentationUtil.getBoundsRect(editor.getViewInfo().getDiagram().getPresentations(), true);
        return erodeRect;
    }

    public static Viewport createTransform(
        double aOriginX,
        double aOriginY,
        double aWidth,
        double aHeight) {
        Viewport oxyd = new Viewport();
        oxyd.setOrigin(aOriginX, aOriginY);
        oxyd.setScale(1);
        oxyd.setScreenOrigin(0, 0);
        return oxyd;
    }

    public static Viewport createScaledTransform(
        double aOriginX,
        double aOriginY,
        double aWidth,
        double aHeight,
        double aScale) {
        Viewport oxyd = new Viewport();
        oxyd.setOrigin(aOriginX, aOriginY);
        oxyd.setScale(aScale);
        oxyd.setScreenOrigin(0, 0);
        return oxyd;
    }

    @Override
    public void dispose() {
        editor = null;
        super.dispose();
    }

    /**
     * ページリストを取得します。
     * @param page ページフォーマット
     * @return ページリスト
     */
    public List getPages(PageFormat page) {
        List list = new ArrayList();
        // Recomputes pageCount from the current settings and creates that many page printers.
        pageCount = computePageCount(page);
        for (int i = 0; i < pageCount; i++) {
            list.add(createPagePrinter());
        }
        return list;
    }

    /**
     * ページ数を計算します。
     * @param page ページフォーマット
     * @return ページ数
     */
    public int computePageCount(PageFormat page) {
        int pageMatrixType = PageHeaderFooter.getPageMatrixType();
        // Only matrix types 1 and 2 recompute the grid; any other type returns the product of the
        // previous pageColumns and pageRows.
        if (pageMatrixType == 1
            || pageMatrixType == 2) {
            double drawerWidth = this.getDiagramBounds().getWidth();
            double drawerHeight = this.getDiagramBounds().getHeight();

            scale = computeScale(page);
            double pageColumnsDouble =
                (drawerWidth * scale)
                    / (getContentWidth(page) - 2 * marginPadding);
            double pageRowsDouble =
                (drawerHeight * scale)
                    / (getContentHeight(page) - 2 * marginPadding);
            pageColumns = (int) Math.floor(pageColumnsDouble);
            pageRows = (int) Math.floor(pageRowsDouble);

            // A fraction above tolerance adds a page; e.g. width 1000 at scale 0.6 over content
            // width 554 gives 1.083, floored to 1 and raised to 2 columns, while 2.0005 stays at
            // 2.
            if (pageColumnsDouble - pageColumns > tolerance) {
                pageColumns++;
            }

            if (pageRowsDouble - pageRows > tolerance) {
                pageRows++;
            }
        }
        return pageColumns * pageRows;
    }

    private double computeScale(PageFormat page) {
        double scale = 0;
        int pageMatrixType = PageHeaderFooter.getPageMatrixType();
        // Type 1 multiplies baseScale by the magnification clamped to 0.1..4.0, e.g. 2 gives 1.2
        // and 10 gives 2.4.
        if (pageMatrixType == 1) {
            scale =
                baseScale
                    * Math.min(
                        Math.max(PageHeaderFooter.getMagnification(), 0.1),
                        4.0);
        } else if (pageMatrixType == 2) {
            double drawerWidth = this.getDiagramBounds().getWidth();
            double drawerHeight = this.getDiagramBounds().getHeight();

            // Negative counts act as 0. A column count fits that many page widths across the
            // diagram, e.g. 2 columns, content width 554 and width 1000 give 1.108; with both
            // counts the smaller scale wins, and the result is capped at 2.4.
            double columnInt = Math.max(0, PageHeaderFooter.getPageMatrixColumns());
            double rowInt = Math.max(0, PageHeaderFooter.getPageMatrixRows());
            if (columnInt == 0 && rowInt == 0) {
                scale = baseScale;
            } else if (columnInt > 0 && rowInt == 0) {
                scale =
                    columnInt
                        * (getContentWidth(page) - 2 * marginPadding)
                        / drawerWidth;
            } else if (columnInt > 0 && rowInt > 0) {
                scale =
                    Math.min(
                        columnInt * (getContentWidth(page) - 2 * marginPadding)
                            / drawerWidth,
                        rowInt * (getContentHeight(page) - 2 * marginPadding) / drawerHeight);
            } else if (columnInt == 0 && rowInt > 0) {
                scale = rowInt * (getContentHeight(page) - 2 * marginPadding) / drawerHeight;
            }

            // スケールの上限を2.4に制限する
            scale = Math.min(scale, 2.4);
        }
        // Any other matrix type yields 0, but computePageCount calls this only for types 1 and 2.
        return scale;
    }

    final double getImageableWidth(PageFormat pf) {
        double r = Math.round(pf.getImageableX());
        double result = pf.getImageableWidth();
        if (r < 24.0) {
            result -= 2.0 * (24.0 - r);
        }
        return result;
    }

    final double getImageableHeight(PageFormat pf) {
        double r = Math.round(pf.getImageableY());
        double result = pf.getImageableHeight();
        if (r < 24.0) {
            result -= 2.0 * (24.0 - r);
        }
        return result;
    }

    final double getOriginY(PageFormat pf) {
        // Same rule as getOriginX: round up, never below 24 points.
        return Math.max(Math.ceil(pf.getImageableY()), 24.0);
    }

    final double getOriginX(PageFormat pf) {
        return Math.max(Math.ceil(pf.getImageableX()), 24.0);
    }

    public Printable createPagePrinter() {
        return new DiagramPagePrinter(this);
    }

    double centerOffsetY(double yMargin) {
        // With fitting on and a margin larger than the diagram height, returns minus half the
        // excess; e.g. margin 700 and height 500 give -100.
        if (isFitToPage()) {
            double height = getDiagramBounds().getHeight();
            if (yMargin > height) {
                return -(yMargin - height) / 2;
            }
        }
        return 0;
    }

    double centerOffsetX(double xMargin) {
        if (isFitToPage()) {
            double width = getDiagramBounds().getWidth();
            if (xMargin > width) {
                return -(xMargin - width) / 2;
            }
        }
        return 0;
    }

    private boolean isFitToPage() {
        // Fitting is driven by the page-number visibility flag of PageHeaderFooter.
        return PageHeaderFooter.isPageNumberVisible();
    }

    /**
     * @param i ページ数
     */
    public void setPageCount(int i) {
        pageCount = i;
    }

    /**
     * @param i 印刷タイプ
     */
    public void setPrintType(int i) {
        printType = i;
    }

    @Override
    public void reshape(int x, int y, int w, int h) {
        super.reshape(x, y, w, h);
    }

}
