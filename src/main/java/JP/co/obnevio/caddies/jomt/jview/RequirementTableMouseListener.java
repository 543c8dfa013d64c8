/*
 * Handles clicks in the body of the requirement table. A click moves the selection to the clicked
 * cell unless several rows or columns are already selected. The structure tree is then synced to
 * the model element of the clicked row, or of the first selected row when there are several. In an
 * editable view a right click opens the single-item or the plural popup menu at the pointer.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.view.swing.MouseButtons;
import JP.co.obnevio.caddies.jomt.jmodel.ITableRowPresentation;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import unnamed.OrderedTableModel;
import unnamed.PopupMenuHandle;

class RequirementTableMouseListener extends MouseAdapter {

    /**
     * The view whose jTable, tree sync, popup builders and isEditable this listener uses.
     */
    final RequirementTableView view;
    
    RequirementTableMouseListener(RequirementTableView view) {
        super();
        this.view = view;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        RequirementTableView.logger.debug("Mouse Clicked {}", e);
        // The cast requires the view's model to be the OrderedTableModel that initTableModel
        // creates.
        OrderedTableModel tableModel = (OrderedTableModel) view.jTable.
                                       getModel();
        final int column = view.jTable.getTableHeader().columnAtPoint(e.getPoint());
        final int row = view.jTable.rowAtPoint(e.getPoint()); //マウス位置で選択を変更
        // 複数選択されている場合、選択を変更しない。
        if (view.jTable.getSelectedColumnCount() <= 1 
                && view.jTable.getSelectedRowCount() <= 1) {
            view.jTable.setColumnSelectionInterval(column, column); //マウスの位置で選択
            view.jTable.setRowSelectionInterval(row, row);
        }
        // The selection is read after the change above, so a single click in an unselected row
        // counts as a single-row selection.
        int[] rowIdx = view.jTable.getSelectedRows();
        // 単一行選択の場合
        if (rowIdx.length == 1) {

            PopupMenuHandle menu = null;
            ITableRowPresentation presentation = null;

            // カラムを選択した場合
            if (column != -1) {
                // 単一の要素を取得
                Object value = tableModel.getValueAt(row, column);
                // createRowData puts the row's presentation in every column, so any clicked column
                // yields the same presentation; for a row [p, p, p], column 2 gives p.
                if (value instanceof ITableRowPresentation) {
                    presentation
                            = (ITableRowPresentation) tableModel
                            .getValueAt(row, column);
                    //ツリーを選択状態に(テーブルで選択されているアイテム)
                    view.selectInStructureTree(presentation
                            .getModel());

                    // 編集可能の場合
                    if (view.isEditable()) {

                        // メニューを取得
                        if (MouseButtons.isRightClick(e)) {
                            // 右ボタンメニュー
                            menu = view.createPopupMenu(
                                    "diagramview.popupmenu.umodel_element_table.requirement",
                                    presentation);
                        }
                    }
                }

            }
            // menu stays null for a left click, a read-only view, a cell that is not a
            // presentation, or a key with no entry in the popup properties.
            if (menu != null) {
                // 右ボタンメニューを表示
                menu.show(e.getComponent(), e.getX(), e.getY());
            }
            // 複数行選択の場合
        } else if (rowIdx.length > 1) {
            PopupMenuHandle menu = null;
            if (column != -1) {
                // ばらばらに選択された場合
                // 配列生成
                ITableRowPresentation[] presentations
                        = new ITableRowPresentation[rowIdx.length];
                // Every selected cell is cast to a presentation; a cell of another type leads to
                // no tree sync or popup.
                for (int i = 0; i < rowIdx.length; i++) {
                    // The rows come from the selection, but the column is the clicked one, so each
                    // selected row is read in that column.
                    Object value = tableModel.getValueAt(rowIdx[i], column);
                    if (!(value instanceof ITableRowPresentation)) {
                        return;
                    }
                    presentations[i] = (ITableRowPresentation) value;
                }
                //ツリーを選択状態に(テーブルで選択されているアイテムの一番先頭をツリー上の一番先頭に)
                view.selectInStructureTree(
                        presentations[0].getModel());
                // 編集可能の場合
                if (view.isEditable()) {
                    // メニューを取得
                    if (MouseButtons.isRightClick(e)) {
                        // 右ボタンメニュー
                        menu = view.createPopupMenuByKey(
                                "diagramview.popupmenu.umodel_element_table.plural_requirement");
                    }
                }
            }
            // Unlike the single-row menu built through createPopupMenu, the plural menu gets no
            // per-element item setup.
            if (menu != null) {
                // 右ボタンメニューを表示
                menu.show(e.getComponent(), e.getX(), e.getY());
            }
        }
    }
    
}
