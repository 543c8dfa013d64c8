/*
 * Handles clicks on the CRUD matrix's row header table. A right click selects the clicked cell,
 * unless several cells are already selected. In column 0 it then builds a popup suited to the
 * row's model type and shows it at the pointer. Any other button selects either the whole diagram,
 * for a total row, or the selected row's model.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.golf.view.swing.MouseButtons;
import JP.co.obnevio.caddies.jomt.jmodel.ITotalHeaderCellPresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import unnamed.PopupMenuHandle;

class RowHeaderPopupListener extends MouseAdapter {
   final CrudDiagramView view;

    RowHeaderPopupListener(CrudDiagramView view) {
        this.view = view;
   }

   @Override
   public void mouseClicked(MouseEvent event) {
      if (MouseButtons.isRightClick(event)) {
         int column = this.view.rowHeaderTable.columnAtPoint(event.getPoint());
         int row = this.view.rowHeaderTable.rowAtPoint(event.getPoint());
         // As in the value cells, an existing multi-cell selection is kept, so the plural case
         // below gets the generic header menu.
         if (this.view.rowHeaderTable.getSelectedColumnCount() <= 1 && this.view.rowHeaderTable.getSelectedRowCount() <= 1) {
            this.view.rowHeaderTable.setColumnSelectionInterval(column, column);
            this.view.rowHeaderTable.setRowSelectionInterval(row, row);
         }

         // Only the first row header column gets a popup; right clicks in other columns just
         // update the selection.
         if (column == 0) {
            PopupMenuHandle menu = null;
            IUPresentation header = this.view.matrixDiagram.getShowRowHeader(row);
            // With a single selection, use cases get their own menu and action or subactivity
            // states get the activity menu. Every other model gets the generic header menu.
            if (this.view.rowHeaderTable.getSelectedColumnCount() <= 1 && this.view.rowHeaderTable.getSelectedRowCount() <= 1) {
               UModelElement model = header.getModel();
               if (model instanceof UUseCase) {
                  menu = this.view.createPopupMenu("diagramview.popupmenu.crud.table.usecase.header", header);
               } else if (!(model instanceof UActionState) && !(model instanceof USubactivityState)) {
                  menu = this.view.createPopupMenu("diagramview.popupmenu.crud.table.header", header);
               } else {
                  menu = this.view.createActivityPopupMenu("diagramview.popupmenu.crud.table.activivty.header", header);
               }
            } else {
               menu = this.view.createPopupMenu("diagramview.popupmenu.crud.table.header", header);
            }

            if (menu != null) {
               menu.show(event.getComponent(), event.getX(), event.getY());
            }
         }
      } else {
         // Non-right clicks act on the table's selected row rather than on the clicked point.
         IUPresentation header = this.view.matrixDiagram.getShowRowHeader(this.view.rowHeaderTable.getSelectedRow());
         // A total row has no single model, so the matrix diagram is selected instead, and a null
         // header changes nothing.
         if (header instanceof ITotalHeaderCellPresentation) {
            this.view.selectModel(this.view.matrixDiagram);
         } else if (header != null) {
            this.view.selectModel(header.getModel());
         }
      }

   }
}
