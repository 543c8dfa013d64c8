/*
 * Builds and shows a Swing table of the ER entities from ModelQueries, one row per entity. Each
 * row holds an export check box that starts ticked, the EREntity object itself under the
 * logical-name header, three alias values and an entity kind name. The constructor builds the
 * table through initTable, sorted by the logical-name column. refreshTable later rebuilds the rows
 * from the current model with the same column names. selectAll, deselectAll and getSelectedItems
 * find the check box and logical-name columns by header text, and getSelectedItems returns the
 * entity objects of the ticked rows.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.util.ERUtilities;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import unnamed.AliasResolver;
import unnamed.RowHeightTable;
import unnamed.SortableTableModel;

public class EntityTablePanel
    extends AbstractTableView {

    // ロケールから取得。
    private static final String logicalHeader = localize("ui.table.export.entity.header.logical.label"); // ロジカル名。
    /**
     * These localized labels also serve as column lookup keys for findColumnIndex and
     * getColumnIndex, so each must be distinct from the others and from the blank check box header
     * " ".
     */
    private static final String physicalHeader = localize("ui.table.export.entity.header.physical.label"); // 物理名。
    private static final String alias1Header = localize("ui.table.export.entity.header.alias1.label"); // 別名１。
    private static final String alias2Header = localize("ui.table.export.entity.header.alias2.label"); // 別名２。
    private static final String kindHeader = localize("ui.table.export.entity.header.kind.label"); // 種類。

    // コンストラクタ。
    public EntityTablePanel() {
        // レイアウト生成。
        setLayout(new BorderLayout());

        // テーブル生成。
        initTable();
        // 生成したテーブルをスクロールペインに格納。
        scrollPane = new JScrollPane(table);
        // スクロールペインをレイアウト。
        add(scrollPane);
    }

    //  テーブル生成。
    private void initTable() {
        // カラム設定。エクスポートフラグ、ロジカル名、物理名、別名１、別名２、種類。
        columnNames = new String[]{
            " ", logicalHeader, physicalHeader, alias1Header, alias2Header, kindHeader
        };

        // テーブルデータ。
        Object[][] data = buildRows(columnNames.length);

        // テーブルモデル。
        tableModel = new SortableTableModel(data, columnNames);
        // テーブル。
        table = new RowHeightTable(tableModel);
        // 選択方法設定。
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // グリッド表示。
        table.setShowGrid(true);
        // テーブル選択方法。
        table.setRowSelectionAllowed(true);
       
        // ロジカル名順に並び替える。
        tableModel.sortByColumn(findColumnIndex(table, logicalHeader));

        // テーブルのヘッダにマウスリスナーを登録。
        table.getTableHeader().addMouseListener(this);
    }

    // テーブルを再構築する。
    public void refreshTable() {
        // 以前にテーブル構築がされていない場合。
        if (columnNames == null) {
            // columnNames is set only by initTable, which also creates tableModel; without it
            // there is no model to reset.
            return;
        }
        // テーブルデータ。
        Object[][] data = buildRows(columnNames.length);
        // テーブルデータを設定。
        tableModel.setDataVector(data, columnNames);
    }

    // テーブルデータ配列バッファを構築する。
    private Object[][] buildRows(int colCount) {
        // エンティティを取得する。
        List entities = ModelQueries.getEREntities();
        // With no entities the method returns null rather than an empty array, and that null is
        // handed to the model both at construction and on refresh.
        if (entities == null || entities.size() == 0) {
            return null;
        }

        // データ配列。
        Object[][] data = new Object[entities.size()][colCount];

        // エンティティリストからデータを構築する。
        int i = 0;
        // Each row is filled in the same order as columnNames. For example, three entities give a
        // 3 by 6 array whose column 0 is true for every row, so all entities start checked. Column
        // 1 stores the entity object rather than a string, which lets getSelectedItems return
        // entities directly.
        for (EREntity entity : (List<EREntity>) entities) {
            // エクスポートフラグ。
            data[i][0] = true;
            // ロジカル名。
            data[i][1] = entity;
            // 物理名。
            data[i][2] = AliasResolver.getAlias3(entity);
            // 別名１。
            data[i][3] = AliasResolver.getAlias1(entity);
            // 別名２。
            data[i][4] = AliasResolver.getAlias2(entity);
            // 種類。
            data[i][5] = ERUtilities.getEntityKindName(entity);
            ++i;
        }
        // 構築したデータを返す。
        return data;
    }

    // 全て選択。
    @Override
    public void selectAll() {
        // Looks up the check box column by header name, as getSelectedItems does, so that
        // reordered columns are handled.
        for (int i = 0; i < table.getRowCount(); ++i) {
            table.setValueAt(new Boolean(true), i, table.getColumnModel().getColumnIndex(" "));
        }
    }

    // 選択解除。
    public void deselectAll() {
        // getColumnIndex finds the column whose identifier equals the blank check box header and
        // throws IllegalArgumentException if none matches.
        for (int i = 0; i < table.getRowCount(); ++i) {
            table.setValueAt(new Boolean(false), i, table.getColumnModel().getColumnIndex(" "));
        }
    }

    // チェックされたエンティティのリストを取得。
    public List getSelectedItems() {
        // リストインスタンス。
        List list = new ArrayList();
        // エクスポートフラグカラムの列番号。
        int c1 = table.getColumnModel().getColumnIndex(" ");
        // ロジカル名カラムの列番号。
        int c2 = table.getColumnModel().getColumnIndex(logicalHeader);
        // すべての行。
        for (int i = 0; i < table.getRowCount(); ++i) {
            // 行の値。
            Object[] o = getRowValues(i);
            // チェックされている。
            if ((Boolean)o[c1]) {
                // リストに追加。
                list.add(o[c2]);
            }
        }
        // エンティティリストを返す。
        return list;
    }

    // 一行分のデータを取得する。
    private Object[] getRowValues(int row) {
        // Values are read with view row and column indexes, matching the view indexes that
        // getSelectedItems obtains from the column model, so the lookup holds after columns are
        // dragged or rows sorted.
        Object[] values = new Object[table.getColumnCount()];
        for (int col = 0; col < table.getColumnCount(); col++) {
            values[col] = table.getValueAt(row, col);
        }
        return values;
    }
}
