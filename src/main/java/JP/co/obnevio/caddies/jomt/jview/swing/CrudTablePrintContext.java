/*
 * Prints the CRUD table and counts its pages. getPrintable and createPrintable hand this context
 * to the printable implementations. getPageCount works out the usable page area, shrinks the table
 * to fit the page width, subtracts the scaled header, and passes each row's height to a recursive
 * counter that splits rows into pages.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.jomt.jmodel.IHeaderCellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITotalHeaderCellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.jomt.jview.ActivityEditor;
import JP.co.obnevio.caddies.jomt.jview.PageHeaderFooter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.awt.print.PageFormat;
import java.awt.print.Printable;

import javax.swing.JTable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CrudTablePrintContext extends PageableTablePrinter {
   ActivityEditor view;
   JTable dataTable;
   JTable headerTable;
   
   final static Logger LOGGER = LoggerFactory.getLogger(CrudTablePrintContext.class);

   public CrudTablePrintContext(ActivityEditor view, JTable dataTable, JTable headerTable) {
      this.view = view;
      this.dataTable = dataTable;
      this.headerTable = headerTable;
   }

   @Override
   public Printable getPrintable() {
      return new ScaledCrudTablePrinter(this);
   }

   @Override
   public Printable createPrintable() {
      return new TablePrintable(this);
   }

   @Override
   public int getPageCount(PageFormat format) {
      double imageableX = Math.round(format.getImageableX());
      double imageableY = Math.round(format.getImageableY());
      double pageHeight = format.getImageableHeight();
      double pageWidth = format.getImageableWidth();
      double totalColumnWidth = this.dataTable.getColumnModel().getTotalColumnWidth();
      double scale = 1.0D;
      double headerHeight = this.dataTable.getTableHeader().getHeight() * scale;
      // keep at least a 24 point margin on each side
      if (imageableX < 24.0D) {
         // For example, an imageable X of 18 is 6 points short of 24, so the width loses 12
         // points, 6 on each side.
         pageWidth -= 2.0D * (24.0D - imageableX);
      }

      if (imageableY < 24.0D) {
         pageHeight -= 2.0D * (24.0D - imageableY);
      }

      // A further 5 points are reserved on each side horizontally, and the page header and footer
      // rows are taken out of the height.
      pageWidth = pageWidth - 5.0D - 5.0D;
      pageHeight = pageHeight - PageHeaderFooter.getFooterRowHeight() - PageHeaderFooter.getHeaderRowHeight() - 0.0D - 0.0D;
      // The scale only ever shrinks the table. A total column width of 1000 on a 500-point page
      // gives 0.5, while a narrower table stays at 1.0.
      if (totalColumnWidth >= pageWidth) {
         scale = pageWidth / totalColumnWidth;
      }

      // headerHeight was measured at scale 1.0, so the header is reduced here by the final scale.
      pageHeight -= headerHeight * scale;
      int[] rowHeights = new int[this.dataTable.getRowCount()];

      for(int row = 0; row < rowHeights.length; ++row) {
         rowHeights[row] = this.dataTable.getRowHeight(row);
      }

      return this.countPages(this.dataTable, pageHeight, scale, rowHeights);
   }

   protected int countPages(JTable table, double pageHeight, double scale, int[] rowHeights) {
      return this.countRowPages(0, rowHeights, pageHeight, 0, scale);
   }

   // A row taller than a page spills over several pages; otherwise a new page starts when a row no longer fits.
   private int countRowPages(int startRow, int[] rowHeights, double pageHeight, int pageCount, double scale) {
      // The page this call starts is counted on entry.
      ++pageCount;
      double usedHeight = 0.0D;
      double overflow = 0.0D;

      for(int row = startRow; row < rowHeights.length; ++row) {
         double rowHeight = rowHeights[row] * scale;
         if (rowHeight > pageHeight) {
            // The overflow is the part of the tall row, plus what the page already holds, that
            // exceeds the page height truncated to an int. With a page of 100 and a 250-point row
            // on an empty page, the overflow is 150. ceilRatio of the overflow and the page height
            // is added to the page count, and remainder of the two becomes the space used on the
            // last page.
            overflow = rowHeight + usedHeight - (int)pageHeight;
            pageCount += ceilRatio(overflow, pageHeight);
            usedHeight = remainder(overflow, pageHeight);
         } else {
            // Strict comparison: a row that exactly fills the remaining space starts a new page,
            // unless the page is still empty.
            if (usedHeight + rowHeight < pageHeight || usedHeight == 0) {
               usedHeight += rowHeight;
               continue;
            }

            // A row that does not fit starts a fresh page by recursing from that row. The
            // recursion depth grows by one for each page of ordinary rows.
            pageCount = this.countRowPages(row, rowHeights, pageHeight, pageCount, scale);
            return pageCount;
         }
      }

      return pageCount;
   }

   /**
    * A column is shown when it is a total column or a diagram column, or when the diagram's column
    * group visibility style is off.
    */
   boolean isColumnShown(IHeaderCellPresentation presentation) {
      return presentation instanceof ITotalHeaderCellPresentation || presentation.getModel() instanceof UDiagram || !PresentationShapeChecks.getBooleanStyle(presentation.getDiagram(), "crud.column.group.visibility");
   }
}
