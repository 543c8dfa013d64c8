/*
 * Table model for the generalization tab that lets only the name column be edited.
 */
package unnamed;

import javax.swing.table.DefaultTableModel;

class GeneralizationTableModel extends DefaultTableModel
{

	final GeneralizationTab owner;

	GeneralizationTableModel(GeneralizationTab tab)
	{
		super();
		owner = tab;
	}

	public boolean isCellEditable(int row, int col)
	{

		// The column is found by its localized header text, not by its index.
		if (getColumnName(col).equals(ModelTab.localize("projectview.table.header.name.label")))
		{
			return true;
		}
		else
		{
			return false;
		}

	}

}
