/*
 * Property tab that shows an ER entity's attributes in a six-column table (primary key, logical
 * name, physical name, domain, type, length/precision) and turns the edited cells back into
 * parameter sets. applyModel reloads the table from the entity's shown keys with primary keys
 * first and fills the attributes list in the same row order; getModelParameters,
 * getSelectedElement, getAttributeIterator and addAttribute all rely on that index match. Column
 * positions are always looked up by localized header text. The domain and type combos are rebuilt
 * on each reload, and the up/down buttons follow the boundary between key and non-key rows.
 */
package unnamed;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.simpleER.SimpleERAttribute;
import JP.co.obnevio.caddies.er.util.ERUtilities;
import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jcontrol.ValidationCommands;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.AttributeContainer;
import JP.co.obnevio.caddies.jomt.jview.CharSetComboBox;
import JP.co.obnevio.caddies.jomt.jview.MessageView;
import JP.co.obnevio.caddies.jomt.jview.ReferenceComboBox;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * ER属性パネル
 */
public class ERAttributePanel extends ModelTab implements AttributeContainer  {

    /**
     * Created in initTab; most methods here use it without a null check, so they expect initTab to
     * have run.
     */
    protected DefaultTableModel tableModel = null;

    protected JTable table = null;

    /**
     * Attributes in table row order: entry i is the attribute shown in row i. applyModel only
     * clears and refills it, so the same list object handed to the key listener stays current.
     */
    protected List attributes = new ArrayList();

    /**
     * 型コンボクラス。
     */
    private CharSetComboBox typeCombo;

    /**
     * ドメインコンボクラス。
     */
    private CharSetComboBox domainCombo;

    /**
     * 主キーエディタ。
     */
    private LabeledCheckBox primaryKeyEditor;

    /**
     * 追加ボタンクラス。
     */
    private JButton addButton;

    /**
     * 削除ボタンクラス。
     */
    private JButton deleteButton;

    /**
     * 編集ボタンクラス。
     */
    private JButton editButton;

    /**
     * up ボタンクラス。
     */
    private JButton upButton;

    /**
     * down ボタンクラス。
     */
    private JButton downButton;

    /**
     * One listener shared by the logical-name, physical-name and length editors; it is built with
     * the validation update command name.
     */
    private CellEditListener editListener;

    public ERAttributePanel() {
        // Created before initTab so that initTab can register it on the cell editors.
        editListener = new CellEditListener(ValidationCommands.getUpdateCommandName());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void initTab() {
        JPanel absolutPanel = new JPanel(new BorderLayout());
        String[] headers = new String[] {
            ModelTab.localize("projectview.table.header.er_pk.label"),
            ModelTab.localize("projectview.table.header.logical_name.label"),
            ModelTab.localize("projectview.table.header.physical_name.label"),
            ModelTab.localize("projectview.table.header.er_domain.label"),
            ModelTab.localize("projectview.table.header.er_type.label"),
            ModelTab.localize("projectview.table.header.length_precision.label") };
        // Starts with no rows; applyModel sizes the model once an entity is shown.
        Object[][] rowData = new Object[][] {};
        tableModel = new AttributeTableModel(this, rowData, headers);

        // Table
        table = new RowHeightTable(tableModel);

        // テーブルキーリスナ設定
        TableKeyListener listener = new TableKeyListener();
        listener.setColumn(JomtUtilities.getColumnIndex(table, ModelTab
                .localize("projectview.table.header.logical_name.label")));
        listener.setTableMode(0);
        listener.setTable(table);
        listener.setItems(attributes);
        table.addKeyListener(listener);

        // 線を消す
        table.setShowGrid(false);

        // キーイベントが発生したら直ぐにナビゲーションとかキーを処理
        table.setSurrendersFocusOnKeystroke(true);

        table.getSelectionModel().addListSelectionListener(
                new AttributeSelectionListener(this));

        int column = JomtUtilities.getColumnIndex(table, ModelTab
                .localize("projectview.table.header.logical_name.label"));
        // With an empty model every column class is Object, so the three text columns all resolve
        // to the same default editor; the later remove-then-add pairs keep the one listener from
        // being registered on it more than once.
        table.getCellEditor(0, column).addCellEditorListener(editListener);

        column = JomtUtilities.getColumnIndex(table, ModelTab
                .localize("projectview.table.header.physical_name.label"));
        table.getCellEditor(0, column).removeCellEditorListener(editListener);
        table.getCellEditor(0, column).addCellEditorListener(editListener);

        column = JomtUtilities.getColumnIndex(table, ModelTab
                .localize("projectview.table.header.length_precision.label"));
        table.getCellEditor(0, column).removeCellEditorListener(editListener);
        table.getCellEditor(0, column).addCellEditorListener(editListener);

        // The marker entry is added first, so index 0 is always the unspecified choice and model
        // elements follow from index 1.
        domainCombo = new ReferenceComboBox();
        domainCombo.setMaximumRowCount(20);
        domainCombo.addItem("<<Unspecified>>");
        addModelElements(domainCombo);
        domainCombo.setEditable(false);

        column = JomtUtilities.getColumnIndex(table, ModelTab
                .localize("projectview.table.header.er_domain.label"));
        TableColumn tcolumn = table.getColumnModel().getColumn(column);
        // Domain cells are edited with the combo and rendered with their text repeated as a
        // tooltip.
        tcolumn.setCellEditor(new DefaultCellEditor(domainCombo));
        tcolumn.setCellRenderer(new TooltipCellRenderer(this));

        typeCombo = new ReferenceComboBox();
        // Unlike the domain combo, the type combo gets no unspecified entry.
        addOwnedElements(typeCombo);
        typeCombo.setEditable(false);
        column = JomtUtilities.getColumnIndex(table, ModelTab
                .localize("projectview.table.header.er_type.label"));
        table.getColumnModel().getColumn(column).setCellEditor(
                new DefaultCellEditor(typeCombo));

        primaryKeyEditor = new LabeledCheckBox();
        primaryKeyEditor.setVisible(false);
        column = JomtUtilities.getColumnIndex(table, ModelTab
                .localize("projectview.table.header.er_pk.label"));
        TableColumn pkcolumn = table.getColumnModel().getColumn(column);
        // Primary-key cells hold Boolean values from fillRows and are edited through this
        // checkbox.
        pkcolumn.setCellEditor(new DefaultCellEditor(primaryKeyEditor));

        addTableMouseListeners(table);

        JScrollPane scroular = new JScrollPane(table);

        addButton = new JButton(ModelTab
                .localize("projectview.button.add.label"));
        deleteButton = new JButton(ModelTab
                .localize("projectview.button.delete.label"));
        upButton = new JButton(ModelTab.localize("projectview.button.up.label"));
        downButton = new JButton(ModelTab
                .localize("projectview.button.down.label"));
        editButton = new JButton(ModelTab
                .localize("projectview.button.edit.label"));

        // Add uses AddAttributeAction so the new last row opens for editing after the create
        // command; the other buttons only run their named command.
        addButton.addActionListener(new AddAttributeAction(this,
                "CreateERAttributeFromPropView"));
        deleteButton.addActionListener(new CommandAction(
                "DeleteERAttributeFromPropView"));
        upButton.addActionListener(new CommandAction(
                "UpAttributeFromPropView"));
        downButton.addActionListener(new CommandAction(
                "DownAttributeFromPropView"));
        editButton.addActionListener(new CommandAction(
                "OpenERAttributePropertyView"));

        // A one-column grid stacks the add/delete/edit row above the up/down row.
        JPanel buttonPanel1 = new JPanel(new GridLayout(0, 1));
        JPanel buttonPanel2 = new JPanel(new GridLayout(1, 0));
        JPanel buttonPanel3 = new JPanel(new GridLayout(1, 0));
        buttonPanel2.add(addButton);
        buttonPanel2.add(deleteButton);
        buttonPanel2.add(editButton);
        buttonPanel3.add(upButton);
        buttonPanel3.add(downButton);
        buttonPanel1.add(buttonPanel2);
        buttonPanel1.add(buttonPanel3);

        absolutPanel.add("Center", scroular);
        absolutPanel.add("South", buttonPanel1);

        // テーブルの空白エリアをクリックするとテーブル内の選択が解除される
        scroular.addMouseListener(new TableClearMouseListener(this, table));

        this.add(absolutPanel);

    }

    /**
     * この属性の編集を開始する。
     *
     * @param row　行番号。
     */
    void editRow(int row) {
        // Starts editing the logical-name cell of the given row; AddAttributeAction passes the
        // last row after creating an attribute.
        int column = JomtUtilities.getColumnIndex(table, ModelTab
                .localize("projectview.table.header.logical_name.label"));
        // That column uses JTable's default text editor, whose component is a JTextField, which
        // the cast below relies on; selecting all lets typing replace the old name.
        table.editCellAt(row, column);
        // フォーカスをセットする。
        table.getEditorComponent().requestFocus();
        ( (JTextField) table.getEditorComponent()).selectAll();

        // Changing the selection also fires AttributeSelectionListener, so the move buttons follow
        // the new row.
        table.getSelectionModel().setSelectionInterval(row, row);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getTabName() {
        return ModelTab.localize("projectview.tab.er_attribute.label");
    }

    /**
     * テーブルを返す。
     *
     * @return テーブル。
     */
    public JTable getTable() {
        return table;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void applyModel() {
        // Toolbars stay disabled while the combos and rows are rebuilt and are re-enabled at the
        // end.
        init();
        setToolbarsEnabled(false);
        refreshDomainCombo();
        refreshTypeCombo();

        // Shown keys are split into primary keys and the rest, each keeping its order; e.g. keys
        // [a(pk), b, c(pk)] give rows a, c, b.
        List allAttributes = ( (EREntity) model).getShowKeys();

        List sorted1 = new ArrayList();
        List sup1 = new ArrayList();

        for (Object ele : allAttributes) {
            if (( (ERAttribute) ele).isPrimaryKey()) {
                sorted1.add( ele);
            }
            else {
                sup1.add( ele);
            }
        }
        attributes.clear();
        // Rows are created up front so fillRows can write into them; the second fillRows call
        // starts at the key count.
        tableModel.setNumRows(allAttributes.size());

        fillRows(sorted1, 0);
        fillRows(sup1, sorted1.size());
        // Any open editor and selection belonged to the previous row set, so both are dropped.
        table.removeEditor();
        table.clearSelection();
        table.repaint();

        setToolbarsEnabled(true);
    }

    /**
     * 選択されているエレメントを返す。
     *
     * @return ER属性。
     */
    public UModelElement getSelectedElement() {
        // Row maps straight to the attributes list; no selection (-1) or a row past the list gives
        // null.
        int row = getTable().getSelectedRow();
        if (row >= 0 && row < attributes.size()) {
            return (UModelElement) attributes.get(row);
        }
        return null;
    }

    /**
     * Writes each attribute of list into consecutive rows from startPos and appends it to
     * attributes, so calls must run in row order for the list to stay aligned with the table.
     */
    private void fillRows(List list, int startPos) {
        int typeCol = JomtUtilities.getColumnIndex(table, ModelTab
                .localize("projectview.table.header.er_type.label"));
        int nCol = JomtUtilities.getColumnIndex(table, ModelTab
                .localize("projectview.table.header.logical_name.label"));
        int domaincol = JomtUtilities.getColumnIndex(table, ModelTab
                .localize("projectview.table.header.er_domain.label"));
        int alias3Col = JomtUtilities.getColumnIndex(table, ModelTab
                .localize("projectview.table.header.physical_name.label"));
        int primaryKeyCol = JomtUtilities.getColumnIndex(table, ModelTab
                .localize("projectview.table.header.er_pk.label"));
        int lengthCol = JomtUtilities.getColumnIndex(table, ModelTab
                .localize("projectview.table.header.length_precision.label"));

        // i is the table row and i - startPos the index into list; e.g. startPos 2 with three
        // entries fills rows 2 to 4.
        for (int i = startPos; i < list.size() + startPos; i++) {
            if (list.get( i - startPos) instanceof ERAttribute) {
                ERAttribute attribute = (ERAttribute) list.get( i - startPos);

                table.setValueAt(attribute.getNameString(), i, nCol);
                table.setValueAt(AliasResolver.getAlias3(attribute), i,
                        alias3Col);

                UClassifier type = null;
                // For a domain-typed attribute the domain goes in the domain column and the type
                // column shows the ER data type that domain maps to; otherwise the attribute's own
                // type is shown and the domain is the marker.
                if (ERModelUtils.isDomain( attribute.getType())) {
                    type = ERUtilities.getERDataType(( (SimpleClassifier)SimpleUmlUtil.getSimpleUml( attribute.getType()))
                            .getERDomainType());
                    if (attribute.getType() != null) {
                        table.setValueAt(attribute.getType(), i, domaincol);
                    }
                    else {
                        table.setValueAt("<<Unspecified>>", i, domaincol);
                    }

                }
                else {
                    type = attribute.getType();
                    table.setValueAt("<<Unspecified>>", i, domaincol);
                }
                table.setValueAt(type, i, typeCol);

                // Stored as a Boolean so getColumnClass reports Boolean for this column.
                table.setValueAt(new Boolean(attribute.isPrimaryKey()), i,
                        primaryKeyCol);

                SimpleERAttribute simpleAttribute = (SimpleERAttribute) SimpleUmlUtil.getSimpleUml( attribute);
                // The length text comes from the attribute's simple wrapper, not from its type.
                table.setValueAt(simpleAttribute.getLengthAndPrecision(), i,
                        lengthCol);

                // Added only after all cells of the row are set, keeping list index equal to row
                // index.
                attributes.add( attribute);
            }
        }
    }

    /**
     * ドメインコンボのリフレッシュ。
     */
    private void refreshDomainCombo() {
        // The previous selection is put back after the rebuild; if it was the reference label, the
        // item at index 1, the first entry after the marker, is picked instead.
        Object selItem = domainCombo.getSelectedItem();
        domainCombo.removeAllItems();
        domainCombo.addItem("<<Unspecified>>");
        addModelElements(domainCombo);
        if (ReferenceComboBox.REFER_LABEL.equals( selItem)) {
            selItem = domainCombo.getItemAt(1);
        }
        domainCombo.setSelectedItem( selItem);
        domainCombo.setMinimumSize(new Dimension(20, 5));
        domainCombo.doLayout();
    }

    private void refreshTypeCombo() {
        Object selItem = typeCombo.getSelectedItem();
        typeCombo.removeAllItems();
        addOwnedElements(typeCombo);
        // Unlike the domain combo, a null previous selection is left alone, so the combo keeps
        // whatever selection the rebuild leaves.
        if (selItem != null) {
            if (ReferenceComboBox.REFER_LABEL.equals( selItem)) {
                selItem = typeCombo.getItemAt(1);
            }
            typeCombo.setSelectedItem( selItem);
        }
        typeCombo.doLayout();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void remove() {
        // Detaches the inherited observer from every attribute currently listed.
        super.remove();
        for (int i = 0; i < attributes.size(); i++) {
            ((UModelElement) attributes.get(i)).deleteObserver( observer);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List getModelParameters() {
        // Builds one parameter set per listed attribute, in row order. A cell still being edited
        // is committed with stopCellEditing before it is read, so typed text reaches the model
        // first.
        List response = new ArrayList();
        // Captured once before the loop, since the editor is only stopped for the cell that
        // matches these values.
        int preRow = table.getEditingRow();
        int preColumn = table.getEditingColumn();
        for (int i = 0; i < attributes.size(); i++) {
            ERAttribute attribute = (ERAttribute) attributes.get(i);
            ModelParameters mp = new ModelParameters(attribute, 1,
                    ERAttribute.class);
            int column = JomtUtilities.getColumnIndex(table, ModelTab
                    .localize("projectview.table.header.logical_name.label"));
            DefaultCellEditor e = null;
            if (i == preRow && column == preColumn) {
                e
                    = (DefaultCellEditor) table
                    .getCellEditor(i, column);
                e.stopCellEditing();
            }
            // The logical-name text is stored as a string.
            mp.put("n0",
                    table.getValueAt(i, column).toString());

            int alias3col = JomtUtilities.getColumnIndex(table, ModelTab
                    .localize("projectview.table.header.physical_name.label"));
            e = null;
            if (i == preRow && alias3col == preColumn) {
                e
                    = (DefaultCellEditor) table
                    .getCellEditor(i, alias3col);
                e.stopCellEditing();
            }
            String alias3str = table.getValueAt(i, alias3col).toString();
            mp.put("alias3", alias3str);

            int typecol = JomtUtilities.getColumnIndex(table, ModelTab
                    .localize("projectview.table.header.er_type.label"));
            int domaincol = JomtUtilities.getColumnIndex(table, ModelTab
                    .localize("projectview.table.header.er_domain.label"));
            // The reference comparison matches because fillRows and the domain combo store the
            // same string literal, which Java interns; with the marker, the type column's
            // classifier becomes the type.
            Object value = table.getValueAt(i, domaincol);
            if (value != null && value == "<<Unspecified>>") {
                value = table.getValueAt(i, typecol);
                TypeExpression tE = new TypeExpression((UClassifier) value,
                        attribute.getMultiplicity());
                mp.put("t2", tE);
            }
            else if (value != null && value instanceof UClassifier
                    && ERModelUtils.isDomain((UClassifier) value)) {
                // With a domain selected, the domain itself is the type and its parameters are
                // merged in; the length step below always writes e22 again afterwards.
                TypeExpression tE
                    = new TypeExpression((UClassifier) value,
                    attribute.getMultiplicity());
                mp.put("t2", tE);
                mp.putAll(getDomainParameters((UClassifier) value));
            }

            int pkcol = JomtUtilities.getColumnIndex(table, ModelTab
                    .localize("projectview.table.header.er_pk.label"));
            // Only a non-null Boolean is passed on as the key flag.
            Boolean bool = (Boolean) table.getValueAt(i, pkcol);
            if (bool != null) {
                mp.put("e24", bool);
            }

            int lengthcol = JomtUtilities.getColumnIndex(table, ModelTab
                    .localize("projectview.table.header.length_precision.label"));
            e = null;
            if (i == preRow && lengthcol == preColumn) {
                e = (DefaultCellEditor) table.getCellEditor(i, lengthcol);
                e.stopCellEditing();
            }
            String lengthStr = table.getValueAt(i, lengthcol).toString();

            // A length that fails the type's check is reset in the table and the attribute's
            // stored length is sent instead; e.g. with no row selected every length passes.
            if (isValidLength((UClassifier) table.getValueAt(i, typecol),
                    lengthStr, i)) {
                mp.put("e22", lengthStr);
            }
            else {
                SimpleERAttribute simpleAttribute = (SimpleERAttribute) SimpleUmlUtil.getSimpleUml( attribute);
                mp.put("e22", simpleAttribute.getLengthAndPrecision());
            }

            response.add( mp);
        }
        return response;
    }

    /**
     * ドメイン用のパラメータを組み立てる。
     *
     * @param dataType データタイプ。
     * @return パラメータ。
     */
    private ModelParameters getDomainParameters(UClassifier dataType) {

        // Parameters are built on the entity model; e25 is set only when the domain has a Not Null
        // constraint, and e22 only when the domain gives a length.
        ModelParameters mp
            = new ModelParameters(model, 1, ERAttribute.class);
        SimpleClassifier data = (SimpleClassifier)SimpleUmlUtil.getSimpleUml( dataType);

        // 拡張属性
        Boolean extNull
            = dataType.getConstraint("Not Null") == null ? false : true;
        String extLength = data.getERDomainLengthAndPrecision();

        if (extNull != null) {
            if (extNull.booleanValue()) {
                mp.put("e25", extNull);
            }
        }
        if (extLength != null) {
            mp.put("e22", extLength);
        }

        return mp;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Iterator getAttributeIterator() {
        // Returns the attributes of all selected rows in the order getSelectedRows reports them.
        int[] rows = table.getSelectedRows();
        List list = new ArrayList();
        for (int i = 0; i < rows.length; i++) {
            list.add((ERAttribute) attributes.get(rows[i]));
        }
        return list.iterator();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean checkInputData() {
        // Replaces reference-label cells in the type and domain columns with the combos' choice,
        // then always reports the input as valid.
        int column = JomtUtilities.getColumnIndex(table, ModelTab
                .localize("projectview.table.header.er_type.label"));
        int domaincol = JomtUtilities.getColumnIndex(table, ModelTab
                .localize("projectview.table.header.er_domain.label"));

        replaceUnspecified(column, typeCombo);
        replaceUnspecified(domaincol, domainCombo);
        return true;
    }

    /**
     * テーブルをスキャンして、空項目を含むセルに、コンボで選択し直した値を
     * セットする。
     *
     * @param column 対象のカラム
     * @param combo 値の取得に使うコンボ
     */
    private void replaceUnspecified(int column, CharSetComboBox combo) {
        // Scans rows up to attributes.size(); a cell equal to the reference label gets whatever
        // the combo reports as selected after being asked to select that label.
        for (int row = 0; row < attributes.size(); row++) {
            table.getCellEditor(row, column);
            Object value = table.getValueAt(row, column);
            if (ReferenceComboBox.REFER_LABEL.equals( value)) {
                combo.setSelectedItem(ReferenceComboBox.REFER_LABEL);
                value = combo.getSelectedItem();
                table.setValueAt(value, row, column);
            }
        }
    }

    @Override
    public void addAttribute(UAttribute attribute) {
        // Matches by object identity; the matching row becomes the only selection, and an
        // attribute not listed leaves the selection as it was.
        for (int i = 0; i < attributes.size(); i++) {
            if ((ERAttribute) attributes.get(i) == attribute) {
                table.clearSelection();
                table.getSelectionModel().addSelectionInterval(i, i);
                return;
            }
        }
    }

    /**
     * Returns true if there is no selection or no type. When the length does not fit, the default
     * length is written into the row being checked. A message is shown only when the length
     * column itself is selected.
     */
    private boolean isValidLength(UClassifier dataType, String lengthStr, int checkedRow) {

        // Validation runs only while some row is selected, though it checks checkedRow; the
        // selected column only decides whether a message is shown.
        int row = table.getSelectedRow();
        int column = table.getSelectedColumn();
        if (row < 0) {
            return true;
        }

        if (dataType != null) {
            SimpleClassifier simpleDataType = (SimpleClassifier) SimpleUmlUtil
                    .getSimpleUml(dataType);

            String fmtLength = simpleDataType.getERDataTypeLength();
            String fmtPrecision = simpleDataType.getERDataTypePrcision();
            int lengthcol = JomtUtilities.getColumnIndex(table, ModelTab
                    .localize("projectview.table.header.length_precision.label"));

            // Empty text picks the must-enter message key and any other failing text the
            // invalid-format key; either way the checked row is reset to the type's default
            // length.
            if (!ERUtilities.isValideLengthAndPrecision(fmtLength,
                    fmtPrecision, lengthStr)) {
                String invalidKey = "tell_invalid_length_precision.message";
                if (lengthStr.equals("")) {
                    invalidKey = "tell_length_and_precision_must.message";
                }

                if (column == lengthcol) {
                    MessageView.showOsSpecificMessage("app", invalidKey);
                }
                table.setValueAt(simpleDataType.getERDefaultLength(),
                        checkedRow, lengthcol);
                return false;
            }
        }
        return true;
    }

    /**
     * 指定されたER属性にLengthやPrecisionが表示されるかどうか。
     */
    boolean hasLengthPrecision(ERAttribute attr) {
        // Foreign keys and domain-typed attributes are excluded first; after that the length
        // column applies unless the data type declares NONE for both length and precision, so one
        // of them set is enough.
        if (attr.isForeignKey()) {
            return false;
        }
        UClassifier dataType = attr.getType();
        if (ERModelUtils.isDomain(dataType)) { // ドメインのときは対象外
            return false;
        }
        SimpleClassifier simpleDataType = (SimpleClassifier) SimpleUmlUtil
                .getSimpleUml(dataType);
        if (ERUtilities.NONE
            .equals(simpleDataType.getERDataTypeLength())
            && ERUtilities.NONE.equals(simpleDataType
                .getERDataTypePrcision())) {
            return false;
        }
        return true;
    }

    /**
     * 主キーアップ/ダウンのボタンの状態を選択された行とモデル情報で更新する。
     */
    final void updateMoveButtons() {
        // Key rows occupy 0..k-1 for k primary keys, so the last key row cannot move down and the
        // first non-key row cannot move up; e.g. with k=0 and no selection (pos -1), down is
        // disabled and up enabled.
        int pos = table.getSelectedRow();

        List allAttributes = ( (EREntity) model).getShowKeys();
        List pkAttributes = new ArrayList();
        for (Iterator i = allAttributes.iterator(); i.hasNext();) {
            Object attr = i.next();
            if (( (ERAttribute) attr).isPrimaryKey()) {
                pkAttributes.add( attr);
            }
        }

        if (pos == pkAttributes.size() - 1) {
            // 選択位置が、キー属性の最下行だったら下に移動
            // できない
            downButton.setEnabled(false);
        }
        else {
            downButton.setEnabled(true);
        }
        if (pos == pkAttributes.size()) {
            // 選択位置が、属性の最上行(キー属性の直下)だったら上に移動
            // できない
            upButton.setEnabled(false);
        }
        else {
            upButton.setEnabled(true);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void updateEnabledState() {
        // When isLanguageTypeP is false, the table and all five buttons are disabled, with null
        // checks for calls before initTab; when it is true nothing changes beyond the superclass.
        super.updateEnabledState();
        if (!isLanguageTypeP()) {
            if (table != null) {
                table.setEnabled(false);
            }
            if (upButton != null) {
                upButton.setEnabled(false);
            }
            if (downButton != null) {
                downButton.setEnabled(false);
            }
            if (addButton != null) {
                addButton.setEnabled(false);
            }
            if (deleteButton != null) {
                deleteButton.setEnabled(false);
            }
            if (editButton != null) {
                editButton.setEnabled(false);
            }
        }
    }
}
