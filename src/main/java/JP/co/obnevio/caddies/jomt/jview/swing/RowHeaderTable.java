package JP.co.obnevio.caddies.jomt.jview.swing;

import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import unnamed.MatrixHeaderRenderer;
import unnamed.BaseTable;

/**
 * Row header of the matrix: its columns are rebuilt from the model on every model change, each
 * sized by RowHeaderColumn and drawn by a MatrixHeaderRenderer, whose colours the view sets on
 * selection changes.
 */
class RowHeaderTable extends BaseTable {
   final CrudDiagramView view;

    RowHeaderTable(CrudDiagramView view) {
        this.view = view;
   }

   @Override
   public void createDefaultColumnsFromModel() {
      TableModel model = this.getModel();
      // Without a model nothing is rebuilt, and the old columns stay as they were.
      if (model != null) {
         TableColumnModel columnModel = this.getColumnModel();
         // The old columns are removed first, so that after each rebuild there is exactly one
         // column for each model column.
         while (columnModel.getColumnCount() > 0) {
            columnModel.removeColumn(columnModel.getColumn(0));
         }
         for (int index = 0; index < model.getColumnCount(); ++index) {
            // The column width is read from the view again on every rebuild, so all columns share
            // the width the view holds at that moment.
            TableColumn column = new RowHeaderColumn(this, index, this.view.getColumnWidth());
            column.setCellRenderer(new MatrixHeaderRenderer(this.view.matrixDiagram));
            this.addColumn(column);
         }
      }
   }
}
