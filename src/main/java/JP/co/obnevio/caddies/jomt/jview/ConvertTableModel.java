/*
 * Table model for the topic conversion table that leaves only the select and kind columns
 * editable. It reports Boolean for the select column, so that the table edits that column as a
 * check box.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

import javax.swing.table.DefaultTableModel;

class ConvertTableModel extends DefaultTableModel {
    final TopicConvertPanel owner;

    ConvertTableModel(TopicConvertPanel convertPanel2,
        Object[][] data, Object[] columnNames) {
      super(data, columnNames);
      owner = convertPanel2;
    }

    public boolean isCellEditable(int row, int column) {
      // Both column indexes are looked up through the owner's table on each call, by header text,
      // so the model only works after the owner's table is assigned.
      int selectColumn = JomtUtilities.getColumnIndex(owner.table, owner.selectHeader);
      int kindColumn = JomtUtilities.getColumnIndex(owner.table, owner.kindHeader);
      if (column == selectColumn || column == kindColumn) {
        return true;
      }
      return false;
    }
    
    public Class getColumnClass(int columnIndex) {
      // The select column is located by header name within this model.
      if (columnIndex == findColumn(owner.selectHeader)) {
        return Boolean.class;
      }
      return Object.class;
    }
  }
