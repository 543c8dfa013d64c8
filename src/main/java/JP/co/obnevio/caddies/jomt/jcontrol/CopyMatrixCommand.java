package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.ActivityEditor;
import JP.co.obnevio.caddies.jomt.jview.MatrixDiagramViewPeer;

import java.awt.datatransfer.StringSelection;

import unnamed.Command;

/**
 * Copies the chosen cells of the open CRUD to the system clipboard as text, as the table copies
 * them: tabs between cells, lines between rows. PasteCommand sets such text in chosen cells.
 */
public class CopyMatrixCommand extends Command {

    @Override
    public void execute() {
        // The command fails unless a CRUD view is in front and the application clipboard exists.
        if (AppState.entityContext == null || AppState.uiState == null
                || !(AppState.uiState.getCurrentView() instanceof ActivityEditor)) {
            setEndState(FAIL_END);
            return;
        }
        copyFromMatrix((ActivityEditor) AppState.uiState.getCurrentView());
    }

    void copyFromMatrix(ActivityEditor editor) {
        MatrixDiagramViewPeer peer = editor.getPeer();
        int[] rows = peer.getRowHeights();
        int[] columns = peer.getColumnWidths();
        // A table with no rows or no columns has nothing to copy and fails.
        if (rows.length == 0 || columns.length == 0) {
            setEndState(FAIL_END);
            return;
        }
        StringBuilder text = new StringBuilder();
        for (int r = 0; r < rows.length; r++) {
            for (int c = 0; c < columns.length; c++) {
                // A tab goes before every cell but the first of a row, and a newline between rows
                // but none after the last: a 2×2 table gives "a\tb\nc\td".
                text.append(c > 0 ? "\t" : "").append(peer.getCellText(rows[r], columns[c]));
            }
            text.append(r < rows.length - 1 ? "\n" : "");
        }
        AppState.entityContext.setSystemContents(new StringSelection(text.toString()));
    }
}
