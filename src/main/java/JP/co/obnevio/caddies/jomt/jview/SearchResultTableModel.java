/*
 * Table model for search results, built with the given row count, that keeps its owning panel and
 * rejects editing of every cell.
 */
package JP.co.obnevio.caddies.jomt.jview;

import unnamed.SortableTableModel;

/**
 * 読み取り専用のテーブルモデルです。
 */
class SearchResultTableModel extends SortableTableModel {
    final ProjectSearchPanel searchPanel;

    SearchResultTableModel(ProjectSearchPanel panel, int rows) {
        super(rows);
        this.searchPanel = panel;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }
}
