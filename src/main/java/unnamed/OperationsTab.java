/*
 * Edits the operations of the model, cast to USubsystem, in a three-column table of name, return
 * type and visibility. applyModel fills the rows from getBehavioralFeatures and keeps the
 * operations list index-aligned with them, so row i belongs to operations.get(i);
 * getSelectedOperations, selectOperation and getModelParameters all rely on that pairing.
 * checkInputData turns typed return-type strings into TypeExpression values. getModelParameters
 * then turns each row into ModelParameters entries, building return-parameter changes through
 * buildReturnParameter. The buttons only fire named commands.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.util.DebugFlags;
import JP.co.obnevio.caddies.jomt.jcontrol.ValidationCommands;
import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.AdditionalParameterSource;
import JP.co.obnevio.caddies.jomt.jview.CharSetComboBox;
import JP.co.obnevio.caddies.jomt.jview.ReferenceComboBox;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleOperation;
import JP.co.obnevio.caddies.uml.java.JUParameter;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OperationsTab extends ModelTab implements AdditionalParameterSource {

    private static final Logger logger = LoggerFactory.getLogger(OperationsTab.class);

    /**
     * モデルのテーブル
     */
    protected DefaultTableModel operationTableModel = null;

    /**
     * 操作リストのテーブル
     */
    protected JTable operationTable = null;

    /**
     * ボタンパネル
     */
    protected JPanel buttonPanel = null;

    /**
     * Operations in table-row order; refilled by applyModel and detached from the observer by
     * remove.
     */
    protected List operations = new ArrayList();

    /**
     * Shared editor combo for the return-type column; getModelParameters and checkInputData also
     * set and read its selection directly.
     */
    private CharSetComboBox returnTypeCombo;
    private CharSetComboBox visibilityCombo;

    /**
     * Built once per tab and attached to the name column's editor in initTab.
     */
    private CellEditListener editListener =
            new CellEditListener(ValidationCommands.getUpdateCommandName());

    /**
     * タブの初期化を行う。
     */
    @Override
    protected void initTab() {
        JPanel methodPanel = new JPanel(new BorderLayout());
        buttonPanel = new JPanel(new GridLayout(0, 1));

        // Every later lookup finds a column through getColumnIndex with its localized header, so
        // the header text, not its position, identifies a column.
        operationTableModel = new DefaultTableModel();

        operationTableModel
                .addColumn(localize("projectview.table.header.name.label"));
        operationTableModel
                .addColumn(localize("projectview.table.header.return_value.label"));
        operationTableModel
                .addColumn(localize("projectview.table.header.visibility.label"));

        operationTable = new RowHeightTable(operationTableModel);
        operationTable.setShowGrid(false);
        operationTable.setSurrendersFocusOnKeystroke(true);
        int columnIndex =
                JomtUtilities.getColumnIndex(operationTable,
                        localize("projectview.table.header.name.label"));
        // The editor is fetched for row 0 while the table is still empty; the update listener goes
        // on whatever editor the table returns for the name column.
        operationTable.getCellEditor(0, columnIndex).addCellEditorListener(
                editListener);
        // Both helpers look up their columns on operationTable, so the table must exist before
        // they run.
        initReturnValueColumn();
        initVisibilityColumn();

        createButtons();
        addTableMouseListeners(operationTable);
        JScrollPane tableScroll =
                new JScrollPane(operationTable);
        tableScroll.addMouseListener(new TableClearMouseListener(this,
                operationTable));

        // add(String, Component) passes the region name as the BorderLayout constraint: table in
        // the centre, buttons below.
        methodPanel.add("Center", tableScroll);
        methodPanel.add("South", buttonPanel);
        add(methodPanel);
    }

    /**
     * 戻り値の列を初期化する。
     */
    private void initReturnValueColumn() {
        returnTypeCombo = new ReferenceComboBox();
        // Editable, so a return type can be typed as free text; such strings are parsed later in
        // checkInputData.
        returnTypeCombo.setEditable(true);
        returnTypeCombo.setMaximumRowCount(20);
        fillTypeList(returnTypeCombo, 1);

        int columnIndex =
                JomtUtilities
                        .getColumnIndex(
                                operationTable,
                                localize("projectview.table.header.return_value.label"));
        TableColumn tableColumn =
                operationTable.getColumnModel().getColumn(columnIndex);
        tableColumn.setCellRenderer(new TypeCellRenderer());
        // The editor wraps returnTypeCombo, so refreshing that one combo refreshes the choices
        // offered for every row.
        tableColumn.setCellEditor(new TypeCellEditor(returnTypeCombo));
    }

    /**
     * 可視性の列を初期化する。
     */
    private void initVisibilityColumn() {
        visibilityCombo = new CharSetComboBox();
        // Not editable, so only values added by addVisibilities can be chosen; getModelParameters
        // casts this column's cells to UVisibilityKind.
        visibilityCombo.setEditable(false);
        addVisibilities(visibilityCombo);

        int columnIndex =
                JomtUtilities
                        .getColumnIndex(
                                operationTable,
                                localize("projectview.table.header.visibility.label"));

        operationTable
                .getColumnModel()
                .getColumn(columnIndex)
                .setCellEditor(
                        new DefaultCellEditor(visibilityCombo));
    }

    /**
     * ボタンを生成する。
     */
    private void createButtons() {
        JButton newmethod =
                new JButton(
                        localize("projectview.button.add.label"));
        JButton deletemethod =
                new JButton(
                        localize("projectview.button.delete.label"));
        JButton upmethod =
                new JButton(localize("projectview.button.up.label"));
        JButton downmethod =
                new JButton(
                        localize("projectview.button.down.label"));
        JButton openmethod =
                new JButton(
                        localize("projectview.button.edit.label"));

        // Each button only issues a command by name; this class changes no model when one is
        // pressed.
        newmethod.addActionListener(new CommandAction(
                "CreateMethodFromPropView"));
        deletemethod.addActionListener(new CommandAction(
                "DeleteMethodFromPropView"));
        upmethod.addActionListener(new CommandAction("UpMethodFromPropView"));
        downmethod.addActionListener(new CommandAction(
                "DownMethodFromPropView"));
        openmethod.addActionListener(new CommandAction(
                "OpenMethodPropertyView"));

        // buttonPanel has a single column, so line1 (add, delete, edit) sits above line2 (up,
        // down).
        JPanel line1 = new JPanel(new GridLayout(1, 0));
        JPanel line2 = new JPanel(new GridLayout(1, 0));
        line1.add(newmethod);
        line1.add(deletemethod);
        line1.add(openmethod);
        line2.add(upmethod);
        line2.add(downmethod);
        buttonPanel.add(line1);
        buttonPanel.add(line2);
    }

    /**
     * 戻り値型の列のコンボボックスを更新する。
     */
    private void refreshReturnTypes() {
        updateTypeList(returnTypeCombo, 1);
    }

    public JTable getTable() {
        return operationTable;
    }

    /**
     * タブ名を返す。
     * 
     * @return タブ名
     */
    @Override
    public String getTabName() {
        return localize("projectview.tab.method.label");
    }

    @Override
    public void applyModel() {
        init();

        // Toolbars stay disabled while the table is rebuilt and are re-enabled only at the end; an
        // exception in between leaves them disabled.
        setToolbarsEnabled(false);
        // Refreshed before rows are filled so the return-type editor offers the current types.
        refreshReturnTypes();

        // クラスの設定
        USubsystem umlclass = (USubsystem) model;

        // 操作の設定
        List features = umlclass.getBehavioralFeatures();

        // Cleared before populateTable appends, so the list ends up the same length as the table.
        operations.clear();

        // Sizes the table before populateTable writes into it. With three features the model gets
        // exactly three rows, dropping any extra rows from a previous element.
        operationTableModel.setNumRows(features.size());

        // 操作のテーブルのレイアウト
        populateTable(features);

        // Drops any open cell editor without committing it, so a half-typed value is not shown
        // over the new rows.
        operationTable.removeEditor();

        operationTable.clearSelection();
        operationTable.repaint();

        setToolbarsEnabled(true);
    }

    /**
     * Writes one row per feature, putting the UOperation itself in the name cell, and appends the
     * feature to operations in the same order. Each feature is wrapped in a SimpleOperation to
     * read its return parameters and visibility.
     */
    private void populateTable(List features) {
        int columnNameIdx =
                JomtUtilities.getColumnIndex(operationTable,
                        localize("projectview.table.header.name.label"));
        int returnValueColumnIndex =
                JomtUtilities
                        .getColumnIndex(
                                operationTable,
                                localize("projectview.table.header.return_value.label"));
        int visibilityColumnIndex =
                JomtUtilities
                        .getColumnIndex(
                                operationTable,
                                localize("projectview.table.header.visibility.label"));

        for (int i = 0; i < features.size(); i++) {
            UOperation feature =
                    (UOperation) features.get(i);
            SimpleOperation mowner = new SimpleOperation(null, feature);

            // 名前の設定
            operationTable.setValueAt(feature, i, columnNameIdx);

            // 戻り値のテーブル
            if (mowner.getReturnParameters().size() > 0) {
                // Only the first return parameter is shown; its type and multiplicity form the
                // TypeExpression.
                JUParameter pObject = (JUParameter) mowner
                        .getReturnParameters().get(0);
                TypeExpression te =
                        new TypeExpression(
                                pObject.getType(), pObject.getMultiplicity());
                operationTable.setValueAt(te, i, returnValueColumnIndex);
            } else {
                // An operation without a return parameter gets an empty string, which
                // buildReturnParameter treats as no value.
                operationTable.setValueAt("", i, returnValueColumnIndex);
            }

            // 可視性のテーブル
            operationTable.setValueAt(mowner.getVisibility(), i,
                    visibilityColumnIndex);

            // 操作の情報の登録
            operations.add(feature);

        }
    }

    /**
     * プロパティビューを閉じる。
     */
    @Override
    public void remove() {
        // Detaches the tab's observer from every listed operation after the base class has closed.
        super.remove();
        for (int idx = 0; idx < operations.size(); idx++) {
            ((UModelElement) operations.get(idx)).deleteObserver(observer);
        }
    }

    @Override
    public List getModelParameters() {
        List parameterList = new ArrayList();
        ModelParameters parameters;

        // Read once before the loop, because stopping the edit inside the loop ends editing and
        // later reads would give -1.
        int editingRow = operationTable.getEditingRow();
        int editingColumn = operationTable.getEditingColumn();

        for (int i = 0; i < operations.size(); i++) {
            UOperation operation =
                    (UOperation) operations.get(i);
            parameters = new ModelParameters(operation, 1,
                    UOperation.class);
            TableCellEditor cellEditor = null;
            int nameColumnIdx =
                    JomtUtilities.getColumnIndex(operationTable,
                            localize("projectview.table.header.name.label"));

            // If this row's name cell is still being edited, the edit is stopped first so
            // getValueAt returns the typed text rather than the old value.
            if (i == editingRow && nameColumnIdx == editingColumn) {
                cellEditor =
                        operationTable.getCellEditor(i, nameColumnIdx);
                ((DefaultCellEditor) cellEditor).stopCellEditing();
            }

            Object name =
                    operationTable.getValueAt(i, nameColumnIdx);
            // The cell may hold the UOperation from populateTable or a String from an edit;
            // toString covers both.
            String stringName = name.toString();
            parameters.put("n0", stringName);

            // An empty name is still sent as an empty string under "n0"; only the cell is refilled
            // with the operation's current name.
            if (stringName.equals("")) {
                operationTable.setValueAt(operation.getNameString(), i,
                        nameColumnIdx);
            }

            // 戻り値の変更
            Object editorValue =
                    returnTypeCombo.getEditor().getItem();

            if (ReferenceComboBox.REFER_LABEL.equals(editorValue)) {
                editorValue = returnTypeCombo.getItemAt(1);
            }
            returnTypeCombo.setSelectedItem(editorValue);

            int columnIndex =
                    JomtUtilities
                            .getColumnIndex(
                                    operationTable,
                                    localize("projectview.table.header.return_value.label"));
            // A return-parameter change is added before the operation's own entry, and a null
            // result adds nothing. Example: with two operations where only the first gains a
            // return type, the list is the new return parameter, then the first operation, then
            // the second.
            ModelParameters rparameters =
                    buildReturnParameter(operation, operationTable
                            .getValueAt(i, columnIndex), i);
            if (rparameters != null) {
                parameterList.add(rparameters);
            }

            // 可視性
            int columnIndex2 =
                    JomtUtilities
                            .getColumnIndex(
                                    operationTable,
                                    localize("projectview.table.header.visibility.label"));
            UVisibilityKind visibility =
                    (UVisibilityKind) operationTable
                            .getValueAt(i, columnIndex2);

            // Visibility is left out of the parameters when the cell is null.
            if (visibility != null) {
                parameters.put("v1", visibility);
            }

            parameterList.add(parameters);
        }

        return parameterList;
    }

    /**
     * 選択している操作を返す。
     * 
     * @return 選択している操作
     */
    public Iterator getSelectedOperations() {
        // Row indexes map straight to operations because both keep the order set by populateTable.
        int[] rows = operationTable.getSelectedRows();
        List list = new ArrayList();
        for (int i = 0; i < rows.length; i++) {
            list.add(operations.get(rows[i]));
        }
        return list.iterator();
    }

    /**
     * Chooses a change for the operation's return parameter from how many return parameters it has
     * and what the cell holds, and returns null when nothing is to be sent. Example: no return
     * parameter and a TypeExpression cell give an entry with a null element and code 0; one
     * existing parameter and an empty cell give an entry on that parameter with code 2 and ""
     * under "t2".
     */
    protected ModelParameters buildReturnParameter(UOperation feature,
            Object value, int currentRow) {
        ModelParameters rparameters = null;

        SimpleOperation mowner = new SimpleOperation(null, feature);
        // 戻り値パラメータの数による分岐
        List param = mowner.getReturnParameters();
        if (param.size() == 0) {
            // 新規
            if (value != null && !value.equals("")) {
                if (value instanceof TypeExpression) {
                    rparameters =
                            new ModelParameters(null, 0,
                                    UParameter.class);
                    rparameters.put("t2", value);
                    rparameters.put("b0", feature);
                    rparameters.put("d4", UParameterDirectionKind.RETURN);
                } else if (value instanceof String) {
                    // A plain string is sent only while newClassCreated is set, and the flag is
                    // cleared so it is used once; otherwise the cell is reset from the model and
                    // null is returned.
                    if (newClassCreated) {
                        rparameters =
                                new ModelParameters(null, 0,
                                        UParameter.class);
                        rparameters.put("t2", value);
                        rparameters.put("b0", feature);
                        rparameters.put("d4", UParameterDirectionKind.RETURN);
                        newClassCreated = false;
                    } else {
                        updateReturnValueCell(feature, currentRow);
                    }
                } else {
                    // Any other value type reaches DebugFlags.notReached and yields null.
                    DebugFlags.notReached();
                }
            }
        } else if (param.size() == 1) {
            // 既存
            UParameter parameter =
                    (UParameter) param.get(0);
            if (value != null && !value.equals("")) {
                if (value instanceof TypeExpression) {
                    // For an existing parameter only "t2" is put here, while the string branch
                    // below also puts "b0" and "d4".
                    rparameters =
                            new ModelParameters(parameter, 1,
                                    UParameter.class);
                    rparameters.put("t2", value);
                } else if (value instanceof String) {
                    if (newClassCreated) {
                        rparameters =
                                new ModelParameters(parameter, 1,
                                        UParameter.class);
                        rparameters.put("t2", value);
                        rparameters.put("b0", feature);
                        rparameters.put("d4", UParameterDirectionKind.RETURN);
                        newClassCreated = false;
                    } else {
                        updateReturnValueCell(feature, currentRow);
                    }
                } else {
                    DebugFlags.notReached();
                }
            } else {
                // 戻り値の削除
                rparameters =
                        new ModelParameters(parameter, 2,
                                UParameter.class);
                rparameters.put("t2", "");
            }
        } else {
            // Two or more return parameters reach DebugFlags.notReached, and null is returned.
            DebugFlags.notReached();
        }

        return rparameters;
    }

    @Override
    public boolean checkInputData() {
        // Normalizes every return-type cell before parameters are built. The reference label is
        // resolved through the combo, and a non-empty string that parseTypeExpression accepts
        // becomes a TypeExpression. A string it rejects stays a string, and the method returns
        // true in every case.
        int returnValueColumnIndex =
                JomtUtilities
                        .getColumnIndex(
                                operationTable,
                                localize("projectview.table.header.return_value.label"));

        for (int i = 0; i < operationTable.getRowCount(); i++) {
            Object value =
                    operationTable.getValueAt(i, returnValueColumnIndex);

            if (ReferenceComboBox.REFER_LABEL.equals(value)) {
                // After the label is selected, whatever getSelectedItem returns replaces the cell.
                returnTypeCombo.setSelectedItem(ReferenceComboBox.REFER_LABEL);
                value = returnTypeCombo.getSelectedItem();
                operationTable.setValueAt(value, i, returnValueColumnIndex);
            }

            if (value instanceof String) {
                String typeName = (String) value;
                // Empty strings are kept as they are; buildReturnParameter treats them as no
                // return type.
                if (typeName != null && !typeName.equals("")) {
                    TypeExpression expr = parseTypeExpression(typeName);
                    if (expr != null) {
                        operationTable.setValueAt(expr, i,
                                returnValueColumnIndex);
                    }
                }
            } else if (!(value instanceof TypeExpression)) {
                DebugFlags.notReached();
            }
        }
        return true;
    }

    /**
     * Rewrites row currentRow's return cell from the model, so a string edit that was not sent
     * shows the stored type again, or an empty string when the operation has none. A null first
     * parameter leaves the cell unchanged.
     */
    public void updateReturnValueCell(UOperation feature, int currentRow) {
        SimpleOperation mowner = new SimpleOperation(null, feature);

        int returnValueColumnIdx =
                JomtUtilities
                        .getColumnIndex(
                                operationTable,
                                localize("projectview.table.header.return_value.label"));
        if (mowner.getReturnParameters().size() > 0) {
            JUParameter pObject = (JUParameter) mowner
                    .getReturnParameters().get(0);

            if (pObject != null) {
                TypeExpression te =
                        new TypeExpression(
                                pObject.getType(), pObject.getMultiplicity());
                operationTable.setValueAt(te, currentRow,
                        returnValueColumnIdx);
            }
        } else {
            operationTable.setValueAt("", currentRow, returnValueColumnIdx);
        }
    }

    /**
     * Compares by identity and selects only the first matching row; if the operation is not
     * listed, the selection is left untouched.
     */
    public void selectOperation(UOperation operation) {
        for (int i = 0; i < operations.size(); i++) {
            UOperation o =
                    (UOperation) operations.get(i);
            if (o == operation) {
                operationTable.clearSelection();
                operationTable.getSelectionModel().addSelectionInterval(i, i);
                return;
            }
        }
    }

    /**
     * Callers get null here, not an empty list or map.
     */
    @Override
    public List getAdditionalParameters() {
        return null;
    }

    @Override
    public Map getAdditionalProperties() {
        return null;
    }
}
