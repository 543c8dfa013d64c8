/*
 * Handles mouse clicks on the data type table: a double click opens the editor for the selected
 * row. Any other click count repeats the TableSelectionListener steps, because clicking within the
 * already selected row fires no row selection event.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TableMouseAdapter extends MouseAdapter {

    final DataTypeDialog dialog;

    TableMouseAdapter(DataTypeDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
            /* ドメイン編集 */
            dialog.editDataType();
        } else {
            /* 選択セル設定 */
            dialog.dataTypeTable.onSelectionChanged(dialog.dataTypeTable.getSelectedRow(),
                    dialog.dataTypeTable.getSelectedColumn());
            /* 既定ドメイン設定 */
            dialog.setDefaultDataType();
            /* 再描画 */
            dialog.dataTypeTable.repaint();
        }
    }
}
