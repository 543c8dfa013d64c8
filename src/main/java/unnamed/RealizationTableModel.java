/*
 * Table model for the realization table that lets only the name column be edited, matched by its
 * localized header, and keeps a reference to its owning tab.
 */
package unnamed;

import javax.swing.table.DefaultTableModel;

class RealizationTableModel extends DefaultTableModel {

    final RealizationsTab owner;

    RealizationTableModel(RealizationsTab owner) {
        super();

        this.owner = owner;
    }

    // 名前の列以外は編集不可
    @Override
    public boolean isCellEditable(int row, int column) {
        if (getColumnName(column).equals(
                ModelTab.localize("projectview.table.header.name.label"))) {
            return true;
    	}
        return false;
    }
}
