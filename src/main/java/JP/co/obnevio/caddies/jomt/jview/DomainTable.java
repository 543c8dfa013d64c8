/*
 * Holds the ER domains being prepared in the add-domain dialog, one domain per row across eight
 * columns. The columns are a create flag, logical name, physical name, parent domain, data type,
 * length or precision, default value and a not-null flag. The constructor builds combo-box editors
 * for the parent domain and the data type from ModelQueries, then sets renderers, editors and
 * widths by column index. addRow appends a row of defaults, and collectDomainInfos turns every row
 * into an ERDomainInfo. applyUpdates matches the creation result to rows by index to remove rows,
 * report the first error and refresh the parent list.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.er.util.ERDomainInfo;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.awt.Component;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;
import javax.swing.text.JTextComponent;

import unnamed.RowHeightTable;

/**
 * ER ドメインダイアログのドメイン詳細テーブル.
 */
public class DomainTable extends RowHeightTable {
	private static final String logicalNameLabel = localize(
			"projectview.item.er_logical_name.label");
    private static final String physicalNameLabel = localize(
            "projectview.item.er_physical_name.label");
	private static final String parentDomainHeaderLabel = localize(
			"er_domain.table.header.parent_domain.label");
	private static final String attributeTypeLabel = localize(
			"projectview.item.er_attribute_type.label");
    private static final String lengthPrecisionLabel = localize(
            "projectview.item.er_length_precision.label");
	private static final String defaultValueLabel = localize(
			"projectview.item.er_constraint_default.label");
	private static final String notNullLabel = localize(
			"projectview.item.er_constraint_notnull.label");
    /**
     * This column order fixes the indexes 0 to 7 used by the constructor, addRow,
     * collectDomainInfos and DefaultLengthListener, so moving a header means changing all of them.
     */
    private static final String[] columnHeaders = new String[] {
            "C",
            logicalNameLabel,
            physicalNameLabel,
            parentDomainHeaderLabel,
            attributeTypeLabel,
            lengthPrecisionLabel,
            defaultValueLabel,
            notNullLabel };

    private JComboBox parentDomainCombo;
    private JComboBox typeCombo;
    private TableColumnModel columnModel;
    /**
     * When true, addRow copies the generated logical name into the physical name column; otherwise
     * the physical name starts empty.
     */
    private boolean useLogicalName;
    /**
     * Parent domain given to each new row; null makes new rows start with the none label instead.
     */
    private UClassifier parentClassifier;

    /**
     * コンストラクタ.
     *
     * @param network true なら物理名に論理名を設定する
     * @param parentClassifier 親分類子
     */
    public DomainTable(boolean network, UClassifier parentClassifier) {
        this.useLogicalName = network;
        this.parentClassifier = parentClassifier;
        // With reordering off, the view column indexes passed to getValueAt and getColumn stay
        // equal to the model indexes.
        getTableHeader().setReorderingAllowed(false);
        parentDomainCombo = new JComboBox<>();
        parentDomainCombo.setEditable(false);
        reloadParentDomains();
        typeCombo = new JComboBox<>();
        typeCombo.setEditable(false);
        // The type combo lists every element owned by the current ER data type model, read only
        // here, so later changes to that model do not appear in this table.
        Iterator it = ModelQueries.getCurrentERDatatypeModel().getAllOwnedElements().iterator();
        while (it.hasNext()) {
            typeCombo.addItem(it.next());
        }
        // Choosing a type fires DefaultLengthListener, which writes that type's default length
        // into column 5 of the selected row.
        typeCombo.addActionListener(new DefaultLengthListener(this));
        setModel(new ERAttributeTableModel(this,
                (Object[][]) null,
                columnHeaders));
        getSelectionModel().setSelectionMode(
                ListSelectionModel.SINGLE_SELECTION);
        columnModel = getColumnModel();
		// Every column first gets a NoBackgroundCellRenderer, and columns 0 and 7 are then given
		// DomainCheckBoxCellRenderer instead, so the order of these steps matters.
		for (int i = 0; i < columnHeaders.length; ++i) {
            columnModel.getColumn(i).setCellRenderer(
                    new NoBackgroundCellRenderer(this));
        }
        // Separate centred check boxes back the editors of columns 0 and 7, the two Boolean
        // columns.
        JCheckBox c1 = new JCheckBox();
        c1.setHorizontalAlignment(JCheckBox.CENTER);
        JCheckBox c2 = new JCheckBox();
        c2.setHorizontalAlignment(JCheckBox.CENTER);
        columnModel.getColumn(0).setCellRenderer(new DomainCheckBoxCellRenderer(this));
        columnModel.getColumn(0).setCellEditor(new DefaultCellEditor(c1));
        columnModel.getColumn(3).setCellEditor(
                new DefaultCellEditor(parentDomainCombo));
        columnModel.getColumn(4).setCellEditor(new DefaultCellEditor(
                typeCombo));
        columnModel.getColumn(7).setCellRenderer(new DomainCheckBoxCellRenderer(this));
        columnModel.getColumn(7).setCellEditor(new DefaultCellEditor(c2));
        // Column 0 is pinned at 20 pixels by equal preferred, minimum and maximum widths; the
        // other columns only get preferred widths and can still be resized.
        columnModel.getColumn(0).setPreferredWidth(20);
        columnModel.getColumn(0).setMaxWidth(20);
        columnModel.getColumn(0).setMinWidth(20);
        columnModel.getColumn(1).setPreferredWidth(50);
        columnModel.getColumn(2).setPreferredWidth(50);
        columnModel.getColumn(3).setPreferredWidth(50);
        columnModel.getColumn(4).setPreferredWidth(50);
        columnModel.getColumn(5).setPreferredWidth(80);
        columnModel.getColumn(6).setPreferredWidth(50);
        columnModel.getColumn(7).setPreferredWidth(40);
        // Runs after the editors are set, so the combo and check-box columns are already excluded
        // from the text popup listener.
        attachEditorListeners();
    }

    /**
     * エディタのリスナを登録する.
     */
    private void attachEditorListeners() {
        MouseListener listener = new TextPopupMenuListener();
        for (int i = 0; i < getColumnCount(); ++i) {
            // JTable.getCellEditor returns a column's own editor when one is set, or the default
            // editor for the column class, so row 0 is only a probe. Only editors whose component
            // is an editable text component get the listener, which leaves out columns 0, 3, 4 and
            // 7.
            if (getCellEditor(0, i) instanceof DefaultCellEditor) {
                Component comp = ((DefaultCellEditor) getCellEditor(0, i))
                        .getComponent();
                if ((comp instanceof JTextComponent)
                        && ((JTextComponent) comp).isEditable()) {
                    comp.addMouseListener(listener);
                }
            }
        }
    }

    private void reloadParentDomains() {
        // Remembers the current choice because removeAllItems clears it, then restores it once the
        // list is rebuilt.
        Object currentParent = parentDomainCombo.getSelectedItem();
        parentDomainCombo.removeAllItems();
        // The none label is always the first entry; collectDomainInfos maps it, like any value
        // that is not a UNamespace, to no parent.
        parentDomainCombo.addItem(localize(
                "er_domain.dialog.table.combo.item.none.label"));
        Iterator it = ModelQueries.getERClassifiers().iterator();
        while (it.hasNext()) {
            parentDomainCombo.addItem(it.next());
        }
        if (currentParent != null) {
            parentDomainCombo.setSelectedItem(currentParent);
        }
    }

    /**
     * 行を追加する.
     */
    public void addRow() {
        // The number comes from the project's erDomainNum counter, which is incremented
        // afterwards. For example, with the counter at 3 the row is named with the domain label
        // plus 3, and the counter becomes 4 for the next row.
        String newDomainName = MessageBundles.getProjectViewProps().getMessage("uml.domain.label")
                + AppState.projectContext.getProject().erDomainNum++;
        String newDomainPhysicalName = useLogicalName ? newDomainName: "";
        UClassifier newDataType = ModelQueries.getDefaultERDataType();
        // Used only to read the default length of the default data type for column 5.
        SimpleClassifier simpleUml = (SimpleClassifier) SimpleUmlUtil.getSimpleUml(newDataType);
        Object newParentName = (parentClassifier == null)
                ? localize("er_domain.dialog.table.combo.item.none.label")
                        : parentClassifier;
        Object[] rowValues = new Object[] {
				Boolean.TRUE,
                newDomainName,
                newDomainPhysicalName,
                newParentName,
                newDataType,
                simpleUml.getERDefaultLength(),
                "",
				Boolean.FALSE };
        DefaultTableModel model = (DefaultTableModel) getModel();
        // Raising the row count by one appends an empty row at the end, which the loop then fills
        // column by column through setValueAt.
        int rowCount = model.getRowCount() + 1;
        model.setRowCount(rowCount);
        for (int i = 0; i < rowValues.length; ++i) {
            setValueAt(rowValues[i], rowCount - 1, i);
        }
    }

    private static String localize(String aTag) {
        String message = MessageBundles.getProjectViewProps().getMessage(aTag);
        return (message != null) ? message : aTag;
    }

    /**
     * 生成されるドメイン情報を集める.
     *
     * @return ドメイン情報のリスト
     */
    public List collectDomainInfos() {
        List list = new ArrayList();
        for (int row = 0; row < getRowCount(); ++row) {
            // Column 3 holds either a classifier or the none label string; only a UNamespace is
            // passed on, and anything else becomes a null parent.
            Object parentDomain = getValueAt(row, 3);
            // Columns 0 and 7 must hold Boolean values and column 4 a UClassifier, or these casts
            // throw; columns 1, 2, 5 and 6 must be non-null for toString.
            ERDomainInfo erdi = new ERDomainInfo(
                    ((Boolean) getValueAt(row, 0)).booleanValue(),
                    getValueAt(row, 1).toString(), // ドメイン名
                    getValueAt(row, 2).toString(), // ドメイン物理名
                    (parentDomain instanceof UNamespace)
                            ? (UNamespace) parentDomain : null, // 親ドメイン名
                    (UClassifier) getValueAt(row, 4), // データ型
                    getValueAt(row, 5).toString(), // 長さ・精度
                    getValueAt(row, 6).toString(), // デフォルト値
                    ((Boolean) getValueAt(row, 7)).booleanValue());
            // Rows are collected in table order, so entry k of the list matches row k; an empty
            // table yields an empty list.
            list.add(erdi);
        }
        return list;
    }

    /**
     * ドメイン作成コマンド適用後のエラーメッセージ一覧（エラーメッセージは１種に１つ）から、表示上の適用を行う.
     *
     * @param errorMessages エラーメッセージ一覧
     */
    public void applyUpdates(String[] errorMessages) {
        // A null array means there is nothing to apply, and the table stays as it is.
        if (errorMessages == null) {
            return;
        }
        // Ends any open edit in the parent domain column before rows are removed and that combo's
        // items are rebuilt.
        getColumnModel().getColumn(3).getCellEditor().stopCellEditing();
        removeNullRows(errorMessages);
        showFirstError(errorMessages);
        // Rebuilt last, so the parent list reflects the model after the command ran.
        reloadParentDomains();
    }

    /**
     * ＮＵＬＬ行の削除処理.
     * @param messages String[]
     */
    private void removeNullRows(String[] messages) {
        DefaultTableModel model = (DefaultTableModel) getModel();
        // Entry k belongs to row k, and a null entry removes that row. Going from the last index
        // down keeps the indexes of rows not yet visited valid. For {null, "x", null}, row 2 and
        // then row 0 are removed, leaving only the row whose entry was "x". The array must not be
        // longer than the row count.
        for (int k = messages.length - 1; k >= 0; --k) {
            if (messages[k] == null) {
                model.removeRow(k);
            }
        }
    }

    /**
     * エラーメッセージの表示処理.
     * @param messages String[]
     */
    private void showFirstError(String[] messages) {
        for (int k = 0; k < messages.length; ++k) {
            // Null and empty entries are skipped, so a row kept with an empty message stays
            // without a dialog; only the first real message is shown, and the loop stops there.
            if (messages[k] != null && !messages[k].equals("")) {
				String message = messages[k];
                MessageView.showErrorDialog("app", message);
                break;
            }
        }
    }

}
