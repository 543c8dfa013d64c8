package unnamed;

import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.TransferHandler;

/**
 * Copies the selected cells of a table as tab-separated text, one line per row; nothing is
 * imported.
 */
public class TableTransferHandler extends TransferHandler {

    public int getSourceActions(JComponent c) {
        // Only copying is offered, so a drag never removes cells from the table.
        return COPY;
    }

    protected Transferable createTransferable(JComponent c) {
        JTable table = (JTable) c;
        int[] rows = table.getSelectedRows();
        int[] cols = table.getSelectedColumns();
        if (rows.length == 0 || cols.length == 0) {
            // Null makes Swing export nothing when no cell is selected.
            return null;
        }
        StringBuilder buf = new StringBuilder();
        for (int r = 0; r < rows.length; r++) {
            for (int k = 0; k < cols.length; k++) {
                Object v = table.getValueAt(rows[r], cols[k]);
                // A tab goes before every column but the first, a newline after every row; a 2×2
                // selection gives "a\tb\nc\td\n".
                if (k > 0) {
                    buf.append('\t');
                }
                buf.append(v == null ? "" : v.toString());
            }
            buf.append('\n');
        }
        return new StringSelection(buf.toString());
    }
}
