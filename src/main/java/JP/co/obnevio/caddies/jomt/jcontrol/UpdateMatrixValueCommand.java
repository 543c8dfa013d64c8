package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.matrix.MatrixUtilities;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.matrix.simpleMatrix.SimpleMatrixDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;

import unnamed.Command;

/**
 * マトリックス図（CRUD）の値を設定する。セルは表示上の (行, 列) で、値は "CRUD" の文字に揃える。
 * 値は行見出しのモデルから列見出しのモデルへの表示しない依存関係（アクセス種別のタグ付き値）に持ち、
 * 同じ組の値セルはすべてそれを指す。空の値は依存関係を消す。自動計算のセルは変えない。
 */
public class UpdateMatrixValueCommand extends Command {

    protected UMatrixDiagram diagram;
    /**
     * Neither array is ever null, because the setters turn null into an empty array.
     */
    protected int[][] cells = new int[0][];
    protected String[] values = new String[0];

    public void setDiagram(UMatrixDiagram diagram) {
        this.diagram = diagram;
    }

    public void setCells(int[][] cells) {
        this.cells = cells == null ? new int[0][] : cells;
    }

    public void setValues(String[] values) {
        this.values = values == null ? new String[0] : values;
    }

    /** 今の値と入力から新しい値を決める */
    protected String newValue(String current, String input) {
        return MatrixUtilities.getAdjustedCRUDCellValue(input);
    }

    @Override
    public void execute() {
        // Nothing to set counts as a failure.
        if (diagram == null || cells.length == 0 || values.length == 0) {
            setEndState(FAIL_END);
            return;
        }
        EntityStore doc = MoveCommand.currentStore();
        // Without useTransaction, the change is applied to the current store directly, with no run
        // of its own.
        if (!useTransaction) {
            apply(doc);
        } else if (!CreateAttributeFromPropViewCommand.run(store -> apply(store))) {
            setEndState(FAIL_END);
        }
    }

    private void apply(EntityStore store) {
        for (int i = 0; i < cells.length; i++) {
            // Each cell is {row, column} in display order.
            int row = cells[i][0];
            int column = cells[i][1];
            // Computed cells are skipped and keep their values.
            if (MatrixUtilities.isAutoCell(diagram, row, column)) {
                continue;
            }
            IUPresentation rowHeader = diagram.getShowRowHeader(row);
            IUPresentation columnHeader = diagram.getShowColumnHeader(column);
            UModelElement client = rowHeader == null ? null : rowHeader.getModel();
            UModelElement supplier = columnHeader == null ? null : columnHeader.getModel();
            // A header with no model has no dependency to hold a value, so the cell is skipped.
            if (client == null || supplier == null) {
                continue;
            }
            UDependency d = MatrixUtilities.getMatrixValueModel(client, supplier);
            // When there are fewer values than cells, the last value fills the rest. For example,
            // 3 cells with {"cr"} all get the adjusted "cr". The base newValue ignores the current
            // value.
            String value = newValue(d == null ? "" : ERModelUtils.getMatrixValue(d), values[Math.min(i, values.length - 1)]);
            if (value.length() == 0) {
                if (d != null) {
                    // Every cell of the pair is cleared before the dependency is removed, so no
                    // cell is left pointing at it.
                    MatrixUtilities.setForAllCells(store, client, supplier, null);
                    new SimpleDependency(store, d).remove();
                }
                continue;
            }
            SimpleDependency sd = d == null ? new SimpleDependency(store) : new SimpleDependency(store, d);
            if (d == null) {
                d = sd.createDependency(client, supplier);
                // A new dependency is marked hidden, so it holds the value without being drawn.
                sd.setTaggedValue(ERModelUtils.TAG_HIDDEN_DEPENDENCY, ERModelUtils.BOOLEAN_TRUE);
            }
            sd.setTaggedValue(ERModelUtils.MATRIX_ACCESS_TYPE, value);
            // All value cells of the same client and supplier pair point to this dependency.
            MatrixUtilities.setForAllCells(store, client, supplier, d);
        }
        // the totals and groups of every CRUD that shows the changed values follow them
        for (java.util.Iterator it = store.getEntityIterator(); it.hasNext();) {
            Object o = it.next();
            // Every matrix diagram in the store is updated, not only this one.
            if (o instanceof UMatrixDiagram) {
                new SimpleMatrixDiagram(store, (UMatrixDiagram) o).updateAllAutoCellValues();
            }
        }
    }
}
