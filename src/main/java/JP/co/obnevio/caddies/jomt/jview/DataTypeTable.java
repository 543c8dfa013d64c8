/*
 * Shows one ER data type per row across six columns (name, length, precision, default length,
 * description and project default) and tracks which row is the project default. setRow writes a
 * row from a UClassifier and stores the classifier itself in the name column, so getDataTypeAt and
 * findRowOf can read it back. Columns are located by header text through findColumn, so the six
 * resolved headers must differ. The default is held both as Boolean cells in the last column and
 * as defaultRowIndex; onSelectionChanged, updateDefaultRow, setDefaultRow and setClassifiers each
 * update one or both of these.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.er.util.ERUtilities;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;

import unnamed.RowHeightTable;

public class DataTypeTable
    extends RowHeightTable {

    /**
     * Headers are resolved once, when the class is loaded, and fall back to the property key when
     * no label exists.
     */
    private static final String nameHeader = resolveLabel(
        "er_datatype.table.header.datatype_name.label");
    static final String lengthHeader = resolveLabel(
        "er_datatype.table.header.length.label");
    static final String precisionHeader = resolveLabel(
        "er_datatype.table.header.precision.label");
    private static final String defaultLengthHeader = resolveLabel(
        "er_datatype.table.header.default_length.label");
    private static final String descriptionHeader = resolveLabel(
        "er_datatype.table.header.description.label");
    private static final String projectDefaultHeader = resolveLabel(
        "er_datatype.table.header.project_default_type.label");

    /**
     * A single combo of three NamedItem entries serves as the editor for both length and
     * precision.
     */
    JComboBox typeCombo;

    TableColumnModel columnModel;
    /**
     * Maps a classifier to a String array whose indexes 1 and 2 DataTypeDialog.applyChanges writes
     * to the model.
     */
    Map pendingValues = new HashMap();
    /**
     * Index of the row marked as project default. It can lag behind the checkmarks, as explained
     * at updateDefaultRow.
     */
    int defaultRowIndex;
    private boolean projectDefaultOnly = false;

    public DataTypeTable() {
        Object colModel = null;
        String[] header = {
            nameHeader,
            lengthHeader,
            precisionHeader,
            defaultLengthHeader,
            descriptionHeader,
            projectDefaultHeader};

        typeCombo = new JComboBox();
        // Each item pairs an ERUtilities key with a localized label; findComboItem matches stored
        // model values against these keys.
        typeCombo.addItem(new NamedItem(this, ERUtilities.NONE,
            resolveLabel("er_datatype.table.combo.item.none.label")));
        typeCombo.addItem(new NamedItem(this, ERUtilities.OPTIONAL,
            resolveLabel("er_datatype.table.combo.item.optional.label")));
        typeCombo.addItem(new NamedItem(this, ERUtilities.REQUIRED,
            resolveLabel("er_datatype.table.combo.item.required.label")));
        typeCombo.setEditable(true);
        DefaultCellEditor typeComboEditor = new DefaultCellEditor(typeCombo);
        // The model starts with no rows; setClassifiers or appendRow sizes it later.
        setModel(new ReadOnlyDataTypeTableModel(this, (Object[][]) null, header));
        getSelectionModel().setSelectionMode(
            ListSelectionModel.SINGLE_SELECTION);

        columnModel = getColumnModel();
        // Columns 0 to 4 use the highlight renderer. Column 5 is drawn and edited as a radio
        // button.
        for (int i = 0; i < 5; i++) {
            columnModel.getColumn(i).setCellRenderer(
                new HighlightRowRenderer(this));
        }
        columnModel.getColumn(5).setCellRenderer(new RadioButtonRenderer());
        // Columns 1 and 2 share the same editor instance and combo.
        columnModel.getColumn(1).setCellEditor(typeComboEditor);
        columnModel.getColumn(2).setCellEditor(typeComboEditor);
        columnModel.getColumn(5).setCellEditor(new RadioButtonCellEditor());

        columnModel.getColumn(0).setPreferredWidth(150);
        columnModel.getColumn(1).setPreferredWidth(20);
        columnModel.getColumn(2).setPreferredWidth(20);
        columnModel.getColumn(3).setPreferredWidth(20);
        columnModel.getColumn(5).setPreferredWidth(40);

        typeCombo.addActionListener(new ComboSelectionListener(this));
    }

    public Map getPendingValues() {
        return pendingValues;
    }

    /**
     * setRowCount drops surplus rows or adds empty ones, and every remaining row is then
     * overwritten. defaultRowIndex changes only when an item equals the current default, so with
     * no match it keeps its old value.
     */
    public void setClassifiers(List classifierList) {

        ((DefaultTableModel) getModel()).setRowCount(classifierList.size());

        int i = 0;
        for (Iterator iter = classifierList.iterator(); iter.hasNext(); i++) {
            UClassifier item = (UClassifier) iter.next();
            if (item.equals(ModelQueries.getERDataTypeOrDefault(projectDefaultOnly))) {
                defaultRowIndex = i;
            }
            setRow(item, i);
        }

    }

    /**
     * Length and precision are stored as NamedItem objects, or null when the model value matches
     * no combo key. The default tick is true when the name equals the default type's name.
     */
    public void setRow(UClassifier datatype, int row) {
        SimpleClassifier datatypeSimpleUml =
            (SimpleClassifier)SimpleUmlUtil.getSimpleUml(datatype);
        setValueAt(datatype, row, findColumn(nameHeader));
        setValueAt(findComboItem(datatypeSimpleUml.getERDataTypeLength()),
            row, findColumn(lengthHeader));
        setValueAt(findComboItem(datatypeSimpleUml.getERDataTypePrcision()),
            row, findColumn(precisionHeader));
        setValueAt(datatypeSimpleUml.getERDefaultLength(),
            row, findColumn(defaultLengthHeader));
        setValueAt(datatype.getDefinitionString(),
            row, findColumn(descriptionHeader));
        setValueAt(datatype.getNameString().equals(
            ModelQueries.getERDataTypeOrDefault(projectDefaultOnly).getNameString()),
            row, findColumn(projectDefaultHeader));
    }

    /**
     * Linear search by key; returns null when nothing matches.
     */
    private NamedItem findComboItem(String target) {
        for (int i = 0; i < typeCombo.getItemCount(); i++) {
            if (target.equals(((NamedItem) typeCombo.getItemAt(i)).getKey())) {
                return (NamedItem) typeCombo.getItemAt(i);
            }
        }
        return null;
    }

    /**
     * Grows the model by one row and fills it; for example, 4 rows become 5 and row 4 is written.
     */
    public void appendRow(UClassifier classifier) {
        DefaultTableModel model = (DefaultTableModel) getModel();
        int newRowCount = model.getRowCount() + 1;
        model.setRowCount(newRowCount);
        setRow(classifier, newRowCount - 1);
    }

    public UClassifier getDataTypeAt(int row) {
        return (UClassifier) getModel().getValueAt(row, findColumn(nameHeader));
    }

    /**
     * Compares by reference, not equals. It returns 0 both when the type is in the first row and
     * when it is absent, so callers cannot tell these cases apart.
     */
    public int findRowOf(UClassifier datatype) {
        for (int i = 0; i < getModel().getRowCount(); i++) {
            if ((UClassifier) getModel().getValueAt(i, findColumn(nameHeader))
                == datatype) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Returns the first view column whose header text equals the name, or -1 if none does.
     */
    public int findColumn(String name) {
        int column = -1;
        for (int i = 0; i < getColumnCount(); i++) {
            if (getColumnName(i).equals(name)) {
                column = i;
                break;
            }
        }
        return column;
    }

    private static String resolveLabel(String key) {
        String label = MessageBundles.getProjectViewProps().getProperty(key);
        if (label == null) {
            return key;
        }
        return label;
    }

    /* 選択セル設定 */
    public void onSelectionChanged(int row, int column) {

        if (row == -1 || column == -1) {
            return;
        }
        if (column != findColumn(projectDefaultHeader)) {
            return;
        }
        /* 既定ドメインを設定 */
        for (int i = 0; i < getRowCount(); i++) {
            setValueAt(new Boolean(i == row), i, column);
        }
        defaultRowIndex = row;
    }

    /**
     * Ticks the row that defaultRowIndex holds on entry, then stores the new row; for example,
     * with the index at 3, a call with 1 ticks row 3 and leaves the index at 1. A row of -1 is
     * ignored.
     */
    public void updateDefaultRow(int row) {
        if (row == -1) {
            return;
        }
        for (int i = 0; i < getRowCount(); i++) {
            setValueAt(new Boolean(i == defaultRowIndex), i,
                findColumn(projectDefaultHeader));
        }
        defaultRowIndex = row;
    }

    public int getProjectDefaultColumn() {
        return findColumn(projectDefaultHeader);

    }

    public int getDefaultRow() {
        return defaultRowIndex;
    }

    /**
     * Changes only the index, leaving the tick cells as they are, and returns the row it was
     * given.
     */
    public int setDefaultRow(int row) {
        defaultRowIndex = row;
        return row;
    }

    /**
     * Read by setClassifiers and setRow through getERDataTypeOrDefault to decide which type counts
     * as the default.
     */
    public void setProjectDefaultOnly(boolean flg) {
        projectDefaultOnly = flg;
    }

}
