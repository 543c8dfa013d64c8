/*
 * Table model for PropertyTabPanel. It locks the depend type, class name and association name
 * columns by comparing each header with the panel's label constants, so only the name column
 * accepts edits.
 */
package unnamed;

import javax.swing.table.DefaultTableModel;

class PropertyTableModel extends DefaultTableModel{
	final PropertyTabPanel owner;

	PropertyTableModel(PropertyTabPanel owner){
		super();
		this.owner = owner;
	}

	@Override
	public boolean isCellEditable(int r, int c) {
		if (getColumnName(c).equals(PropertyTabPanel.DEPEND_TYPE_COLUMN) || 
				getColumnName(c).equals(PropertyTabPanel.CLASS_NAME_COLUMN) ||
					getColumnName(c).equals(PropertyTabPanel.ASSOCIATION_NAME_COLUMN)
			)
		{
			return false;
		} else {
			return true;
		}
	}

}
