/*
 * Builds and runs the Swing internal frame that edits a requirement table. setup wraps the JTable
 * of the model-level table view in a scroll pane, adds this view as the JTable model's listener
 * and the presenter as a project-store listener, and creates the print context. Store events
 * reload the table and recompute row heights, which resizeTable and refreshRowHeights derive from
 * wrapped line counts in the text column. getStyleMap reads every row into ID/name/text lists
 * keyed by model element. The remaining methods fill popup submenus with open-diagram,
 * show-in-tree, reference and hyperlink items whose action strings carry an element ID or a
 * hyperlink index.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.model.EntityStoreEvent;
import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jmodel.HyperlinkHelper;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITableRowPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.RequirementPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities2;
import JP.co.obnevio.caddies.jomt.jutil.TextMetrics;
import JP.co.obnevio.caddies.jomt.jview.GridUIView;
import JP.co.obnevio.caddies.jomt.jview.IconFactory;
import JP.co.obnevio.caddies.jomt.jview.ElementNames;
import JP.co.obnevio.caddies.jomt.jview.TableEditorView;
import JP.co.obnevio.caddies.jomt.jview.RequirementTableHandler;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UBehavioralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.java.JUParameter;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.filechooser.FileSystemView;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.PopupMenuHandle;
import unnamed.Grid;
import unnamed.ComponentWrapper;
import unnamed.DiagramIcon;
import unnamed.IconData;
import unnamed.InternalFrameHandle;
import unnamed.Base;
import unnamed.IconWrapper;
import unnamed.IconHolder;
import unnamed.InternalFrameWrapper;
import unnamed.ColorPopupOwner;
import unnamed.TableGrid;
import unnamed.OrderedTableModel;
import unnamed.AbstractTextAreaCellEditor;
import unnamed.AbstractTextFieldCellEditor;
import unnamed.WrappingTextCellRenderer;

/**
 * 要件テーブルエディタ用 Swing ビューです。
 *
 */
public class RequirementTableView
    extends InternalFrameEditorBase
    implements RequirementTableHandler,
               ListSelectionListener,
               TableModelListener {
    
    /**
     * The model this view was built for. getStyleMap, resizeTable and refreshRowHeights read its
     * ID, name and text visibility flags, and these must match the columns tableView shows.
     */
    private UModelElementTable table;
    /**
     * Model-level table view created in setup for table; the other methods use its getTable()
     * JTable without a null check, so they require setup to have run first.
     */
    private JP.co.obnevio.caddies.jomt.jview.RequirementTableView tableView;

    
    /**
     * Used only to log a failed canonical-path lookup in addHyperlinkEntries.
     */
    private static final Logger logger =
        LoggerFactory.getLogger(RequirementTableView.class);

    
    /**
     * Font given to the table view in setup; countWrappedLines measures text with the text column
     * renderer's font, not with this one.
     */
    private static final Font DEFAULT_FONT =
        new Font("Dialog", Font.PLAIN, 12);


    /**
     * Assigns table, tableView, internalFrame and printHelper, so it must run before any other
     * method here. The frame is packed for layout and then resized to the size of the pane's
     * component, so the pane sets the final size; setStyleValue can only set the title once
     * internalFrame exists.
     */
    @Override
    public void setup(UModelElementTable table, Base pane) {
        this.table = table;
        TableEditorView presenter = getPresenter();

        InternalFrameHandle handle = createInternalFrame(pane);

        // The handle from createInternalFrame must be an InternalFrameWrapper, or this cast throws
        // ClassCastException.
        internalFrame = (JInternalFrame) ((InternalFrameWrapper) handle).unwrap();

        hideTitleBarIfConfigured();


        presenter.addComponent(handle);
        presenter.setSelectionType(1);
        presenter.setSelection(
            new JP.co.obnevio.caddies.golf.util.UIFactory(TableEditorView.getEditorResources()));

        internalFrame.getContentPane().setLayout(new BorderLayout());

        // getOptions in this class always returns an IconHolder, so this cast holds.
        internalFrame.setFrameIcon(((IconHolder) getOptions()).getImageIcon());

        //****************************
        //   テーブルエリア
        //****************************
        tableView = new JP.co.obnevio.caddies.jomt.jview.RequirementTableView(table);

        tableView.setFont(DEFAULT_FONT);

        // From here on tableChanged runs on every model change; reload adds the same listener
        // again.
        tableView.getTable().getModel().addTableModelListener(this);
        // With auto-resize off, each column keeps its preferred width. resizeTable and
        // refreshRowHeights use that width as the wrap width for the text column.
        tableView.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        tableView.getTable().setRowMargin(1);
        // 22 is also the per-row height that resizeTable and refreshRowHeights use when the text
        // column is hidden.
        tableView.getTable().setRowHeight(22);

        // 列の入れ替えは無効にする。

        tableView.getTable().getTableHeader().setReorderingAllowed(false);

        // The JTable is wrapped as a grid UI view and made the presenter's current view;
        // getMenuBuilder wraps the same JTable in a new TableGrid on each call.
        TableGrid adapter = new TableGrid(tableView.getTable());
        GridUIView view = new GridUIView(adapter);
        presenter.addUIView(view);
        presenter.setCurrentUIView(view);

        JScrollPane tableScroll = new JScrollPane(tableView.getTable());
        internalFrame.getContentPane().add("Center", tableScroll);
        internalFrame.pack();


        // The scroll pane, not the JTable, gets this view as its mouse listener.
        tableScroll.addMouseListener(this);

        //ここでサイズが決定する
        internalFrame.setSize(((JComponent) ((ComponentWrapper) pane).unwrap()).getSize());
        internalFrame.setVisible(true);

        tableView.revalidate();
        tableView.invalidate();

        // The title is built from the table's name and its namespace path; see setStyleValue.
        setStyleValue(table.getNameString(),ElementNames.toPath(table));
        

        
        // テーブルの表示が崩れないように、セルの上下の線が引かれていない場合
        // showGrid を強制的に true にする
        if (!tableView.getTable().getShowHorizontalLines() ||
            !tableView.getTable().getShowVerticalLines()) {
            tableView.getTable().setShowGrid(true);
        }





        // Aqua LAF を判定し、セルグリッドの色を変える
        if (MessageBundles.isUtilFlagOne()) {
            String id = UIManager.getLookAndFeel().getID();
            Color color = UIManager.getColor("Table.gridColor");

            if (id.startsWith("Aqua") || color == null) {
                color = Color.black;
            }

            tableView.getTable().setGridColor(color);
        }

        
        // The print context shares this JTable, so page counts follow the row heights that
        // refreshRowHeights sets.
        printHelper = new TablePrintContext(presenter, tableView.getTable());
        EntityStore store = AppState.projectContext.getProject().doc;
        // The presenter, not this view, is added as store listener. Registration is skipped when
        // the project has no store or when AppState.skipStoreRegistration is set.
        if(store!=null && !AppState.skipStoreRegistration) store.addEntityStoreListener(presenter);
        


    }
    /**
     * The delegate set up by the base class must be a TableEditorView.
     */
    private TableEditorView getPresenter() {
        return (TableEditorView) delegate;
    }
    /**
     * Reloads the table after a project change, then recomputes row heights. This order makes the
     * heights match the reloaded cells. The selection is restored by index: the row at the old
     * position is selected, whatever element it now shows.
     */
    @Override
    public void handleStoreEvent(EntityStoreEvent evt) {
        int row;
        
        row=tableView.getTable().getSelectedRow();
        
        tableView.updateTable();
        refreshRowHeights();
        
        tableView.getTable().getSelectionModel().setSelectionInterval(row,row);
    }
    /**
     * When a cell is being edited, the editor's value is written into the table, the text-field or
     * text-area editor is asked to push its update, and editing stops. When no cell is being
     * edited, getEditingRow returns -1 and nothing happens.
     */
    @Override
    public void repaint() {
        int selRow = tableView.getTable().getEditingRow();
        int selCol = tableView.getTable().getEditingColumn();

        //セルを編集中の場合の処理
        if (selRow != -1) {
            TableCellEditor editor = tableView.getTable().getCellEditor();
            Object newValue = editor.getCellEditorValue();

            tableView.getTable().setValueAt(newValue, selRow, selCol);

            if (editor instanceof AbstractTextFieldCellEditor) {
                ((AbstractTextFieldCellEditor) editor).requestUpdate();
            } else if (editor instanceof AbstractTextAreaCellEditor) {
                ((AbstractTextAreaCellEditor) editor).requestUpdate();
            }

            editor.stopCellEditing();
        }
    }
    /**
     * Adds this view to the current table model's listeners, the same registration that setup
     * makes.
     */
    @Override
    public void reload() {
        tableView.getTable().getModel().addTableModelListener(this);
    }
    /**
     * Sets the frame title to simpleName, " / " and the localized requirement-table label. The
     * namespace follows in brackets when fullName is not empty and the show_namespace setting is
     * on. For simpleName "Reqs" and fullName "P" that gives "Reqs / <label> [P]"; an empty
     * fullName leaves out the bracket part. fullName must not be null.
     */
    @Override
    public void setStyleValue(String simpleName,String fullName){
        StringBuilder name = new StringBuilder(simpleName);
        name.append(" / ");
        name.append(MessageBundles.getProjectViewProps().getProperty("uml.requirement_table.label"));
        
        if (!fullName.equals("") && AppState.settings.getBooleanOrDefault("diagram.editor.show_namespace")){
            name.append(" [");
            name.append(fullName);
            name.append("]");
        }
        internalFrame.setTitle(name.toString());

    }
    
    /**
     * Creates a new TableGrid wrapper on each call; all of them share the one JTable.
     */
    @Override
    public Grid getMenuBuilder() {
        return new TableGrid(tableView.getTable());
    }
    /**
     * The requirement table wrapped as a grid, as getMenuBuilder gives it.
     */
    public Grid getTableWrapper() {
        return getMenuBuilder();
    }
    /**
     * Creates a new icon holder for the requirement-table image on each call; setup casts the
     * result back to IconHolder.
     */
    @Override
    public IconData getOptions() {
        return new IconHolder(JomtUtilities2.getIcon("RequirementTable.gif"));
    }

    /**
     * モデルの追加、削除が発生した時の処理
     */
    @Override
    public void tableChanged(TableModelEvent tme) {
        tableView.getTable().repaint();
        internalFrame.setSize(internalFrame.getWidth(), internalFrame.getHeight());
    }


    /**
     * Selection changes are ignored.
     */
    @Override
    public void valueChanged(ListSelectionEvent lse) {

    }

    /**
     * Returns one entry per row: a list of the visible cell values in the column order ID, name,
     * text. A presentation cell adds its model ID, name or text; any other cell adds itself.
     * Columns are read by a running index j that grows only for visible columns, so with name
     * hidden and ID and text visible a row gives [modelId, text] from columns 0 and 1. The key is
     * the model of the first presentation cell in the row, cast to UClassifier. Rows with equal
     * keys overwrite each other, and the last row wins.
     */
    @Override
    public Map getStyleMap() {
        Map styleMap   = new HashMap();
        List myIDList = new ArrayList();
        int rowLength  = tableView.getTable().getRowCount();

        for (int i = 0; i < rowLength; i++) {
            int j = 0;
            List myList = new ArrayList();

            ITableRowPresentation presen = null;
            UClassifier classf = null;
            if (table.isIdVisible()) {
                Object idCell = tableView.getTable().getValueAt(i, j);
                if (idCell instanceof ITableRowPresentation) {
                    presen = (ITableRowPresentation)idCell;
                    myList.add(presen.getModelId());
                    // Only the first presentation cell in a row sets the key; later cells in the
                    // same row only add their values.
                    if (classf == null) {
                        classf = (UClassifier)presen.getModel();
                    }
                } else {
                    myList.add(idCell);
                }
                j++;
            }

            if (table.isNameVisible()) {

                Object nameCell = tableView.getTable().getValueAt(i, j);
                if (nameCell instanceof ITableRowPresentation) {
                    presen = (ITableRowPresentation)nameCell;
                    myList.add(presen.getName());
                    if (classf == null) {
                        classf = (UClassifier)presen.getModel();
                    }
                } else {
                    myList.add(nameCell);
                }
                j++;
            }

            if (table.isTextVisible()) {

                Object textCell = tableView.getTable().getValueAt(i, j);
                if (textCell instanceof ITableRowPresentation) {
                    presen = (ITableRowPresentation)textCell;
                    myList.add(presen.getText());
                    if (classf == null) {
                        classf = (UClassifier)presen.getModel();
                    }
                } else {
                    myList.add(textCell);
                }
                j++;
            }

            /*
             * 行の数だけ、（ID、名前、テキストをあわせた）Listが作成
             */
            if (classf != null) {
                styleMap.put(classf, myList);
                
            } else {
                // Each row without a presentation cell gets the same key, since nothing in this
                // loop changes what findUnmappedElement compares; the last such row keeps the
                // entry.
                styleMap.put(findUnmappedElement(), myList);
                
            }

        }
        
        return styleMap;
    }

    
    /**
     * Returns the first model, in the order of table.getPresentations(), that no row's
     * presentation cell refers to. Returns null when every presentation's model appears in some
     * row.
     */
    private UModelElement findUnmappedElement() {
        List presentationModels = collectPresentationModels(table);
        List rowElements = collectRowElements();

        for (int i = 0; i < presentationModels.size(); i++) {
            Object element = presentationModels.get(i);
            if (!rowElements.contains(element)) {
                return (UModelElement) element;
            }
        }
        return null;
    }

    
    private List collectPresentationModels(UModelElementTable table) {
        List result = new ArrayList();
        List presentations = table.getPresentations();
        for (int i = 0; i < presentations.size(); i++) {
            IUPresentation pre = (IUPresentation) presentations.get(i);
            result.add(pre.getModel());
        }
        return result;
    }

    
    /**
     * Gives at most one model per row: the first presentation cell among the visible columns is
     * taken, and continue moves on to the next row. Rows without any presentation cell add
     * nothing, so the result can be shorter than the row count.
     */
    private List collectRowElements() {
        List result = new ArrayList();
        int rowLength = tableView.getTable().getRowCount();

        for (int i = 0; i < rowLength; i++) {
            int j = 0;

            if (table.isIdVisible()) {
                Object idCell = tableView.getTable().getValueAt(i, j);
                if (idCell instanceof ITableRowPresentation) {
                    ITableRowPresentation presen = (ITableRowPresentation) idCell;
                    result.add(presen.getModel());
                    continue;
                }
                j++;
            }

            if (table.isNameVisible()) {
                Object nameCell = tableView.getTable().getValueAt(i, j);
                if (nameCell instanceof ITableRowPresentation) {
                    ITableRowPresentation presen = (ITableRowPresentation) nameCell;
                    result.add(presen.getModel());
                    continue;
                }
                j++;
            }

            if (table.isTextVisible()) {

                Object textCell = tableView.getTable().getValueAt(i, j);
                if (textCell instanceof ITableRowPresentation) {
                    ITableRowPresentation presen = (ITableRowPresentation) textCell;
                    result.add(presen.getModel());
                    continue;
                }
                j++;
            }
        }

        return result;
    }
    
    /**
     * Popup menus are built once per menuID and kept in the presenter's cache; later calls return
     * the cached menu. An ID that the selection has no string for returns null and is not cached,
     * so it is looked up again on the next call.
     */
    @Override
    public PopupMenuHandle getPopupMenu(String menuID) {
        TableEditorView presenter = this.getPresenter();
        ColorPopupOwner popup = (ColorPopupOwner)presenter.getCache().get(menuID);
        if (popup == null) {
            if (presenter.getSelection().getString(menuID) == null) {
                return null;
            }
            popup = new ColorPopupOwner(presenter.getSelection().createPopupMenu(menuID));
            presenter.getCache().put(menuID, popup);
        }
        return popup;
    }
    /**
     * Replaces the submenu contents with one open-diagram item per distinct presentation of a
     * requirement classifier, counting only table-row presentations and RequirementPresentations.
     * Any other element, or a classifier that is not a requirement, leaves the submenu empty; null
     * arguments leave it untouched.
     */
    @Override
    public void updateMenuItem(UModelElement me, JMenuItem menuItem) {
        if (me == null || menuItem == null) {
            return;
        }

        menuItem.removeAll();

        UClassifier classifier = null;
        List presens = new ArrayList();
        if (me instanceof UClassifier &&
            ERModelUtils.isRequirement((UClassifier)me)) {
            classifier = (UClassifier)me;

            for (IUPresentation p : (List<IUPresentation>)classifier.getPresentations()) {
                if ((p instanceof ITableRowPresentation || p instanceof RequirementPresentation) &&
                    !presens.contains(p)) {
                    presens.add(p);
                }
            }

            for (IUPresentation presen : (List<IUPresentation>)presens) {
                addOpenDiagramItem(presen, menuItem);
            }
        }
    }
    
    /**
     * Clears the submenu and adds a show-in-tree item for me. For a classifier it then adds one
     * reference item per element of getTypeInv that is a feature, or per parameter of a behavioral
     * feature. A parameter is mapped to its owning feature, so two parameters of one feature add
     * two identical items. A parameter without a feature, or any other element type, adds nothing.
     */
    @Override
    public void initMenuItem(UModelElement me, JMenuItem menuItem) {
        if (me == null || menuItem == null) {
            return;
        }

        menuItem.removeAll();

        addShowInTreeItem(me, menuItem);

        if (!(me instanceof UClassifier)) {
            return;
        }

        // 参照ツリー
        UClassifier classifier = (UClassifier)me;
        List typeInv = classifier.getTypeInv();
        for (int i = 0; i < typeInv.size(); i++) {
            UModelElement element = (UModelElement)typeInv.get(i);
            if (element instanceof UFeature) {
                addReferItem(element, menuItem);
            } else if (element instanceof JUParameter) {
                JUParameter param = (JUParameter)element;
                UBehavioralFeature feature = param.getBehavioralFeature();
                if (feature != null) {
                    addReferItem(feature, menuItem);
                }
            }
        }
    }
    
    /**
     * The action string is "OpenDiagram%" plus the presentation ID. The label and icon come from
     * the presentation's diagram, which must not be null.
     */
    private void addOpenDiagramItem(IUPresentation presen, JMenuItem menu) {
        String actionString = "OpenDiagram%" + presen.getId();
        DiagramIcon icon = AppState.widgetFactory.createDiagramIcon(presen.getDiagram());
        menu.add(JP.co.obnevio.caddies.golf.util.UIFactory.createActionMenuItem(
            presen.getDiagram().getNameString(), actionString, icon));
    }
    /**
     * The action string is "ShowInStructTree%" plus the element ID, and the label is the element's
     * name.
     */
    private void addShowInTreeItem(UModelElement me, JMenuItem menu) {
        String actionString = "ShowInStructTree%" + me.getId();
        IconWrapper icon = new IconWrapper(IconFactory.getElementIcon(me));
        menu.add(JP.co.obnevio.caddies.golf.util.UIFactory.createActionMenuItem(
            me.getNameString(), actionString, icon));
    }
    /**
     * Uses the same action string as addShowInTreeItem for the given element. Only the label
     * differs: the localized type-reference suffix follows the name.
     */
    private void addReferItem(UModelElement me, JMenuItem menu) {
        String actionString = "ShowInStructTree%" + me.getId();
        IconWrapper icon = new IconWrapper(IconFactory.getElementIcon(me));
        menu.add(JP.co.obnevio.caddies.golf.util.UIFactory.createActionMenuItem(
        me.getNameString() + MessageBundles.getProjectViewProps().getProperty(
            "projectview.popupmenu.item.search_all_related_diagram.type_refer.label"),
        actionString, icon));
    }
    /**
     * Fixes every column at its preferred width and sizes the JTable to the sum of those widths.
     * When the text column is hidden, the height is the row count times 22. Otherwise each row's
     * height is recomputed from the wrapped line count of its text, and the JTable height is the
     * sum of those heights. Auto-resize is off (see setup), so the widths stay as set.
     */
    public void resizeTable() {
        int totalWidth = 0;

        for (int i = 0; i < tableView.getTable().getColumnCount(); i++) {
            TableColumn tableC = tableView.getTable().getColumnModel().getColumn(i);

            int w = tableC.getPreferredWidth();
            tableC.setWidth(w);

            totalWidth += w;
        }

        // For example, 10 rows with the text column hidden give a height of 220.
        if (!table.isTextVisible()) {
            int totalHeight = tableView.getTable().getRowCount() * 22;

            tableView.getTable().setSize(totalWidth, totalHeight);
            return;
        }

        int columnNum = getTextColumnIndex();
        TableColumn textColumn = tableView.getTable().getColumnModel().getColumn(columnNum);
        int columnWidth = textColumn.getPreferredWidth();
        int totalColHeight = 0;

        for (int index = 0; index < tableView.getTable().getRowCount(); index++) {
            TableCellRenderer renderer =
                tableView.getTable().getColumnModel().getColumn(columnNum).getCellRenderer();

            // The renderer is the same for every row. If the text column has no wrapping renderer,
            // every row is skipped and the height set below is 0.
            if (!(renderer instanceof WrappingTextCellRenderer)) {
                continue;
            }

            int rowHeight = ((WrappingTextCellRenderer)renderer).getLineHeight();

            // The model is read with view column indices. Column reordering is disabled in setup,
            // which keeps those indices the same in view and model.
            OrderedTableModel model = (OrderedTableModel)tableView.getTable().getModel();
            ITableRowPresentation myPresen =
                (ITableRowPresentation)model.getValueAt(index, columnNum);

            // The cell in the text column must be a presentation whose text is not null.
            String text = myPresen.getText();
            int lineCounter = countWrappedLines(text, columnWidth, columnNum);

            int height;
            // Example: line height 15 and 3 counted lines give 15 * 3 + 4 = 49; empty text still
            // gets one line, 19.
            if (text.length() == 0 || lineCounter <= 0) {
                height = rowHeight + 4;
            } else {
                height = rowHeight * lineCounter + 4;
            }

            // Only changed heights are set, because each setRowHeight call makes the JTable lay
            // out and repaint again.
            if (tableView.getTable().getRowHeight(index) != height) {
                tableView.getTable().setRowHeight(index, height);
            }

            totalColHeight += height;

        }

        tableView.getTable().setSize(totalWidth, totalColHeight);
    }
    /**
     * The text column follows the visible ID and name columns, so its index is the count of those
     * that are visible: 0, 1 or 2.
     */
    private int getTextColumnIndex() {
        int columnNum = 0;

        if (table.isIdVisible()) {
            columnNum++;
        }
        if (table.isNameVisible()) {
            columnNum++;
        }

        return columnNum;
    }
    /**
     * Counts display lines as the newline count plus one. It then adds, for each line wider than
     * columnWidth, that line's width divided by columnWidth using integer division. For example, a
     * 250-pixel line in a 100-pixel column adds 2 more lines.
     */
    private int countWrappedLines(String text, int columnWidth, int modelIndex) {
        String[] lines = text.split("\n");
        int lineCounter = lines.length;
        char[] chars = text.toCharArray();
        int breaks = 0;

        for (int j = 0; j < chars.length; j++) {
            if (chars[j] == "\n".toCharArray()[0]) {
                breaks++;
            }
        }

        // split drops trailing empty strings, so lines.length can be less than breaks + 1; this
        // step sets lineCounter to exactly breaks + 1. For "a\n\n", lines has length 1 and breaks
        // is 2, which gives 3.
        lineCounter += (breaks + 1) - lines.length;

        // The text column's renderer must be a WrappingTextCellRenderer. A column width of 0 makes
        // the division below throw ArithmeticException for any line with a positive width.
        Font textFont =
            ((WrappingTextCellRenderer)tableView.getTable().getColumnModel().getColumn(
                modelIndex).getCellRenderer()).getFont();
        for (int k = 0; k < lines.length; k++) {
            int width = (int) TextMetrics.measureWidth(textFont, lines[k]);

            if (width > columnWidth) {
                lineCounter += width / columnWidth;
            }
        }

        return lineCounter;
    }
    
    /**
     * Recomputes row heights as resizeTable does, but leaves the column widths alone and keeps the
     * JTable's current width. With the text column hidden, it sets the height to the row count
     * times 22 and the width to totalWidth, which is still 0 here. Unlike resizeTable, it casts
     * the renderer without a type check, so the text column must have a WrappingTextCellRenderer.
     */
    @Override
    public void refreshRowHeights(){
        
        int columnNum, height, rowHeight;
        int columnWidth, lineCounter, totalHeight = 0, totalWidth = 0;
        TableCellRenderer renderer;

        if (!table.isTextVisible()) {
            totalHeight = tableView.getTable().getRowCount() * 22;

            tableView.getTable().setSize(totalWidth, totalHeight);
            return;
        }

        columnNum = getTextColumnIndex();
        TableColumn textColumn = tableView.getTable().getColumnModel().getColumn(columnNum);
        columnWidth = textColumn.getPreferredWidth();
        renderer = tableView.getTable().getColumnModel().getColumn(columnNum).getCellRenderer();

        for (int i = 0; i < tableView.getTable().getRowCount(); i++) {
            rowHeight = ((WrappingTextCellRenderer)renderer).getLineHeight();

            OrderedTableModel model = (OrderedTableModel)tableView.getTable().getModel();
            ITableRowPresentation myPresen =
                (ITableRowPresentation)model.getValueAt(i, columnNum);

            String text = myPresen.getText();
            lineCounter = countWrappedLines(text, columnWidth, columnNum);

            if (text.length() == 0 || lineCounter <= 0) {
                height = rowHeight + 4;
            } else {
                height = rowHeight * lineCounter + 4;
            }

            if (tableView.getTable().getRowHeight(i) != height) {
                tableView.getTable().setRowHeight(i, height);
            }

            totalHeight += height;
        }

        tableView.getTable().setSize(tableView.getTable().getWidth(), totalHeight);
        
        
    }
    /**
     * Rebuilds the hyperlink submenu of the given popup from owner's hyperlinks; a null popup, or
     * a popup without the hyperlink item, changes nothing. Diagram owners and other owners differ
     * only in the action string of the edit item. The popup must be a ColorPopupOwner wrapping a
     * JPopupMenu.
     */
    @Override
    public void registerObserver(IExObservable owner, PopupMenuHandle popup){
        if(popup==null)return;
        JPopupMenu popup2= (JPopupMenu)((ColorPopupOwner)popup).unwrap();
        List list =HyperlinkHelper.collectHyperlinks(owner);
        
        JMenuItem menuItem =JP.co.obnevio.caddies.golf.util.UIFactory.findMenuItem(
                popup2.getSubElements(),
                "diagramview.popupmenu.hyperlink");

        if (menuItem != null) {
            menuItem.removeAll();
            
            if (owner instanceof UDiagram) {
                addHyperlinkItems(list, menuItem);
            } else {
                addModelHyperlinkItems(list, menuItem);
            }
        }
        
    }
    /**
     * After the link entries, adds an edit item with action "HyperlinkInfoForDgm" below a
     * separator, unless the presenter's model element is read-only. parent must be a JMenu so that
     * it can take the separator.
     */
    private void addHyperlinkItems(List hyperlinks, JMenuItem parent) {
        addHyperlinkEntries(hyperlinks, parent);

        if (getPresenter().getModelElement().isReadOnly()) {
            return;
        }

        JMenu menu = (JMenu) parent;
        menu.addSeparator();
        JMenuItem editItem =JP.co.obnevio.caddies.golf.util.UIFactory.createActionMenuItem(
                localize(
                        "diagramview.popupmenu.edit_hyperlink.label"),
                "HyperlinkInfoForDgm", null);
        parent.add(editItem);
    }
    /**
     * Same as addHyperlinkItems but for owners that are not diagrams, with the edit action
     * "HyperlinkInfoFromDgm".
     */
    private void addModelHyperlinkItems(List hyperlinks, JMenuItem parent) {
        addHyperlinkEntries(hyperlinks, parent);

        if (getPresenter().getModelElement().isReadOnly()) {
            return;
        }

        JMenu menu = (JMenu) parent;
        menu.addSeparator();
        JMenuItem editItem =JP.co.obnevio.caddies.golf.util.UIFactory.createActionMenuItem(
                localize(
                        "diagramview.popupmenu.edit_hyperlink.label"),
                "HyperlinkInfoFromDgm", null);
        parent.add(editItem);
    }
    /**
     * Adds one item per hyperlink in list order, with action "OpenHyperlinkFromDgm%" plus the
     * link's index in hyperlinks. An empty list adds a single disabled "none" item instead.
     */
    private void addHyperlinkEntries(List hyperlinks, JMenuItem parent) {
        List names = new ArrayList(0);
        List icons = new ArrayList(0);
        boolean link = hyperlinks.size() > 0;

        for (int i = 0; i < hyperlinks.size(); i++) {
            Hyperlink hyperlink = (Hyperlink) hyperlinks.get(i);
            Icon icon = null;

            String type = hyperlink.getType();
            // A file link's icon is the system icon of path + separator + name, used only when the
            // canonical file is readable. A failed canonicalization is logged and leaves the icon
            // null.
            if (type.equals("file")) {
                String filePath = hyperlink.getPath() +
                        System.getProperty("file.separator") + hyperlink.getName();

                File file = new File(filePath);
                File cFile = null;
                try {
                    cFile = file.getCanonicalFile();
                } catch (IOException e) {
                    logger.error("error has occurred.", e);
                }
                if (cFile != null && cFile.canRead()) {
                    FileSystemView fv = FileSystemView.getFileSystemView();
                    icon = fv.getSystemIcon(cFile);
                }
            } else if (type.equals("url")) {
                icon = IconFactory.browserIcon();
            } else if (type.equals("model")) {
                // A presentation target gets a mind-map topic icon, an object or classifier-role
                // icon, or its model's icon. A target that is itself a model element gets that
                // element's icon; this test comes last, so it wins if both tests match. Link types
                // other than file, url and model keep a null icon.
                IExObservable target = hyperlink.getExObservable();
                
                if (target instanceof UPresentation) {
                    if (target instanceof IMMTopicPresentation) {
                        icon = IconFactory.mindmapTopicIcon();
                    } else if (target instanceof IObjectPresentation){                        
                        // An object on a diagram whose type is exactly "Collaboration Diagram"
                        // gets the object icon; every other diagram type gets the classifier-role
                        // icon.
                        if(((IObjectPresentation)target).getDiagram().getDiagramType().equals("Collaboration Diagram")){                        
                            icon = IconFactory.objectIcon();
                        }else{
                            icon = IconFactory.classifierRoleIcon();
                        }                        
                    } else { 
                        icon = IconFactory.getElementIcon(((UPresentation)target).getModel());
                    }
                }
                
                if (target instanceof UModelElement) {                    
                    icon = IconFactory.getElementIcon((UModelElement)target);
                }
            }
            
            names.add(HyperlinkHelper.getDisplayText(hyperlink));
            icons.add(icon);
        }
        
        if (link) {
            for (int i = 0; i < hyperlinks.size(); i++) {
                String mi = (String) names.get(i);
                String action = "OpenHyperlinkFromDgm%" + i;
                JMenuItem item = JP.co.obnevio.caddies.golf.util.UIFactory.createActionMenuItem(
                        mi, action, new IconWrapper((Icon)icons.get(i)));
                parent.add(item);
            }
        } else {
            parent.add(createNoneItem());
        }
    }
    

    /**
     * Looks keys up in the diagram editor properties, not in the project view properties used for
     * the title and the reference labels.
     */
    protected static String localize(String key) {
        return MessageBundles.getDiagramEditorProps().
                getProperty(key);
    }
    /**
     * Disabled placeholder shown when an owner has no hyperlinks.
     */
    protected JMenuItem createNoneItem() {
        JMenuItem none = new JMenuItem(localize(
                "diagramview.popupmenu.none.label"));
        none.setEnabled(false);
        return none;
    }
}
