/*
 * Table model whose cells always refuse editing, so the size table can be selected but not typed
 * into.
 */
package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.table.DefaultTableModel;

class NonEditableTableModel extends DefaultTableModel {
    final AlignSizeDialog dialog;

    NonEditableTableModel(AlignSizeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }
}
