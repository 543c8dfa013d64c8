/*
 * Gives the row header column a width that fits every shown row name. On each call it measures
 * every row header's display text and takes the largest width, never less than the view's column
 * width. It then stores that as the preferred width and resizes the enclosing scroll pane's row
 * header viewport. Calling getWidth therefore changes layout state.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.matrix.MatrixUtilities;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.awt.Container;
import java.awt.Dimension;
import java.util.Iterator;

import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.table.TableColumn;

class RowHeaderColumn extends TableColumn {
   final RowHeaderTable table;

    RowHeaderColumn(RowHeaderTable table, int modelIndex, int width) {
        super(modelIndex, width);
        this.table = table;
   }

   @Override
   public int getWidth() {
      int rowWidth = 0;
      // The view's data column width acts as the minimum. For example, with a column width of 40,
      // a name 60 wide and four spaces 12 wide, an ordinary row needs 60 + 12 + 10 = 82, so 82
      // wins.
      int width = this.table.view.getColumnWidth();
      Iterator iterator = this.table.view.matrixDiagram.getShowRowHeaders().iterator();

      while(iterator.hasNext()) {
         IUPresentation presentation = (IUPresentation)iterator.next();
         if (presentation.getModel() instanceof UDiagram) {
            // Diagram rows get only the 10-point padding, without the four-space indent that other
            // rows receive.
            rowWidth = (int)JP.co.obnevio.caddies.jomt.jutil.TextMetrics.getStringWidth(this.table.getFont(), this.getDisplayName(presentation)) + 10;
         } else if (MatrixUtilities.isShowDFDProcessBoxID(this.table.view.matrixDiagram) && presentation.getModel() instanceof USubactivityState && ERModelUtils.isProcessBox(presentation.getModel())) {
            String processBoxId = ((USubactivityState)presentation.getModel()).getDFDProcessBoxId();
            if (!processBoxId.equals("")) {
               rowWidth = (int)JP.co.obnevio.caddies.jomt.jutil.TextMetrics.getStringWidth(this.table.getFont(), "[" + processBoxId + "]" + this.getDisplayName(presentation)) + (int)JP.co.obnevio.caddies.jomt.jutil.TextMetrics.getStringWidth(this.table.getFont(), "    ") + 10;
            } else {
               rowWidth = (int)JP.co.obnevio.caddies.jomt.jutil.TextMetrics.getStringWidth(this.table.getFont(), this.getDisplayName(presentation)) + (int)JP.co.obnevio.caddies.jomt.jutil.TextMetrics.getStringWidth(this.table.getFont(), "    ") + 10;
            }
         } else {
            rowWidth = (int)JP.co.obnevio.caddies.jomt.jutil.TextMetrics.getStringWidth(this.table.getFont(), this.getDisplayName(presentation)) + (int)JP.co.obnevio.caddies.jomt.jutil.TextMetrics.getStringWidth(this.table.getFont(), "    ") + 10;
         }

         // rowWidth is overwritten for each row, and only the running maximum in width is kept.
         width = Math.max(width, rowWidth);
      }

      this.setPreferredWidth(width);
      // The row header viewport is resized only when the row header table sits in a viewport
      // inside a JScrollPane. Its height is fixed at 35, and it is invalidated so the next layout
      // picks up the new width.
      Container parent = this.table.view.rowHeaderTable.getParent();
      if (parent instanceof JViewport) {
         Container viewportParent = ((JViewport)parent).getParent();
         if (viewportParent instanceof JScrollPane) {
            ((JScrollPane)viewportParent).getRowHeader().setPreferredSize(new Dimension(width, 35));
            ((JScrollPane)viewportParent).getRowHeader().invalidate();
         }
      }

      return width;
   }

   // Action and subactivity names are shown on a single line.
   private String getDisplayName(IUPresentation presentation) {
      String name = presentation.getName();
      if (presentation.getModel() instanceof UActionState) {
         name = name.replaceAll("\n", " ");
      } else if (presentation.getModel() instanceof USubactivityState) {
         name = name.replaceAll("\n", " ");
      }

      return name;
   }
}
