/*
 * Swing panel with a sortable table listing the current project's diagrams and, optionally, its
 * use cases that carry a description tag. collectItems walks the project's entities and applies
 * the filter and the show flags. createRows turns each item into one row, in either a three-column
 * simple layout (name, kind icon, parent) or a four-column full layout with a leading "C" column
 * and a kind text. The constructor builds the table once; refresh later recomputes the rows and
 * writes them into the existing model by column label. The selection helpers read the element
 * object back out of the name column.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.ElementValidityChecker;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities2;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.awt.BorderLayout;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JScrollPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.RowHeightTable;
import unnamed.SortableTableModel;

/**
 * 図と記述付きユースケースを一覧表示するパネル。
 */
public class DiagramListPanel extends AbstractSelectionView {

    /**
     * kind header label.
     */
    protected static final String kindHeaderLabel = localize("projectview.table.header.kind.label");
    
    /**
     * parent header label.
     */
    protected static final String parentHeaderLabel = localize("projectview.table.header.parent.label");

    // 表示要素フラグ
    private boolean showMatrixDiagrams;
    /**
     * When false, use cases are skipped entirely, even those with a description tag.
     */
    private boolean showUseCases;
    /**
     * When false, diagrams that are model element tables are left out of the list.
     */
    private boolean showTables;

    /**
     * ログ出力用ユーティリティ.
     */
    private static final Logger logger = LoggerFactory.getLogger(DiagramListPanel.class);

    /**
     * The three show flags must be set before a table builder runs, because the builders call
     * createRows, which reads them through collectItems.
     */
    public DiagramListPanel(
            boolean simple, boolean matrix, boolean usecase, boolean table) {
        showMatrixDiagrams = matrix;
        showUseCases = usecase;
        showTables = table;
        setLayout(new BorderLayout());

        // The simple flag picks both the column set and the row layout, so the layout chosen here
        // has to match the one later given to refresh.
        if (simple) {
            buildSimpleTable(simple);
        } else {
            buildFullTable(simple);
        }

        // Both builders assign the table field, so the scroll pane wraps whichever table was just
        // built.
        this.scrollPane = new JScrollPane(this.table);
        add(BorderLayout.CENTER, this.scrollPane);
    }

    /**
     * Three columns: the row layout from createRows(3, true) puts the element, the kind icon and
     * the parent name at indices 0, 1 and 2.
     */
    private void buildSimpleTable(boolean simple) {
        String[] cn = new String[3];
        cn[0] = nameColumnName;
        cn[1] = kindHeaderLabel;
        cn[2] = parentHeaderLabel;
        this.columnNames = cn;
        Object[][] data = createRows(columnNames.length, simple);
        tableModel = new SortableTableModel(data, columnNames);
        // Unlike the full table, this one gets no list selection listener, so selection changes
        // here do not reach this panel's listener.
        table = JomtUtilities.getTooltipedTable();
        table.setModel(tableModel);
        table.setShowGrid(true);
        table.getColumnModel().setColumnMargin(0);
        // The kind column only holds an icon, so its width is capped at 40.
        table.getColumn(kindHeaderLabel).setPreferredWidth(40);
        table.getColumn(kindHeaderLabel).setMaxWidth(40);
        table.setRowSelectionAllowed(true);
        // Rows start sorted by name; refresh applies the same sort again after rewriting them.
        tableModel.sortByColumn(findColumnIndex(table, nameColumnName));
        table.setName("diagramtable");
        table.getTableHeader().addMouseListener(this);
    }

    /**
     * Four columns: createRows(4, false) yields false, the element, the kind text and the parent
     * name.
     */
    private void buildFullTable(boolean simple) {
        String[] cn = new String[4];
        // The leading "C" column gets the Boolean false that createRows puts first in each
        // full-layout row.
        cn[0] = "C";
        cn[1] = nameColumnName;
        cn[2] = kindHeaderLabel;
        cn[3] = parentHeaderLabel;
        this.columnNames = cn;
        Object[][] data = createRows(columnNames.length, simple);
        tableModel = new SortableTableModel(data, columnNames);
        // This table is built directly on the model, while the simple table is created first and
        // has the model set afterward.
        table = new RowHeightTable(tableModel);
        table.setShowGrid(true);
        table.getColumnModel().setColumnMargin(0);
        // C column.
        table.getColumn("C").setMaxWidth(30);
        table.getColumn(kindHeaderLabel).setPreferredWidth(130);
        table.getColumn(kindHeaderLabel).setMaxWidth(200);

        table.setRowSelectionAllowed(true);
        tableModel.sortByColumn(findColumnIndex(table, nameColumnName));
        table.getTableHeader().addMouseListener(this);
        // Selection events from the full table come back to this panel's listSelection handling.
        table.getSelectionModel().addListSelectionListener(this);
    }

    /**
     * Finds the icon class by reflection: the class name is read from a property, the class is
     * created through its no-argument constructor and its getIconFor(UDiagram) is called. Each
     * reflective failure is logged and the method returns null, so the icon cell of that row is
     * left empty.
     */
    protected ImageIcon getDiagramIcon(UDiagram diagram) {
        Object icon = null;
        try {
            Class clazz = Class.forName(MessageBundles.getJudeProps().getString("jude.get_icon_util"));
            icon = clazz.getMethod("getIconFor", new Class[] {UDiagram.class}).invoke(
                clazz.newInstance(), new Object[] {diagram});
        } catch (InstantiationException e) {
            logger.error("error has occurred.", e);
        } catch (IllegalArgumentException e) {
            logger.error("error has occurred.", e);
        } catch (IllegalAccessException e) {
            logger.error("error has occurred.", e);
        } catch (InvocationTargetException e) {
            logger.error("error has occurred.", e);
        } catch (ClassNotFoundException e) {
            logger.error("error has occurred.", e);
        } catch (SecurityException e) {
            logger.error("error has occurred.", e);
        } catch (NoSuchMethodException e) {
            logger.error("error has occurred.", e);
        }
        return (ImageIcon) icon;
    }

    /**
     * Returns null instead of an empty array when nothing is collected; refresh checks for this
     * and clears the model. Each row has col cells, and column j is advanced as cells are filled,
     * so the parent name always lands in the last cell.
     */
    private Object[][] createRows(int col, boolean simple) {
        List items = collectItems();
        if (items == null || items.size() == 0) {
            return (Object[][])null;
        }
        // collectItems returns only UDiagram and UUseCase objects, so one of the two branches
        // below fills each row.
        Object[][] data = new Object[items.size()][col];
        int i = 0;
        for (Iterator iterator = items.iterator(); iterator.hasNext(); i++) {
            int j = 0;
            Object obj = iterator.next();
            if (obj instanceof UDiagram) {
                UDiagram diagram = (UDiagram) obj;
                // Example in simple mode for a diagram: [diagram, icon, "pkg::sub"]; in full mode:
                // [false, diagram, type name, "pkg::sub"].
                if (simple) {
                    data[i][j++] = diagram;
                    data[i][j++] = getDiagramIcon(diagram);
                } else {
                    data[i][j++] = false;
                    data[i][j++] = diagram;
                    data[i][j++] = ObjectTypeNameFactory.getTypeOfElement(diagram, false);
                }
                // A diagram's parent is taken from its simple-UML wrapper, while a use case's
                // parent is its namespace.
                SimpleDiagram sd = (SimpleDiagram) SimpleUmlUtil.getSimpleUml(diagram);
                data[i][j] = getQualifiedName(sd.getParent());
            } else if (obj instanceof UUseCase) {
                UUseCase uuc = (UUseCase) obj;
                if (simple) {
                    data[i][j++] = uuc;
                    data[i][j++] = JomtUtilities2.getIconForUseCaseDescription();
                } else {
                    data[i][j++] = false;
                    data[i][j++] = uuc;
                    data[i][j++] = MessageBundles.getProjectViewProps().getString("uml.usecase_description.label");
                }
                data[i][j] = getQualifiedName(uuc.getNamespace());
            }

        }
        return data;
    }

    /**
     * Goes through the entities of the current project's document in iteration order; sorting
     * happens later in the table model.
     */
    private List collectItems() {
        List list = new ArrayList();
        // 現在のプロジェクト内の図と、記述を持つユースケースを集める。
        for (Iterator iterator = AppState.projectContext.getCurrentProject().doc.getEntityIterator(); iterator.hasNext(); ) {
            Object obj = iterator.next();
            // A diagram must pass the global filter and then survive the matrix and table flags;
            // any other diagram kind is kept once the filter accepts it.
            if (obj instanceof UDiagram) {
                // 図要素
                if (ElementValidityChecker.getFilterManager().accepts(obj)) {
                    // 有効
                    if ((obj instanceof UMatrixDiagram && !showMatrixDiagrams)
                            || (obj instanceof UModelElementTable && !showTables)) {
                        continue;
                    }
                    list.add(obj); // 有効
                }
            } else if (obj instanceof UUseCase && showUseCases) {
                // Only use cases with a description tag are listed; the rest are skipped even when
                // showUseCases is true.
                UUseCase uuc = (UUseCase) obj;
                if (findDescriptionTag(uuc) != null) {
                    list.add(uuc);
                }
            }

        }
        return list;
    }

    /**
     * Returns the first tagged value whose tag body and value body are both "create_description",
     * or null if there is none.
     */
    private UTaggedValue findDescriptionTag(UUseCase uuc) {
        for (Iterator it = uuc.getTaggedValue().iterator(); it.hasNext();) {
            UTaggedValue tagged = (UTaggedValue) it.next();
            if ("create_description".equals(
                    tagged.getTag().body)
                    && "create_description".equals(
                            tagged.getValue().getBody())) {
                return tagged;
            }
        }
        return null;
    }

    /**
     * 一覧の内容を作り直す。
     * @param simple
     */
    void refresh(boolean simple) {
        // Only the length of this array is used, to size the rows at 3 for simple or 4 for full.
        String[] cn = {
                nameColumnName,
                kindHeaderLabel,
                parentHeaderLabel};
        // The row width has to match the layout createRows produces for the same simple flag, or
        // the cells read below would be out of range.
        int keCol = simple ? cn.length : cn.length + 1;
        // Offset of the element cell in a row: 0 in simple rows, 1 in full rows, where the leading
        // false comes first.
        int off = simple ? 0 : 1;
        Object[][] data = createRows(keCol, simple);
        // An empty project clears every row instead of writing a zero-length array.
        if (data == null) {
            this.tableModel.setNumRows(0);
            return;
        }
        this.tableModel.setNumRows(data.length);
        // Target columns are looked up by header label, so the writes go to the right place even
        // if the column order differs from the row layout.
        int NAME_COL = findColumnIndex(table, nameColumnName);
        int KIND_COL = findColumnIndex(table, kindHeaderLabel);
        int PARENT_COL = findColumnIndex(table, parentHeaderLabel);
        // Example with off = 1 and row [false, d, "Kind", "pkg"]: d goes to the name column,
        // "Kind" to kind and "pkg" to parent. The "C" cell is not rewritten.
        for (int i = 0; i < data.length; i++) {
            table.setValueAt(data[i][off], i, NAME_COL);
            table.setValueAt(data[i][off + 1], i, KIND_COL);
            table.setValueAt(data[i][off + 2], i, PARENT_COL);
        }
        // The selection is cleared before re-sorting, since old row indices no longer refer to the
        // same elements.
        table.clearSelection();
        tableModel.sortByColumn(findColumnIndex(table, nameColumnName));
    }

    /**
     * 指定されたy座標の行を選択する。
     * @param y
     */
    public void selectRow(int y) {
        // Converts a pixel offset into a row index; indices at or beyond the row count are
        // ignored, so the selection stays unchanged.
        int row = rowForY(y);
        if (row >= 0 && row < table.getRowCount()) {
            table.setRowSelectionInterval(row, row);
        }
    }

    /**
     * Integer division by the fixed row height: with a height of 16, y = 40 gives row 2 and y = 0
     * to 15 gives row 0.
     */
    private int rowForY(int y) {
        return y / table.getRowHeight();
    }

    /**
     * Returns the element object stored in the name column for the lead selected row, or null when
     * nothing is selected or no such column exists.
     */
    public Object getSelectedValue() {
        int row = table.getSelectedRow();
        int col = findColumnIndex(table, nameColumnName);
        if (row == -1 || col == -1) {
            return null;
        }
        return table.getValueAt(row, col);
    }

    /**
     * Returns one name-column value per selected row, in the order the table reports the rows;
     * with no selection the list is empty.
     */
    public List getSelectedValues() {
        List list = new ArrayList();
        int rows[] = table.getSelectedRows();
        int col = findColumnIndex(table, nameColumnName);
        for (int i = 0; i < rows.length; i++) {
            list.add(table.getValueAt(rows[i], col));
        }

        return list;
    }

    /**
     * テーブルの行データをすべて破棄する。
     */
    public void registerRules() {
        // Empties the model's backing row vector in place, leaving the columns and the table
        // itself in place.
        Vector dataVector = ((SortableTableModel) getTable()
                .getModel()).getDataVector();
        dataVector.clear();
    }

}
