/*
 * Table model for picking dependencies, with five localized headers and a row array supplied whole
 * by setRows. Only the first two columns are editable, and each column's class is taken from its
 * value in the first row.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;

import javax.swing.table.AbstractTableModel;

public class DependencyTableModel extends AbstractTableModel{
	
	public static final String COL_SHOW = translate("projectview.table.header.show.label");
	public static final String COL_NAME = translate("projectview.table.header.name.label");
	public static final String COL_CLASS_NAME = translate("projectview.table.header.class_name.label");
	public static final String COL_ASSOCIATION_NAME = translate("projectview.table.header.association_name.label");
	public static final String COL_DEPEND_TYPE = translate("projectview.table.header.depend_type.label");

	/**
	 * Default header order; setColumnNames may replace it, which changes what findColumnIndex can
	 * find.
	 */
	private String[] columnNames = {COL_SHOW,COL_NAME,COL_CLASS_NAME,COL_ASSOCIATION_NAME,COL_DEPEND_TYPE};
	private Object[][] rows;
	
	@Override
	public int getColumnCount(){
		return columnNames.length;
	}
	
	public void setColumnNames(String[] columnNames){
		this.columnNames = columnNames;
	}
	
	@Override
	public int getRowCount(){
		// Rows start null, so setRows must be called before a table queries the model.
		return rows.length;
	}
	
	public int findColumnIndex(String colName) {
		for(int i=0; i<getColumnCount(); i++){
			if(getColumnName(i).equals(colName)){
				return i;
			}
		}
        // Returns -1 when no header equals colName, for example after setColumnNames removed it.
        return -1;
    }
	@Override
	public String getColumnName(int col){
		return columnNames[col];
	}
	
	
	@Override
	public Object getValueAt(int row, int col) {
		return rows[row][col];
	}
	
	@Override
	public Class getColumnClass(int c) {
		// Needs at least one row and a non-null value in row 0 of the column.
		return getValueAt(0, c).getClass();
    }

    @Override
    public boolean isCellEditable(int row, int col){
		// Only columns 0 and 1, the show and name columns in the default order, accept edits.
		if(col > 1){
			return false;
		}
        return true;
    }
    
    @Override
    public void setValueAt(Object value, int row, int col) {

        rows[row][col] = value;
        // Notifies listeners so the table repaints the cell, which the select-all and deselect-all
        // buttons rely on.
        fireTableCellUpdated(row,col);
    }
	
    
	public void setRows(Object[][] rows){
		this.rows = rows;
	}
	
	protected static String translate(String key){
		String value = MessageBundles.getProjectViewProps().getMessage(key);
		
		// Falls back to the key itself when the bundle has no message for it.
		if(value == null){
			return key;
		}else{
			return value;
		}
	}
}
