/*
 * Reacts to row selection changes in the data type table. Once a change settles, it applies the
 * selected cell to the default marks, sets the default type and repaints. The Delete button state
 * is refreshed on every event.
 */
package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class TableSelectionListener implements ListSelectionListener {

    final DataTypeDialog dialog;

    TableSelectionListener(DataTypeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        if (!e.getValueIsAdjusting()) {
            /* 選択セル設定 */
            dialog.dataTypeTable.onSelectionChanged(dialog.dataTypeTable.getSelectedRow(), dialog.dataTypeTable.getSelectedColumn());
            /* 既定ドメイン設定 */
            dialog.setDefaultDataType();
            /* 再描画 */
            dialog.dataTypeTable.repaint();
        }
        // Runs outside the adjusting check, so the button state also follows intermediate
        // selection events.
        dialog.updateButtonStates();
    }
}
