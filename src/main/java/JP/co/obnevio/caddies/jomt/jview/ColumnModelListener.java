package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;

/**
 * Keeps the data type dialog's buttons in step when the selected column of its table changes.
 */
class ColumnModelListener implements TableColumnModelListener {

    final DataTypeDialog dialog;

    ColumnModelListener(DataTypeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void columnSelectionChanged(ListSelectionEvent e) {
        // Skipping adjusting events updates the buttons once per selection change, not once for
        // each step of a drag.
        if (!e.getValueIsAdjusting()) {
            dialog.updateButtonStates();
        }
    }

    /**
     * Adding, removing, moving or resizing columns leaves the buttons unchanged.
     */
    @Override
    public void columnAdded(TableColumnModelEvent e) {
    }

    @Override
    public void columnRemoved(TableColumnModelEvent e) {
    }

    @Override
    public void columnMoved(TableColumnModelEvent e) {
    }

    @Override
    public void columnMarginChanged(ChangeEvent e) {
    }
}
