/*
 * Rebuilds the table's columns from its model. All existing columns are removed, then one column
 * per model column is added with the view's column width, a centered CRUD cell renderer bound to
 * the matrix diagram, that diagram's shown column header as the header value, and a vertical
 * header renderer colored per column.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import unnamed.BaseTable;
import unnamed.CrudCellRenderer;
import unnamed.VerticalHeaderRenderer;

class ColumnResetTable extends BaseTable {
   final CrudDiagramView view;

    ColumnResetTable(CrudDiagramView view) {
        this.view = view;
   }

   @Override
   public void createDefaultColumnsFromModel() {
      TableModel model = this.getModel();
      // With no model the current columns are left as they are.
      if (model != null) {
         Object columnModel = this.getColumnModel();

         // Removing index 0 until the model is empty clears every column, so repeated rebuilds do
         // not pile up columns.
         while(((TableColumnModel)columnModel).getColumnCount() > 0) {
            ((TableColumnModel)columnModel).removeColumn(((TableColumnModel)columnModel).getColumn(0));
         }

         for(int index = 0; index < model.getColumnCount(); ++index) {
            TableColumn column = this.createColumn(index);
            this.addColumn(column);
         }
      }

   }

   /**
    * The index serves both as the model index and as the index into the diagram's shown column
    * headers, so the two must stay in the same order.
    */
   private TableColumn createColumn(int index) {
      TableColumn column = new TableColumn(index, this.view.getColumnWidth());
      CrudCellRenderer cellRenderer = new CrudCellRenderer(this.view.matrixDiagram);
      cellRenderer.setHorizontalAlignment(SwingConstants.CENTER);
      column.setCellRenderer(cellRenderer);
      column.setHeaderValue(this.view.matrixDiagram.getShowColumnHeader(index));
      DefaultTableCellRenderer headerRenderer = new VerticalHeaderRenderer(true);
      headerRenderer.setHorizontalAlignment(SwingConstants.CENTER);
      headerRenderer.setBackground(this.view.getColumnHeaderColor(index));
      column.setHeaderRenderer(headerRenderer);
      return column;
   }
}
