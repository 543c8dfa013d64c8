/*
 * Table model for the realization table. It allows editing only in the column whose header equals
 * the localized name label.
 */
package unnamed;

import javax.swing.table.DefaultTableModel;

class RealizationPanelTableModel extends DefaultTableModel {

    final RealizationTablePanel owner;

    RealizationPanelTableModel(RealizationTablePanel owner) {
        super();
        this.owner = owner;
    }

    // 名前列のみ編集可
    @Override
    public boolean isCellEditable(int row, int col) {
        // The column is matched by its header text, so it must keep using the same localize key as
        // the header added in RealizationTablePanel.
        String name = getColumnName(col);
        if (name.equals(ModelTab.localize("projectview.table.header.name.label"))) return true;
        return false;
    }
}
