package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.ActivityEditor;
import JP.co.obnevio.caddies.jomt.jview.MatrixDiagramViewPeer;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;

import JP.co.obnevio.caddies.jomt.jview.CrudSelectDialog;

import javax.swing.JFrame;

/**
 * 開いているマトリックス図で選ばれているセルすべてに値を設定する。値が渡されなければ、最初のセルの
 * 今の値に印を付けた CRUD の選択ダイアログで尋ね、取り消されたら何もしない。
 */
public class SetMatrixValueCommand extends UpdateMatrixValueCommand {

    private String value;

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public void setArgumentString(String value) {
        setValue(value);
    }

    @Override
    public void execute() {
        // Returns without a fail state when no matrix editor is current or no rows or columns are
        // selected.
        if (AppState.uiState == null || !(AppState.uiState.getCurrentView() instanceof ActivityEditor)) {
            return;
        }
        ActivityEditor editor = (ActivityEditor) AppState.uiState.getCurrentView();
        MatrixDiagramViewPeer peer = editor.getPeer();
        // The peer reports the selected rows and columns through these two methods.
        int[] rows = peer.getRowHeights();
        int[] columns = peer.getColumnWidths();
        if (rows == null || columns == null || rows.length == 0 || columns.length == 0) {
            return;
        }
        String input = value;
        if (input == null) {
            CrudSelectDialog dialog = new CrudSelectDialog((JFrame) RTFConvertCommand.getMainFrame(), RTFConvertCommand.getMainFrame(), peer.getCellText(rows[0], columns[0]));
            if (dialog.getResult() != 1) {
                return;
            }
            input = dialog.getCrudString();
        }
        // Each selected row is paired with each selected column, row by row. For example, rows
        // {2,5} and columns {1,3} give {2,1}, {2,3}, {5,1}, {5,3}.
        int[][] selected = new int[rows.length * columns.length][];
        for (int r = 0; r < rows.length; r++) {
            for (int c = 0; c < columns.length; c++) {
                selected[r * columns.length + c] = new int[] { rows[r], columns[c] };
            }
        }
        setDiagram((UMatrixDiagram) editor.getMatrixDiagram());
        setCells(selected);
        setValues(new String[] { input });
        super.execute();
        // The grid is redrawn after super.execute, whatever its end state.
        peer.refreshGrids();
    }
}
