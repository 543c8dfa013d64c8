/*
 * Provides the row header column of a matrix diagram view: a one-column table with an empty column
 * name and one row per shown row header presentation, in the diagram's order. It keeps no snapshot
 * of its own. refresh rebuilds all rows from the diagram, and entityChanged calls refresh when an
 * edit touches a header the table shows or any row header of the same diagram.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.model.EntityEditUnit;
import JP.co.obnevio.caddies.golf.model.EntityStoreEvent;
import JP.co.obnevio.caddies.jomt.jmodel.IHeaderCellPresentation;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;

import java.util.List;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * MatrixDiagramの行ヘッダーとして使用されるTableModelです.<br>
 * 1列N行のデータで構成されています。
 * N = Matrix図の行ヘッダーの数です。 
 * 
 */
@SuppressWarnings("serial")
public class MatrixRowHeaderTableModel extends DefaultTableModel {
    
    /**
     * 行要素を取得できる元の図.
     */
    private UMatrixDiagram diagram;
    
    /**
     * コンストラクタ.
     * @param diagram テーブルに表示する行ヘッダーを生成する元の図
     */
    public MatrixRowHeaderTableModel(UMatrixDiagram diagram) {
        this.diagram = diagram;
        refresh();
    }
    
    /**
     * 行ヘッダーの内容を更新します.
     */
    public void refresh() {
        setDataVector(createRowData(), createEmptyColumnNames());
    }

    /**
     * 行見出しとして表示するデータを作成します.
     * @return 行見出しとして表示するデータ
     */
    private Object[][] createRowData() {
        List rowHeaders = diagram.getShowRowHeaders();
        // For example, three shown row headers give a 3 by 1 array whose cells are the
        // presentations themselves.
        Object[][] rowData = new Object[rowHeaders.size()][1];
        for (int i = 0; i < rowData.length; i++) {
            rowData[i] = new Object[]{rowHeaders.get(i)};    
        }
        return rowData;
    }

    /**
     * カラムヘッダーは表示しないため、空の列見出しを用意します.
     * 
     * @return カラムヘッダー用配列
     */
    private Object[] createEmptyColumnNames() {
        return new Object[]{""};
    }
    
    /** {@inheritDoc} */
    @Override
    public boolean isCellEditable(int row, int column) {
        // No cell is editable by the user; contents change only through refresh.
        return false;
    }

    /**
     * 行ヘッダーに関わる変更があった場合、行ヘッダーの内容を更新します.
     * @param evt モデルに加えられた変更を表すEntityStoreEvent
     */
    public void entityChanged(EntityStoreEvent evt) {
        if (needsRefresh(evt.getEntityEditUnit())) {
            refresh();
        }
    }

    /**
     * 行ヘッダーの内容を更新する必要があるかどうかを判定します.
     * @param units テーブルに加えられた変更を表すEntityEditUnit
     * @return 行ヘッダーの内容を更新する必要がある場合はtrue, それ以外場合はfalse.
     */
    private boolean needsRefresh(EntityEditUnit[] units) {
        // The first matching header unit triggers a full refresh; non-header entities and
        // operation codes are ignored.
        for (int i = 0; i < units.length; i++) {
            EntityEditUnit unit = units[i];
            if (unit.getEntity() instanceof IHeaderCellPresentation) {
                IHeaderCellPresentation p = (IHeaderCellPresentation)unit.getEntity();
                // 更新された要素をテーブルが持っている場合
                if (containsPresentation(p)) {
                    return true;
                }
                // または 行ヘッダーを更新された場合
                if (!p.isColumnHeader() && p.getDiagram() == diagram) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * 指定されたPresentationをテーブルが持っている場合に true を返します.
     * @param p 検査するPresentation
     * @return 指定されたPresentationをこのテーブルが持っている場合はtrue, 
     * それ以外の場合はfalse
     */
    private boolean containsPresentation(IHeaderCellPresentation p) {
        for (int i = 0; i < getRowCount(); i++) {
            // Compares the single cell of each row by identity, so an equal but separate object
            // does not match.
            if (getDataVector().get(i).get(0) == p) {
                return true;
            }
        }
        return false;
    }
}
