/*
 * Table model for the validation panel that reports every cell as non-editable, so results can be
 * sorted and selected but not changed in place.
 */
package JP.co.obnevio.caddies.jomt.jview;

import unnamed.SortableTableModel;

class ValidationTableModel extends SortableTableModel {
   /** ValidationPanel */
   final ValidationPanel owner;

   /**
    * @param col カラム数
    */
   ValidationTableModel(ValidationPanel panel, int col) {
       super(col);
       owner = panel;
   }

   /**
    * 全セルを編集不可にする。
    */
   public boolean isCellEditable(int row, int column) {
       return false;
   }
}
