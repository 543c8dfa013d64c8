/*
 * Counts the pages a JTable needs when printed, and supplies the scaled and paged printables for
 * the editor's print support. getPageCount shrinks the imageable area to margins of at least 24
 * units, then by 5 on each side horizontally and by the header and footer rows vertically. It
 * scales a table that is too wide down to fit the width, and passes the JTable's current row
 * heights to countPagesFrom, which fills pages row by row.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.jomt.jview.PageHeaderFooter;
import JP.co.obnevio.caddies.jomt.jview.TableEditorView;

import java.awt.print.PageFormat;
import java.awt.print.Printable;

import javax.swing.JTable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TablePrintContext extends PageableTablePrinter {
    TableEditorView context;
    JTable table;
    static final Logger LOGGER =
            LoggerFactory.getLogger(TablePrintContext.class);

        
    public TablePrintContext(TableEditorView presenter, JTable jtable) {
        this.context = presenter;
        this.table = jtable;
    }

    @Override
    public Printable getPrintable() {
        return new ScaledTablePrinter(this);
    }

    @Override
    public Printable createPrintable() {
        return new PagedTablePrinter(this);
    }

    /**
     * Example: imageable X 18 and width 560 give 560 - 2 * 6 - 10 = 538. A table 1076 wide then
     * prints at scale 0.5, and the header and every row shrink to half their height.
     */
    @Override
    public int getPageCount(PageFormat format) {
        double imgX = Math.round(format.getImageableX());
        double imgY = Math.round(format.getImageableY());
        double imageHeight = format.getImageableHeight();
        double imageWidth = format.getImageableWidth();
        double tableWidth = table.getColumnModel().getTotalColumnWidth();
        double scale = 1.0;
        // scale is still 1.0 here; the header height is scaled when maxHeight is computed below.
        double tableHeaderHeight = table.getTableHeader().getHeight() * scale;

        if (imgX < 24.0) {
            imageWidth -= 2.0 * (24.0 - imgX);
        }

        if (imgY < 24.0) {
            imageHeight -= 2.0 * (24.0 - imgY);
        }

        imageWidth = imageWidth - 5.0 - 5.0;
        imageHeight = imageHeight -
                        PageHeaderFooter.getFooterRowHeight() -
                        PageHeaderFooter.getHeaderRowHeight() - 0.0 - 0.0;

        if (tableWidth >= imageWidth) {
            scale = imageWidth / tableWidth;
        }

        double maxHeight = imageHeight - tableHeaderHeight * scale;
        int[] rowHeights = new int[table.getRowCount()];
        for (int i = 0; i < rowHeights.length; ++i) {
            rowHeights[i] = table.getRowHeight(i);
        }

        return countPages(table, maxHeight, scale, rowHeights);
    }
    
    protected int countPages(
            JTable table, double maxHeight, double height, int[] rowHeight) {

        return countPagesFrom(0, rowHeight, maxHeight, 0, height);
    } 

    /**
     * Recurses once per new page, so stack depth grows with the page count. Row heights are
     * multiplied by height, the scale. A row that would exactly fill the remaining space starts
     * the next page, unless the current page is still empty.
     */
    private int countPagesFrom(int startRow,
                               int[] rowHeight, double maxHeight, int pagesSoFar, double height) {
        int pages = pagesSoFar + 1;
        double currentHeight = 0;
        double adjCurrentHeight = 0;
        double pageHeight = 0;

        for (int row = startRow; row < rowHeight.length; row++) {
         
            double adjHeight = rowHeight[row] * height;
            // For a row taller than a page, the height already used on the current page is added
            // and (int) maxHeight is subtracted. The overflow goes to ceilRatio to add pages and
            // to remainder to set the height used on the new current page.
            if (adjHeight > maxHeight) {

                // 1 行が 1 ページに収まらない場合、はみ出した分のページを加算する
                adjHeight = adjHeight + currentHeight;
                adjHeight = adjHeight - (int) maxHeight;
            
                pages = pages + ceilRatio(adjHeight, maxHeight);
    

                currentHeight = remainder(adjHeight, maxHeight);
                
                continue;
                
            }
            // Example with maxHeight 500 and scaled rows 200, 200, 200: the first two fill 400,
            // and the third would make 600. Counting restarts at row 2 on page 2, which gives 2
            // pages.
            if (currentHeight + adjHeight < maxHeight || currentHeight == 0) {
                currentHeight += adjHeight;
                continue;
            }

            return countPagesFrom(row, rowHeight, maxHeight, pages, height);
        }

        return pages;
    }
}
