/*
 * Shows the presentations of a model element table as a Swing table with up to three columns: ID,
 * name and text. Each column is present only when the table's matching visibility flag is set. The
 * constructor and updateTable both go through initTableModel, which fills the rows, lets
 * configureColumns set widths, editors, renderers and listeners, and applies the sort named by the
 * "table.order" style. Column widths come from the table's style map and go back to it through
 * SetTableHeaderCommand after a header drag, and a header click toggles sorting. The key and mouse
 * listeners call back into this view and read jTable directly.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jcontrol.SetTableHeaderCommand;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.jomt.jmodel.StyleMapHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.MenuElement;
import javax.swing.table.JTableHeader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.ColorPopupOwner;
import unnamed.CommandDispatcher;
import unnamed.EventHandler;
import unnamed.Grid;
import unnamed.OrderedTableModel;
import unnamed.PopupMenuHandle;
import unnamed.RowHeightTable;
import unnamed.SortableTableModel;
import unnamed.TableTransferHandler;
import unnamed.ModelIdTextFieldCellEditor;
import unnamed.ModelIdCellRenderer;
import unnamed.NameTextFieldCellEditor;
import unnamed.NameCellRenderer;
import unnamed.TextCellEditor;
import unnamed.WrappingTextCellRenderer;

/**
 * ダイアグラム表 "Requirement" 用ビュー
 */
public class RequirementTableView
        extends AbstractSelectionView {

    /**
     * Resolved once when the class loads. The same strings serve as header values in
     * createColumnHeaders and as the identifiers jTable.getColumn looks columns up by, so a header
     * and its lookup key always agree.
     */
    protected static final String idColumnTitle =
        localize("projectview.item.id.label"); //$NON-NLS-1$

    protected static final String textColumnTitle =
        localize("projectview.item.text.label"); //$NON-NLS-1$

    protected static final String nameColumnTitle =
        localize("projectview.item.name.label"); //$NON-NLS-1$

    /**
     * ID カラムの幅を保持します。
     */
    private int idColumnWidth = 150;

    /**
     * 名前カラムの幅を保持します。
     */
    private int nameColumnWidth = 200;

    /**
     * テキストカラムの幅を保持します。
     */
    private int textColumnWidth = 350;

    /**
     * テーブルを保持するパネル
     */
    private static JPanel tablePanel;

    /**
     * この表が作成されていたテーブル
     */
    private UModelElementTable table;

    /**
     * The Swing table showing the rows; configureColumns creates it on the first call.
     */
    RowHeightTable jTable;
    /**
     * Package-visible so the two listener classes can log through it.
     */
    static final Logger logger = LoggerFactory.getLogger(RequirementTableView.class);

    public RequirementTableView(UModelElementTable te) {
        super();
        logger.trace("RequirementTableModel create");
        this.setLayout(new BorderLayout());
        table = te;
        // Must run before the scroll pane is built, since configureColumns creates jTable on the
        // first call and the scroll pane wraps it.
        initTableModel();

        // テーブルをパネルに追加
        tablePanel = new JPanel(new GridLayout(1, 0));
        scrollPane = new JScrollPane(jTable);
        tablePanel.add(scrollPane);
        // Placed in the BorderLayout center, so the table panel takes all the space of this view.
        add("Center", tablePanel); //$NON-NLS-1$
    }

    /**
     * Creates the OrderedTableModel on the first call; later calls only push the current
     * visibility flags and order string into it. Either way the rows and headers are then
     * replaced, the columns reconfigured and the stored sort reapplied.
     */
    private void initTableModel() {
        if (tableModel == null) {
            tableModel =
                new OrderedTableModel(countVisibleColumns(),
                                      table.isIdVisible(),
                                      table.isNameVisible(),
                                      table.isTextVisible(),
                                      PresentationShapeChecks.getStyleString(table, "table.order"));
        } else {
            OrderedTableModel model = (OrderedTableModel) tableModel;
            model.setIdVisible(table.isIdVisible());
            model.setNameVisible(table.isNameVisible());
            model.setTextVisible(table.isTextVisible());
            model.setOrder(PresentationShapeChecks.getStyleString(table, "table.order"));
        }
        // The row vectors and the header vector both have countVisibleColumns entries, so each row
        // lines up with the headers.
        tableModel.setDataVector(createRowData(), createColumnHeaders());
        // カラムの設定
        configureColumns();

        Map styles = table.getStyleMap();

        if (styles != null) {
            // Only the values id_asc, id_desc, name_asc, name_desc, text_asc and text_desc change
            // the sort, and each only when its column is visible. For "name_desc" with the name
            // column visible, the name column index is looked up and that column is sorted
            // descending.
            String order = (String) styles.get("table.order");
            int index = 0;

            if (table.isIdVisible()) {
                if (order.equals("id_asc")) {
                    tableModel.sortByColumn(findColumnIndex(jTable,
                            idColumnTitle));
                } else if (order.equals("id_desc")) {
                    int i = findColumnIndex(jTable, idColumnTitle);

                    // Toggles only when the column is not already descending, so a column that
                    // configureColumns has already left descending stays descending.
                    if (!tableModel.isDescending(i)) {
                        tableModel.toggleSortOrder(i);
                        tableModel.sortByColumn(i);
                    }
                }

                ++index;
            }

            if (table.isNameVisible()) {
                if (order.equals("name_asc")) {
                    tableModel.sortByColumn(findColumnIndex(jTable,
                            nameColumnTitle));
                } else if (order.equals("name_desc")) {

                    int i = findColumnIndex(jTable, nameColumnTitle);

                    if (!tableModel.isDescending(i)) {
                        tableModel.toggleSortOrder(i);
                        tableModel.sortByColumn(i);
                    }
                }

                ++index;
            }

            if (table.isTextVisible()) {
                if (order.equals("text_asc")) {
                    tableModel.sortByColumn(findColumnIndex(jTable,
                            textColumnTitle));
                } else if (order.equals("text_desc")) {

                    int i = findColumnIndex(jTable, textColumnTitle);

                    if (!tableModel.isDescending(i)) {
                        tableModel.toggleSortOrder(i);
                        tableModel.sortByColumn(i);
                    }
                }

                ++index;
            }
        }
        

        // The contains check keeps this view from being added to the header again each time
        // updateTable rebuilds the model.
        JTableHeader header = jTable.getTableHeader();
        if (!Arrays.asList(header.getMouseListeners()).contains(this)) {
            header.addMouseListener(this);
        }
        // With autoStartsEdit off, typing in a selected cell does not open its editor.
        jTable.putClientProperty("JTable.autoStartsEdit", Boolean.FALSE); //$NON-NLS-1$
        // A fresh TableTransferHandler is set on every call, replacing the one from the previous
        // build.
        jTable.setTransferHandler(new TableTransferHandler());
    }

    /**
     * Runs on every initTableModel call and reuses jTable after the first; the listener checks
     * below keep repeated calls from stacking duplicate listeners.
     */
    private void configureColumns() {
        if (jTable == null) {
            jTable = new RowHeightTable();
        }
        jTable.setModel(tableModel);
        jTable.setShowGrid(true);
        jTable.setRowSelectionAllowed(true);

        // The widths stay at 150, 200 and 350 when the style map or an entry is absent.
        loadIdColumnWidth();
        loadNameColumnWidth();
        loadTextColumnWidth();

        int index = 0;


        // index follows the same ID, name, text order as createColumnHeaders. With ID hidden, the
        // name column gets header position 0 and the text column position 1.
        if (table.isIdVisible()) {
            jTable.getColumn(idColumnTitle).setPreferredWidth(idColumnWidth);
            // Editors are installed only for an editable view on a table that is not read-only;
            // the renderers below are set in every case.
            if (isEditable() && !table.isReadOnly()) {
                jTable.getColumn(idColumnTitle).setCellEditor(
                        new ModelIdTextFieldCellEditor());
            }
            jTable.getColumn(idColumnTitle).setCellRenderer(
                    new ModelIdCellRenderer());

            jTable.getTableHeader().getColumnModel().getColumn(index++).setWidth(
                    idColumnWidth);
        }

        if (table.isNameVisible()) {
            jTable.getColumn(nameColumnTitle).setPreferredWidth(
                    nameColumnWidth);
            if (isEditable() && !table.isReadOnly()) {
                jTable.getColumn(nameColumnTitle).setCellEditor(
                        new NameTextFieldCellEditor());
            }
            jTable.getColumn(nameColumnTitle).setCellRenderer(
                    new NameCellRenderer());

            jTable.getTableHeader().getColumnModel().getColumn(index++).setWidth(
                    nameColumnWidth);
        }

        if (table.isTextVisible()) {
            jTable.getColumn(textColumnTitle)
                    .setPreferredWidth(textColumnWidth);
            if (isEditable() && !table.isReadOnly()) {
                jTable.getColumn(textColumnTitle).setCellEditor(
                        new TextCellEditor());
            }
            jTable.getColumn(textColumnTitle).setCellRenderer(
                    new WrappingTextCellRenderer());

            jTable.getTableHeader().getColumnModel().
                    getColumn(index++).setWidth(textColumnWidth);
        }

        // Checked by type rather than by instance, because each call builds a new listener;
        // without the check, every rebuild would add another one and a click would be handled
        // several times.
        MouseListener[] mouseListeners = jTable.getMouseListeners();
        boolean isMouseListener = false;

        for (MouseListener ml : mouseListeners) {
            if (ml instanceof RequirementTableMouseListener) {
                isMouseListener = true;
                break;
            }
        }

        if (!isMouseListener) {
            jTable.addMouseListener(new RequirementTableMouseListener(this));
        }

        // The key listener is attached only when isEditable holds at build time.
        if (isEditable()) {
            KeyListener[] listeners = jTable.getKeyListeners();
            boolean isListener = false;

            for (KeyListener ls : listeners) {
                if (ls instanceof RequirementTableKeyListener) {
                    isListener = true;
                    break;
                }
            }

            if (!isListener) {
                jTable.addKeyListener(new RequirementTableKeyListener(this));
            }
        }
        

        // The stored order is applied here as well. The descending branches toggle without
        // checking the current direction, and initTableModel's own pass runs after this method
        // returns.
        Map styles = table.getStyleMap();

        if (styles != null) {
            String order = (String) styles.get("table.order");
            int i2 = 0;

            if (table.isIdVisible()) {
                if (order.equals("id_asc")) {
                    tableModel.sortByColumn(
                            findColumnIndex(jTable, idColumnTitle));
                } else if (order.equals("id_desc")) {
                    tableModel.toggleSortOrder(
                            findColumnIndex(jTable, idColumnTitle));
                    tableModel.sortByColumn(
                            findColumnIndex(jTable, idColumnTitle));
                }

                ++i2;
            }

            if (table.isNameVisible()) {
                if (order.equals("name_asc")) {
                    tableModel.sortByColumn(
                            findColumnIndex(jTable, nameColumnTitle));
                } else if (order.equals("name_desc")) {
                    tableModel.toggleSortOrder(
                            findColumnIndex(jTable, nameColumnTitle));
                    tableModel.sortByColumn(
                            findColumnIndex(jTable, nameColumnTitle));
                }

                ++i2;
            }

            if (table.isTextVisible()) {
                if (order.equals("text_asc")) {
                    tableModel.sortByColumn(
                            findColumnIndex(jTable, textColumnTitle));
                } else if (order.equals("text_desc")) {
                    tableModel.toggleSortOrder(
                            findColumnIndex(jTable, textColumnTitle));
                    tableModel.sortByColumn(
                            findColumnIndex(jTable, textColumnTitle));
                }

                ++i2;
            }
        }

        // Same duplicate guard as in initTableModel; header clicks and releases reach this view's
        // mouseClicked and mouseReleased.
        JTableHeader header = jTable.getTableHeader();
        if (!Arrays.asList(header.getMouseListeners()).contains(this)) {
            header.addMouseListener(this);
        }
        jTable.putClientProperty("JTable.autoStartsEdit", Boolean.FALSE); //$NON-NLS-1$
        jTable.setTransferHandler(new TableTransferHandler());
    }

    /**
     * ID カラムの幅をスタイルから読み込みます。
     */
    private void loadIdColumnWidth() {
        // Reads "table.id.width" as a decimal string. A value that is not a number makes
        // Integer.valueOf throw NumberFormatException, and a missing map or entry leaves the
        // current width unchanged.
        Map styles = table.getStyleMap();
        if (styles == null) {
            return;
        }
        String width = (String) styles.get("table.id.width");
        if (width!= null) {
            idColumnWidth  = Integer.valueOf(width);
        }
    }
    /**
     * 名前カラムの幅をスタイルから読み込みます。
     */
    private void loadNameColumnWidth() {
        // Same rule as loadIdColumnWidth, for "table.name.width".
        Map styles = table.getStyleMap();
        if (styles == null) {
            return;
        }
        String width = (String) styles.get("table.name.width");
        if (width != null) {
            nameColumnWidth = Integer.valueOf(width);
        }
    }
    /**
     * テキストカラムの幅をスタイルから読み込みます。
     */
    private void loadTextColumnWidth() {
        // Same rule, for "table.text.width".
        Map styles = table.getStyleMap();
        if (styles == null) {
            return;
        }
        String width = (String) styles.get("table.text.width");
        if (width != null) {
            textColumnWidth = Integer.valueOf(width);
        }
    }

    /**
     * ツリー内の選択を変更します。
     * @param me 選択するモデル要素
     */
    void selectInStructureTree(UModelElement me) {
        // The element is always selected in the application state. The tree follows only when the
        // active event handler is a HierarchyView but not a DiagramPreferences and the structure
        // tree sync setting is on.
        AppState.uiState.selectElement(me);
        // EventHandler を取得
        EventHandler handler = AppState.uiState.getActiveDispatcher().getEventHandler();
        // 同期設定が有効な場合ツリーに同期
        if (handler instanceof HierarchyView
                && !(handler instanceof DiagramPreferences)
                && AppState.settings.getBooleanOrDefault("basic.structure_tree_sync_with_diagram_selection")) { //$NON-NLS-1$
            JomtUtilities.showTreeNodeInStructureView(me, false);
        }
    }

    /**
     * 右ボタンメニューを作成します。
     * @param key このメニューのプロパティキー
     * @param cp プレゼンテーション
     * @return 作成したメニュー
     */
    PopupMenuHandle createPopupMenu(String key, IUPresentation cp) {
        // Returns null when the presentation or its model is null, or when the selection
        // properties have no entry for key.
        if (cp != null && cp.getModel() != null) {
            UModelElement me = cp.getModel();
            TableEditorView view = getController();
            RequirementTableHandler handler = view.getUiViewPeer();
            Grid grid = null;
            ColorPopupOwner owner = null;

            if (view.getSelection().getString(key) != null) {

                owner = new ColorPopupOwner(view.getSelection().
                                                          createPopupMenu(key));
            } else {
                return null;
            }

            JPopupMenu menu = (JPopupMenu) owner.getPopupMenu();
            
            MenuElement[] subelements = menu.getSubElements();

            // The menu built from key must have at least eight sub-elements, with a JMenuItem at
            // positions 6 and 7; otherwise the array access or the cast throws.
            final int itemidx1 = 6; // 更新するメニューアイテムのインデックス

            final int itemidx2 = 7; // 初期化するメニューアイテムのインデックス

            // Item 6 is updated and item 7 initialised for the clicked element through the
            // controller's RequirementTableHandler.
            handler.updateMenuItem(me, (JMenuItem) subelements[itemidx1]);
            handler.initMenuItem(me, (JMenuItem) subelements[itemidx2]);

            return owner;
        }

        return null;
    }

    /**
     * 指定したキー名に対応するポップアップメニューを取り出します。
     *
     * @param key キー名
     * @return ポップアップメニュー。見つからない場合は null が返されます。
     */
    PopupMenuHandle createPopupMenuByKey(String key) {
        
        // Builds the menu for key like createPopupMenu does, but with no element-specific item
        // setup; the mouse listener uses it for plural selections.
        ColorPopupOwner owner = null;

        TableEditorView view = getController();
        RequirementTableHandler handler = view.getUiViewPeer();
        Grid grid = null;

        if (view.getSelection().getString(key) != null) {
            owner = new ColorPopupOwner(view.getSelection().
                                                      createPopupMenu(key));
        } else {
            return null;
        }

        return owner;
    }

    /**
     * 現在のテーブルエディタのコントローラを取得します。
     * @return コントローラ
     */
    protected TableEditorView getController() {
        // アクティブなコントローラ
        return (TableEditorView) AppState.uiState.getCurrentView();
    }

    /**
     * テーブルデータを作成します。
     * @return 作成したデータ
     */
    private Vector createRowData() {
        // Each row repeats its presentation once per visible column. With two presentations and
        // the ID and text columns visible, the rows are [p0, p0] and [p1, p1], and each column's
        // renderer picks what to show.
        List presentations = table.getPresentations();
        Vector vector = new Vector(presentations.size());

        for (int i = 0; i < presentations.size(); i++) {
            // 列数
            int count = countVisibleColumns();
            Vector v = new Vector(count);

            for (int j = 0; j < count; j++) {
                v.add(presentations.get(i));
            }

            vector.add(v);
        }
        return vector;
    }

    /**
     * Headers follow the fixed order ID, name, text, which configureColumns relies on when it sets
     * widths by header position.
     */
    private Vector createColumnHeaders() {
        int count = this.countVisibleColumns();
        Vector v = new Vector(count);

        if (table.isIdVisible()) {
            v.add(idColumnTitle);
        }

        if (table.isNameVisible()) {
            v.add(nameColumnTitle);
        }

        if (table.isTextVisible()) {
            v.add(textColumnTitle);
        }

        return v;
    }

    /**
     * テーブルの表示カラム数を計算します。
     * @return 計算したカラム数
     */
    private int countVisibleColumns() {
        // Ranges from 0 to 3; with no column visible, the rows and headers are empty.
        int count = 0;

        if (table.isIdVisible()) {
            ++count;
        }

        if (table.isNameVisible()) {
            ++count;
        }

        if (table.isTextVisible()) {
            ++count;
        }

        return count;
    }

    /** The model of the table; column 0 of each row holds that row's presentation. */
    public SortableTableModel getTableModel() {
        return tableModel;
    }

    /** The Swing table of this view (the inherited table field is hidden by the model table). */
    @Override
    public JTable getTable() {
        return jTable;
    }

    /**
     * Rebuilds the model and columns from the table's current flags and styles. It then clears the
     * selection so that row indices from the old data are not kept.
     */
    public void updateTable() {
        logger.trace("updateTable in");
        initTableModel();
        // 選択を解除する
        jTable.clearSelection();
    }

    /**
     * カラムの幅を保存します。
     */
    private void saveColumnWidths() {
        // The preferred widths of the visible columns are copied into the fields first; hidden
        // columns keep the width loaded from the style map.
        if (table.isIdVisible()) {
            saveColumnWidth(idColumnTitle);
        }
        if (table.isNameVisible()) {
            saveColumnWidth(nameColumnTitle);
        }
        if (table.isTextVisible()) {
            saveColumnWidth(textColumnTitle);
        }
        // The stored widths are read back from the table's style map and compared with the fields
        // below.
        int id = PresentationShapeChecks.getIntStyle(table, "table.id.width");
        int name =
                PresentationShapeChecks.getIntStyle(table, "table.name.width");
        int text =
                PresentationShapeChecks.getIntStyle(table, "table.text.width");
        
        // A command is dispatched only when some width differs. For example, after the name column
        // is dragged from 200 to 260, the widths array is [150, 260, 350], in ID, name, text
        // order.
        if (id != idColumnWidth || name != nameColumnWidth
                || text != textColumnWidth) {
            int[] width = new int[3];
            width[0] = idColumnWidth;
            width[1] = nameColumnWidth;
            width[2] = textColumnWidth;
            SetTableHeaderCommand command = new SetTableHeaderCommand();
            command.setColumnWidths(width);
            command.setTables(new StyleMapHolder[]{table});
            CommandDispatcher.getInstance().execute(command);
        }
    }

    /**
     * Copies one column's preferred width into its field; a title matching none of the three does
     * nothing.
     */
    private void saveColumnWidth(String title) {
        
        if (title.equals(idColumnTitle)) {
            idColumnWidth = jTable.getColumn(idColumnTitle).getPreferredWidth();
        } else if (title.equals(nameColumnTitle)) {
            nameColumnWidth
                    = jTable.getColumn(nameColumnTitle).getPreferredWidth();
        } else if (title.equals(textColumnTitle)) {
            textColumnWidth
                    = jTable.getColumn(textColumnTitle).getPreferredWidth();
        }
    }

    /**
     * カラムヘッダのマウス解放時です。
     *  テーブルのカラム幅を更新します。
     * @param e マウスイベント
     */
    @Override
	public void mouseReleased(MouseEvent e) {
		
        // ダブルクリックで2回呼ばれるのを防ぐ
        if (e.getClickCount() > 1) {
            // Only a single release saves the widths; the view is registered as a header mouse
            // listener, so releases come from the header.
            return;
        }

        // カラムヘッダの上の場合のみ処理
        if (e.getSource() instanceof JTableHeader) {
            // カラム幅を保存
            saveColumnWidths();
        }
    }

    /**
     * A single click on a header toggles and sorts the clicked column, but only when the view is
     * editable and the table is not read-only.
     */
    @Override
    public void mouseClicked(MouseEvent e) {
        // ダブルクリックで2回呼ばれるのを防ぐ
        if (e.getClickCount() > 1) {
            return;
        }

        // カラムヘッダの上の場合のみ処理
        if (e.getSource() instanceof JTableHeader) {
            /// マウス位置のカラム番号を取得する

            JTableHeader header = (JTableHeader) e.getSource();
            // getColumnIndexAtX gives -1 to the right of the last column.
            int viewColumnIndex = header.getColumnModel().getColumnIndexAtX(
                    e.getX());

            // カラムが無い位置の場合は何もしない
            if (viewColumnIndex == -1) {
                return;
            }
            // Converted to a model index because the user may have dragged the columns into a
            // different view order.
            int modelColumnIndex = header.getColumnModel().getColumn(
                    viewColumnIndex).getModelIndex();
            SortableTableModel model = (SortableTableModel) header.getTable().
                    getModel();

            // シングルクリックの場合のみ
            if (e.getClickCount() == 1 && modelColumnIndex != -1) {
				if (isEditable() && !table.isReadOnly()) {
				    // カラムを並び替える
				    model.toggleAndSort(modelColumnIndex);
				}
            }
        }
    }
    
    /**
     * True only when MessageBundles.getTargetName() is "P" or "Y". It does not depend on the
     * table, whose read-only flag callers check separately.
     */
    final boolean isEditable() {
        return MessageBundles.getTargetName().equals("P")
                || MessageBundles.getTargetName().equals("Y");
    }
}
