/*
 * Swing panel showing the active, marked conflict items of a merge as a table and letting the user
 * choose, row by row or all at once, which side each item keeps. The item list comes through
 * setItems and is read by buildRows and getCheckedValues. The conflict-type column of each row
 * holds the DiffItem itself, and itemAt, isRowEditable and setAllChecked find it through that
 * column's header. A merge sets the item's base-side flag, lets the item pull related items along,
 * rewrites the check column from every flag and tells the dialog to update.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.view.swing.MouseButtons;
import JP.co.obnevio.caddies.jomt.jsystem.menu.MenuRegistry;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.MenuElement;
import javax.swing.table.JTableHeader;

import unnamed.MenuItemWrapper;
import unnamed.MenuNode;
import unnamed.PopupMenuHandle;

/**
 * 衝突要素リストを表示するテーブル。
 */
public class ConflictListPanel extends AbstractTableView implements ActionListener {

    // 全ての衝突要素(要素または項目)。
    private List items;

    // チェック列の編集に使うチェックボックス。
    private JCheckBox headerCheckBox;

    // マージダイアログ。
    private MergeDialog dialog;

    // RemainBase列があるかどうか。
    private boolean withRemainBase = true;

    // 比較モード。
    private boolean compareMode = false;

    // 見出し。
    private static final String remainBaseHeader
        = localize("projectview.table.header.remain_base.label");

    /**
     * Headers double as column identifiers: getColumn and findColumnIndex look columns up by these
     * localized strings, so each header text must stay distinct.
     */
    private static final String conflictTypeHeader
        = localize("projectview.table.header.conflict_type.label");

    private static final String kindHeader
        = localize("projectview.table.header.kind.label");

    private static final String baseElementHeader
        = localize("projectview.table.header.base_element.label");

    private static final String referenceElementHeader
        = localize("projectview.table.header.reference_element.label");

    private static final String baseNamespaceHeader
        = localize("projectview.table.header.base_namespace.label");

    private static final String referenceNamespaceHeader
        = localize("projectview.table.header.reference_namespace.label");

    private static final String compareReferenceElementHeader
        = localize("projectview.table.header.compare.reference_element.label");

    private static final String compareReferenceNamespaceHeader
        = localize("projectview.table.header.compare.reference_namespace.label");

    /**
     * コンストラクタ。
     *
     * @param dialog マージダイアログ。
     */
    public ConflictListPanel(MergeDialog dialog) {
        // Defaults to a table with the check column and the normal, non-compare headers.
        this(dialog, true, false);
    }

    /**
     * コンストラクタ。
     *
     * @param dialog マージダイアログ。
     * @param withRemainBase RemainBase列があるかどうか。
     * @param compareMode 比較モード。
     */
    public ConflictListPanel(MergeDialog dialog,
                       boolean withRemainBase, boolean compareMode) {
        super();
        this.dialog = dialog;
        this.withRemainBase = withRemainBase;
        this.compareMode = compareMode;

        // With the check column the normal reference headers are used whatever compareMode is;
        // compare headers appear only without the check column and with compareMode set. The order
        // matters, since getCheckedValues writes cells by position in this same sequence.
        if (withRemainBase) {
            columnNames = new String[] {
                remainBaseHeader,
                conflictTypeHeader,
                kindHeader,
                baseNamespaceHeader,
                baseElementHeader,
                referenceNamespaceHeader,
                referenceElementHeader
            };
        } else {
            if (compareMode) {
                columnNames = new String[] {
                    conflictTypeHeader,
                    kindHeader,
                    baseNamespaceHeader,
                    baseElementHeader,
                    compareReferenceNamespaceHeader,
                    compareReferenceElementHeader
                };
            } else {
                columnNames = new String[] {
                    conflictTypeHeader,
                    kindHeader,
                    baseNamespaceHeader,
                    baseElementHeader,
                    referenceNamespaceHeader,
                    referenceElementHeader
                };
            }
        }
        setLayout(new BorderLayout());
        // rebuildTable needs columnNames set above and creates the table that the scroll pane then
        // wraps.
        rebuildTable();
        scrollPane = new JScrollPane(table);
        add(BorderLayout.CENTER, scrollPane);

        // Autoresize is off so the preferred widths from setColumnWidths are kept, and the scroll
        // pane scrolls horizontally when the columns are wider than the view.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    }

    /**
     * Creates the table once; every call then installs a new model built from the current items
     * and reapplies widths, the check-box editor and the renderers to the columns of that model.
     */
    protected void rebuildTable() {
        if (table == null) {
            table = JomtUtilities.getTooltipedTable();
            // The header always reports clicks to this panel, but body clicks, which drive merging
            // and the popup menu, are only listened to when the check column exists.
            table.getTableHeader().addMouseListener(this);
            if (withRemainBase) {
                table.addMouseListener(this);
            }
        }

        Object[][] rows = buildRows(columnNames.length);
        tableModel = new ConflictTableModel(this, rows, columnNames);

        table.setModel(tableModel);

        setColumnWidths();

        initCheckBoxEditor();
        initCellRenderers();
    }

    /**
     * Columns are looked up by header name, so the headers used here must match the layout chosen
     * in the constructor, e.g. compare headers only when compareMode is set without the check
     * column.
     */
    private void setColumnWidths() {
        if (withRemainBase) {
            table.getColumn(remainBaseHeader).setPreferredWidth(130);
        }
        table.getColumn(conflictTypeHeader).setPreferredWidth(200);
        table.getColumn(kindHeader).setPreferredWidth(120);
        table.getColumn(baseNamespaceHeader).setPreferredWidth(120);
        table.getColumn(baseElementHeader).setPreferredWidth(130);
        if (compareMode && !withRemainBase) {
            table.getColumn(compareReferenceNamespaceHeader).setPreferredWidth(140);
            table.getColumn(compareReferenceElementHeader).setPreferredWidth(130);
        } else {
            table.getColumn(referenceNamespaceHeader).setPreferredWidth(140);
            table.getColumn(referenceElementHeader).setPreferredWidth(130);
        }
    }

    /**
     * One check box serves as the editor for every row of the check column, and its key listener
     * lets the space key flip the row being edited; without the check column the box is created
     * but installed nowhere.
     */
    private void initCheckBoxEditor() {
        headerCheckBox = new JCheckBox();
        headerCheckBox.setHorizontalAlignment(JLabel.CENTER);
        headerCheckBox.addKeyListener(new CheckBoxKeyListener(this));
        if (withRemainBase) {
            table.getColumn(remainBaseHeader).setCellEditor(
                new DefaultCellEditor(headerCheckBox));
        }
    }

    private void initCellRenderers() {
        ConflictCellRenderer conflictRenderer = new ConflictCellRenderer();

        if (withRemainBase) {
            table.getColumn(remainBaseHeader).setCellRenderer(
                new ConflictCheckBoxCellRenderer(this));
        }
        table.getColumn(conflictTypeHeader).setCellRenderer(conflictRenderer);
        table.getColumn(kindHeader).setCellRenderer(conflictRenderer);
        table.getColumn(baseNamespaceHeader).setCellRenderer(conflictRenderer);
        table.getColumn(baseElementHeader).setCellRenderer(conflictRenderer);
        if (compareMode && !withRemainBase) {
            table.getColumn(compareReferenceNamespaceHeader).setCellRenderer(conflictRenderer);
            table.getColumn(compareReferenceElementHeader).setCellRenderer(conflictRenderer);
        } else {
            table.getColumn(referenceNamespaceHeader).setCellRenderer(conflictRenderer);
            table.getColumn(referenceElementHeader).setCellRenderer(conflictRenderer);
        }
    }

    /**
     * A row is locked only when its conflict-type cell holds a DiffItem reporting itself not
     * editable; rows holding anything else, such as compare-mode strings, count as editable.
     */
    boolean isRowEditable(int row) {
        int column = findColumnIndex(table, conflictTypeHeader);
        Object value = table.getValueAt(row, column);

        if (value instanceof DiffItem) {
            if (!((DiffItem) value).isEditable()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 「すべて両方」か「すべて相手」か。
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // Only the exact action command "true" selects true; any other command, including null,
        // gives false.
        boolean chosen = "true".equals(e.getActionCommand());

        // Editable items are gathered and sorted by label order before any merge runs, since each
        // merge can rewrite flags and check cells of other rows.
        List unmergedItems = new ArrayList();
        for (int i = 0; i < table.getRowCount(); i++) {
            DiffItem item = itemAt(i);
            if (item.isEditable()) {
                unmergedItems.add(item);
            }
        }
        List items = DiffItem.sortByLabelOrder(unmergedItems);
        for (Iterator ite = items.iterator(); ite.hasNext();) {
            mergeItem((DiffItem) ite.next(), chosen);
        }
    }

    /**
     * マウスクリックを処理する。
     *
     * チェック列の左クリックでは、その行の項目をマージする。
     * テーブル中の行上の右クリックの場合、ポップアップメニューを表示する。
     *
     * @param e マウスイベント。
     */
    @Override
    public void mouseClicked(MouseEvent e) {
        super.mouseClicked(e);

        // A left click on a body cell of the check column flips that row's side, because
        // isRowIncluded returns the negation of the current flag; header clicks are excluded.
        if (MouseButtons.isLeftClick(e) && !(e.getSource() instanceof JTableHeader)) {
            int row = rowAt(e.getY());
            int column = columnAt(e.getX());
            if (column == findColumnIndex(table, remainBaseHeader) && isRowEditable(row)) {
                mergeItem(itemAt(row), isRowIncluded(row));
            }
        }

        // The popup appears only for a plain right click on the table body; other buttons and
        // header clicks stop here.
        if (!MouseButtons.isRightClick(e)) {
            return;
        }
        if (MouseButtons.isOtherButton(e)) {
            return;
        }
        if (e.getSource() instanceof JTableHeader) {
            return;
        }

        int row = rowAt(e.getY());
        // Without Ctrl or Shift, right-clicking an unselected row replaces the selection; with a
        // modifier, or on a row already selected, the selection is kept, and the clicked row is
        // added in every case.
        if (!MouseButtons.isControlPressed((InputEvent) e) && !e.isShiftDown()) {
            if (isRowUnselected(row)) {
                table.clearSelection();
            }
        }
        table.getSelectionModel().addSelectionInterval(row, row);

        // The menu is fetched from the registry on each click, so this panel is attached to a
        // JMenuItem only when it is not yet among that item's action listeners; otherwise one
        // click would merge once per attachment.
        PopupMenuHandle menu = MenuRegistry.getInstance().getPopupMenu("projectview.popupmenu.conflict_table");
        MenuNode[] items = menu.getItems();
        for (int i = 0; i < items.length; i++) {
            if (items[i] instanceof MenuItemWrapper) {
                MenuElement obj = ((MenuItemWrapper) items[i]).getMenuElement();
                if (obj instanceof JMenuItem) {
                    JMenuItem mi = (JMenuItem) obj;
                    //すでにこのクラスがリスナーとして登録されている場合は重ねない。
                    if (mi.getAncestorListeners() == null ||
                        !Arrays.asList(mi.getActionListeners()).contains(this)) {
                        mi.addActionListener(this);
                    }
                }
            }
        }
        menu.show(e.getComponent(), e.getX(), e.getY());
    }

    /**
     * True when row is not among the selected rows, including when nothing is selected.
     */
    private boolean isRowUnselected(int row) {
        if (table.getSelectedRows() == null) {
            return true;
        }
        for (int i = 0; i < table.getSelectedRows().length; i++) {
            if (table.getSelectedRows()[i] == row) {
                return false;
            }
        }
        return true;
    }

    /**
     * Assumes every row has the table's fixed row height: y = 47 with 16-pixel rows gives row 2 by
     * integer division.
     */
    int rowAt(int y) {
        return y / table.getRowHeight();
    }

    /**
     * Adds column widths in view order until the running sum passes x; widths 130 and 200 put x =
     * 150 in column 1. An x beyond all columns maps to the last column.
     */
    private int columnAt(int x) {
        int offset = 0;
        for (int i = 0; i < table.getColumnCount(); i++) {
            offset += table.getColumn(table.getColumnName(i)).getWidth();
            if (x < offset) {
                return i;
            }
        }
        return table.getColumnCount() - 1;
    }


    /**
     * Re-filters the items, optionally keeping forced ones, and overwrites each row in place; when
     * the row count changed, the model is resized and its sorted rows refreshed first.
     */
    protected void getCheckedValues(boolean hasNested) {
        List items = filterItems(hasNested);
        if (items.size() != tableModel.getRowCount()) {
            tableModel.setRowCount(items.size());
            tableModel.refreshSortedRows();
        }
        for (int i = 0; i < items.size(); i++) {
            DiffItem item = (DiffItem) items.get(i);
            int index = 0;
            if (withRemainBase) {
                // The index advances per written cell, so the same sequence fills six or seven
                // columns depending on whether the check column exists.
                tableModel.setValueAt(item.isOnBaseSide(), i, index++);
            }
            tableModel.setValueAt(displayValue(item), i, index++);
            tableModel.setValueAt(item.getTypeName(), i, index++);
            tableModel.setValueAt(item.getBaseName(), i, index++);
            tableModel.setValueAt(item.getBaseValue(), i, index++);
            tableModel.setValueAt(item.getComparedName(), i, index++);
            tableModel.setValueAt(item.getComparedValue(), i, index++);
        }
    }

    /**
     * In compare mode the row shows the item's text instead of the item, so later itemAt calls on
     * that row return null and row-based merges do nothing.
     */
    private Object displayValue(DiffItem item) {
        if (compareMode) {
            return item.toString();
        }
        return item;
    }

    /**
     * The row index advances for every filtered item, so array rows line up one to one with the
     * filtered list.
     */
    private Object[][] buildRows(int width) {
        List items = filterItems(false);
        Object values[][] = new Object[items.size()][width];
        int row = 0;
        for (Iterator ite = items.iterator(); ite.hasNext();) {
            int column = 0;
            DiffItem item = (DiffItem) ite.next();
            if (item.isActive() && !item.isForced()) {
                if (withRemainBase) {
                    values[row][column++] = item.isOnBaseSide();
                }
                values[row][column++] = item;
                values[row][column++] = item.getTypeName();
                values[row][column++] = item.getBaseName();
                values[row][column++] = item.getBaseValue();
                values[row][column++] = item.getComparedName();
                values[row][column++] = item.getComparedValue();
            }
            row++;
        }
        return values;
    }

    /**
     * Keeps active, marked items and skips forced ones unless hasNested is true; a null or empty
     * list gives an empty result.
     */
    private List filterItems(boolean hasNested) {
        List result = new ArrayList();
        if (items != null && !items.isEmpty()) {
            for (Iterator ite = items.iterator(); ite.hasNext();) {
                DiffItem item = (DiffItem) ite.next();
                if (!item.isActive()) {
                    continue;
                }
                if (!hasNested && item.isForced()) {
                    continue;
                }
                if (item.isMarked()) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    /**
     * Keeps the reference as given; buildRows and getCheckedValues read it, and mergeItem passes
     * it to items so they can change flags of other entries.
     */
    public void setItems(List items) {
        this.items = items;
    }

    /**
     * 選択された衝突項目を返す。
     */
    public List getSelectedItems() {
        // Collects the items of rows whose check cell is true, reading both columns by header.
        List selectedItems = new ArrayList();
        int selectColumn = findColumnIndex(table, remainBaseHeader);
        int itemColumn = findColumnIndex(table, conflictTypeHeader);
        for (int i = 0; i < table.getRowCount(); i++) {
            if (((Boolean) table.getValueAt(i, selectColumn)).booleanValue()) {
                selectedItems.add(table.getValueAt(i, itemColumn));
            }
        }
        return selectedItems;
    }

    /**
     * すべて「相手」を選択状態にする。
     */
    @Override
    public void deselectAll() {
        setAllChecked(false);
    }

    /**
     * すべて「両方」を選択状態にする。
     */
    @Override
    public void selectAll() {
        setAllChecked(true);
    }

    /**
     * Writes back the flag the item reports after setOnBaseSide rather than chosen itself, so the
     * cell shows what the item stored.
     */
    private void setAllChecked(boolean chosen) {
        int checkColumn = findColumnIndex(table, remainBaseHeader);
        for (int i = 0; i < table.getRowCount(); i++) {
            int itemColumn = findColumnIndex(table, conflictTypeHeader);
            Object v = table.getValueAt(i, itemColumn);
            if (v instanceof DiffItem) {
                DiffItem item = (DiffItem) v;
                item.setOnBaseSide(chosen);
                table.setValueAt(item.isOnBaseSide(), i, checkColumn);
            }
        }
    }

    /**
     * Re-syncs the check column with each row item's flag; a merge needs this because it can flip
     * flags of items in other rows.
     */
    public void refreshValues() {
        int checkColumn = findColumnIndex(table, remainBaseHeader);
        for (int i = 0; i < table.getRowCount(); i++) {
            int itemColumn = findColumnIndex(table, conflictTypeHeader);
            Object v = table.getValueAt(i, itemColumn);
            if (v instanceof DiffItem) {
                DiffItem item = (DiffItem) v;
                table.setValueAt(item.isOnBaseSide(), i, checkColumn);
            }
        }
    }

    /**
     * Returns the opposite of the item's base-side flag, or false for rows without an item; passed
     * to mergeItem it flips the flag, so an item on the base side (true) is set to false.
     */
    final boolean isRowIncluded(int row) {
        DiffItem item = itemAt(row);
        if (item == null) {
            return false;
        }
        return !item.isOnBaseSide();
    }

    /**
     * The flag is set before collecting because the collect methods compare other items' flags
     * with this one and move matches to the same side; linked items are toggled next, then the
     * check column is refreshed and the dialog updated.
     */
    void mergeItem(DiffItem item, boolean chosen) {
        if (item == null) {
            return;
        }
        item.setOnBaseSide(chosen);
        item.collectSurvivingItems(this.items);
        item.toggleLinkedItems(this.items);
        refreshValues();
        dialog.updateUI(item);
    }

    /**
     * Null when the conflict-type cell holds no DiffItem, as with a compare-mode string.
     */
    final DiffItem itemAt(int row) {
        int column = findColumnIndex(table, conflictTypeHeader);

        Object value = table.getValueAt(row, column);
        if (value instanceof DiffItem) {
            return (DiffItem) value;
        }
        return null;
    }
}
