/*
 * Table model for the stereotype definition tab whose isCellEditable always returns false, so no
 * cell can be edited in place.
 */
package unnamed;

import javax.swing.table.DefaultTableModel;

class StereotypeDefinitionTableModel extends DefaultTableModel {
	final StereotypeDefinitionTab owner;

	StereotypeDefinitionTableModel(StereotypeDefinitionTab owner) {
		super();
		this.owner = owner;
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}
}
