/*
 * Sizes the matrix column header's height to fit the vertical names. It measures the longest
 * diagram-column name and the longest other name, each at least 35 points, and derives the height
 * from whichever dominates. The preferred width is kept as the standard header computes it.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.awt.Dimension;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

class MatrixTableHeader extends JTableHeader {
   final CrudDiagramView view;

    MatrixTableHeader(CrudDiagramView view, TableColumnModel columnModel) {
        super(columnModel);
        this.view = view;
   }

   @Override
   public Dimension getPreferredSize() {
      int diagramNameWidth = 35;
      int nameWidth = 35;

      for(int index = 0; index < this.view.matrixDiagram.getShowColumnCount(); ++index) {
         IUPresentation header = this.view.matrixDiagram.getShowColumnHeader(index);
         if (header.getModel() != null && header.getModel() instanceof UDiagram) {
            diagramNameWidth = Math.max(diagramNameWidth, (int)JP.co.obnevio.caddies.jomt.jutil.TextMetrics.getStringWidth(this.getFont(), header.getName()));
         } else {
            nameWidth = Math.max(nameWidth, (int)JP.co.obnevio.caddies.jomt.jutil.TextMetrics.getStringWidth(this.getFont(), header.getName()));
         }
      }

      int height;
      // Diagram names decide the height only when they are at least 20 points longer than the
      // others. Diagram names of 80 and others of 50 give 80 + 10 = 90, while 60 and 50 give 50 +
      // 30 = 80.
      if (diagramNameWidth >= nameWidth + 20) {
         height = diagramNameWidth + 10;
      } else {
         height = nameWidth + 30;
      }

      return new Dimension(super.getPreferredSize().width, height);
   }
}
