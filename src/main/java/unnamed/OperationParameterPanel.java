/*
 * Editable table of an operation's non-return parameters, one row per parameter with name, type,
 * type modifier and direction columns. loadParameters fills the table and the parallel parameters
 * list together, so table row i and list entry i name the same parameter; selection, lookup and
 * collection all rely on that pairing. checkInputData turns typed type text into type expressions,
 * and collectModelParameters then turns each row into a pair of ModelParameters: one for the
 * parameter and one for its type modifier tagged value.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.util.DebugFlags;
import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jcontrol.ValidationCommands;
import JP.co.obnevio.caddies.jomt.jview.AdditionalParameterSource;
import JP.co.obnevio.caddies.jomt.jview.CharSetComboBox;
import JP.co.obnevio.caddies.jomt.jview.MessageView;
import JP.co.obnevio.caddies.jomt.jview.PropertyTab;
import JP.co.obnevio.caddies.jomt.jview.ReferenceComboBox;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.JSimpleParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleParameter;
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
import javax.swing.table.TableColumn;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 操作パラメータパネル。
 */
public class OperationParameterPanel extends ModelTab implements PropertyTab, AdditionalParameterSource {
    private static final Logger LOGGER = LoggerFactory.getLogger(OperationParameterPanel.class);

    /**
     * Column order is fixed by initTab: name is 0, type is 1, type modifier is 2 and direction is
     * 3; the editors for columns 1 and 3 are set by those indices.
     */
    protected DefaultTableModel tableModel = null;
    protected JTable parameterTable = null;
    protected CharSetComboBox typeCombo;
    protected CharSetComboBox directionCombo;
    /**
     * Holds UParameter objects in table row order. Return parameters are left out, so an index
     * here is a table row, not a position in the operation's own parameter list.
     */
    protected List parameters = new ArrayList();
    /** パラメータテーブルに追加されたセルエディタのリスナー */
    protected CellEditListener editListener = new CellEditListener(ValidationCommands.getUpdateCommandName());

    /*-----------------------------------------------------------------------*
     * ModelTab's methods
     *-----------------------------------------------------------------------*/
    /**
     * 実際のパネルの生成を行う
     */
    @Override
    protected void initTab() {
        JPanel panel = new JPanel(new BorderLayout());
        tableModel = new DefaultTableModel();
        tableModel.addColumn(localize("projectview.table.header.name.label"));
        tableModel.addColumn(localize("projectview.table.header.type.label"));
        tableModel.addColumn(localize("projectview.item.type_modifier.label"));
        tableModel.addColumn(localize("projectview.table.header.direction_kind.label"));
        parameterTable = new RowHeightTable(tableModel);
        parameterTable.setName("projectview.table.parameters.label");
        TableKeyListener tableKeyListener = new TableKeyListener();
        // The key listener shares this very list object; loadParameters clears and refills it
        // rather than replacing it, so the listener sees the current items.
        tableKeyListener.setColumn(JomtUtilities.getColumnIndex(parameterTable, localize("projectview.table.header.name.label")));
        tableKeyListener.setTableMode(10);
        tableKeyListener.setTable(parameterTable);
        tableKeyListener.setItems(parameters);
        parameterTable.addKeyListener(tableKeyListener);
        parameterTable.setShowGrid(false);
        parameterTable.setSurrendersFocusOnKeystroke(true);
        int nameIndex = JomtUtilities.getColumnIndex(parameterTable, localize("projectview.table.header.name.label"));
        parameterTable.getCellEditor(0, nameIndex).addCellEditorListener(editListener);
        createTypeCombo();
        TableColumn typeColumn = parameterTable.getColumnModel().getColumn(1);
        typeColumn.setCellRenderer(new TypeCellRenderer());
        // The type column renders and edits through the single typeCombo, so refreshing that
        // combo's items changes what every type cell offers.
        typeColumn.setCellEditor(new TypeCellEditor(typeCombo));
        typeColumn.getCellEditor().addCellEditorListener(editListener);
        int typeModifierIndex = JomtUtilities.getColumnIndex(parameterTable, localize("projectview.item.type_modifier.label"));
        // Removing before adding keeps editListener registered only once on this editor, even when
        // it is the same editor the name column already attached it to.
        parameterTable.getCellEditor(2, typeModifierIndex).removeCellEditorListener(editListener);
        parameterTable.getCellEditor(2, typeModifierIndex).addCellEditorListener(editListener);
        directionCombo = new CharSetComboBox();
        addDirectionItems(directionCombo);
        // Direction cannot be typed; only the items added by addDirectionItems can be picked.
        directionCombo.setEditable(false);
        parameterTable.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(directionCombo));
        addTableMouseListeners(parameterTable);
        JScrollPane scrollPane = new JScrollPane(parameterTable);
        scrollPane.addMouseListener(new TableClearMouseListener(this, parameterTable));
        JButton addButton = new JButton(localize("projectview.button.add.label"));
        JButton deleteButton = new JButton(localize("projectview.button.delete.label"));
        JButton editButton = new JButton(localize("projectview.button.edit.label"));
        JButton upButton = new JButton(localize("projectview.button.up.label"));
        JButton downButton = new JButton(localize("projectview.button.down.label"));
        // Only the Add button has its own action class, which focuses the new last row after the
        // command runs; the other four buttons just fire their named command.
        addButton.addActionListener(new AddParameterAction(this, localize("projectview.button.action.add_parameter")));
        deleteButton.addActionListener(new CommandAction("DeleteParameterFromPropView"));
        editButton.addActionListener(new CommandAction("OpenMethodParamPropertyView"));
        upButton.addActionListener(new CommandAction("UpParameterFromPropView"));
        downButton.addActionListener(new CommandAction("DownParameterFromPropView"));
        JPanel buttonsPanel = new JPanel(new GridLayout(0, 1));
        JPanel topRow = new JPanel(new GridLayout(1, 0));
        JPanel bottomRow = new JPanel(new GridLayout(1, 0));
        topRow.add(addButton);
        topRow.add(deleteButton);
        topRow.add(editButton);
        bottomRow.add(upButton);
        bottomRow.add(downButton);
        buttonsPanel.add(topRow);
        buttonsPanel.add(bottomRow);
        panel.add("Center", scrollPane);
        panel.add("South", buttonsPanel);
        add(panel);
    }

    /**
     * 型欄用コンボボックスを作成します。
     */
    protected void createTypeCombo() {
        typeCombo = new ReferenceComboBox();
        fillTypeList(typeCombo, 1);
        // The combo is editable so a type can be typed as well as picked; checkInputData turns
        // typed text into a TypeExpression.
        typeCombo.setEditable(true);
        typeCombo.setMaximumRowCount(20);
    }

    /**
     * 型欄用コンボボックスを再作成します。
     */
    protected void refreshTypeCombo() {
        // Keeps the current selection across the refill. If the old selection was REFER_LABEL,
        // item 1 of the refilled list is selected instead; with no prior selection, the combo is
        // left as filled.
        Object oldValue = typeCombo.getSelectedItem();
        typeCombo.removeAllItems();
        typeCombo.setRenderer(null);
        fillTypeList(typeCombo, 0);
        if (oldValue != null) {
            if (ReferenceComboBox.REFER_LABEL.equals(oldValue)) {
                oldValue = typeCombo.getItemAt(1);
            }
            typeCombo.setSelectedItem(oldValue);
        }
        typeCombo.doLayout();
    }

    /**
     * タブ名を取得します。
     * @return タブ名
     */
    @Override
    public String getTabName() {
        return localize("projectview.tab.parameters.label");
    }

    /**
     * モデルパラメータを取得します。
     * @return モデルパラメータのリスト
     */
    @Override
    public List getModelParameters() {
        return collectModelParameters();
    }

    /**
     * モデルが別のモデルと置き換わったときに呼び出されます。
     */
    @Override
    public void applyModel() {
        // Type choices are reloaded before the rows. removeEditor then drops any cell edit still
        // open from the previous model without writing it back, and the selection is cleared
        // because its row indices referred to the old rows.
        init();
        setToolbarsEnabled(false);
        refreshTypeCombo();
        loadParameters();
        parameterTable.removeEditor();
        parameterTable.clearSelection();
        parameterTable.repaint();
        setToolbarsEnabled(true);
    }

    /**
     * Maps each selected row index to the parameter at the same index in parameters, and gives an
     * empty iterator when nothing is selected. Example: with rows 0 and 2 selected, the first and
     * third listed parameters are returned.
     */
    public Iterator getSelectedParameters() {
        int[] selectedRows = parameterTable.getSelectedRows();
        List selectedParameters = new ArrayList();
        for (int i = 0; i < selectedRows.length; i++) {
            selectedParameters.add(parameters.get(selectedRows[i]));
        }
        return selectedParameters.iterator();
    }

    /**
     * Produces two entries per row, in row order: the parameter's own ModelParameters (type t2,
     * name n0, direction d4), followed by its type modifier entry from createParameterData.
     * Example: three rows give six entries, with parameters at positions 0, 2 and 4 and modifiers
     * at 1, 3 and 5.
     */
    protected List collectModelParameters() {
        List allParameters = new ArrayList();
        int editingRow = parameterTable.getEditingRow();
        int editingColumn = parameterTable.getEditingColumn();
        for (int i = 0; i < parameters.size(); i++) {
            UParameter param = (UParameter) parameters.get(i);
            ModelParameters mp = new ModelParameters(param, 1, UParameter.class);
            int typeCol = JomtUtilities.getColumnIndex(parameterTable, localize("projectview.table.header.type.label"));
            // Syncs the combo's selection with its editor's current item, mapping REFER_LABEL to
            // item 1 as refreshTypeCombo does.
            Object selected = typeCombo.getEditor().getItem();
            if (ReferenceComboBox.REFER_LABEL.equals(selected)) {
                selected = typeCombo.getItemAt(1);
            }
            typeCombo.setSelectedItem(selected);
            // Typed text is read as a type here too, as the Attribute tab reads it; a String left
            // means a new class was declined or could not be made.
            Object typeValue = typeOf(((UOperation) model).getOwner().getNamespace(), parameterTable.getValueAt(i, typeCol));
            // When newClassCreated is set, the String still goes out as t2 and the flag is reset,
            // so this applies only once. Otherwise the rows are reloaded from the model and this
            // entry carries no type.
            if (typeValue instanceof String) {
                if (newClassCreated) {
                    mp.put("t2", typeValue);
                    newClassCreated = false;
                } else {
                    loadParameters();
                }
            } else if (typeValue instanceof TypeExpression) {
                mp.put("t2", typeValue);
            } else {
                DebugFlags.notReached();
            }
            int nameCol = JomtUtilities.getColumnIndex(parameterTable, localize("projectview.table.header.name.label"));
            Object nameValue = null;
            // A cell being edited keeps its old model value until editing stops, so the pending
            // name is committed here before getValueAt reads it.
            if (i == editingRow && nameCol == editingColumn) {
                ((DefaultCellEditor) parameterTable.getCellEditor(i, nameCol)).stopCellEditing();
            }
            nameValue = parameterTable.getValueAt(i, nameCol).toString();
            if (nameValue == null) {
                DebugFlags.notReached();
            }
            mp.put("n0", nameValue);
            mp.put("d4", parameterTable.getValueAt(i, JomtUtilities.getColumnIndex(parameterTable, localize("projectview.table.header.direction_kind.label"))));
            allParameters.add(mp);
            allParameters.add(createParameterData(param, i));
        }
        return allParameters;
    }

    /**
     * Reads the modifier cell by its localized header; loadParameters stores an empty string
     * rather than null when the parameter has no modifier tagged value.
     */
    private String getTypeModifierAt(int row) {
        int col = JomtUtilities.getColumnIndex(parameterTable, localize("projectview.item.type_modifier.label"));
        Object value = null;
        return parameterTable.getValueAt(row, col).toString();
    }

    /**
     * The case is chosen by whether the modifier text is empty and whether the parameter already
     * has a jude.type_modifier tagged value. With text and no tag, a new tagged value is described
     * (null target, code 0) with the parameter under i2. With text and a tag, that tag gets code 1
     * and the text as v0. With no text but a tag, the tag gets code 2 and an empty v0.
     */
    protected ModelParameters createParameterData(UParameter param, int row) {
        Object ut = null;
        SimpleParameter simpleParameter = new SimpleParameter(null, param);
        UTaggedValue tv = simpleParameter.getTaggedValue("jude.type_modifier");
        String typeModifierString = getTypeModifierAt(row);
        ModelParameters result;
        // With an empty modifier and no tagged value, nothing about the modifier changes, and the
        // parameter itself is passed with mode 1.
        if (typeModifierString == null || typeModifierString.equals("")) {
            if (tv == null) {
                result = new ModelParameters(param, 1, UParameter.class);
            } else {
                result = new ModelParameters(tv, 2, UTaggedValue.class);
                result.put("t3", "jude.type_modifier");
                result.put("v0", "");
            }
        } else {
            if (tv == null) {
                result = new ModelParameters(null, 0, UTaggedValue.class);
                result.put("i2", param);
                result.put("t3", "jude.type_modifier");
                result.put("v0", typeModifierString);
            } else {
                result = new ModelParameters(tv, 1, UTaggedValue.class);
                result.put("t3", "jude.type_modifier");
                result.put("v0", typeModifierString);
            }
        }
        return result;
    }

    /**
     * 入力データをチェックします。
     * @return true: 入力データに問題なし、false: 入力データに問題あり
     */
    @Override
    public boolean checkInputData() {
        int typeCol = JomtUtilities.getColumnIndex(parameterTable, localize("projectview.table.header.type.label"));
        for (int i = 0; i < parameters.size(); i++) {
            Object typeValue = parameterTable.getValueAt(i, typeCol);
            // A cell holding REFER_LABEL is replaced with whatever the combo reports as selected
            // after that label is set on it.
            if (ReferenceComboBox.REFER_LABEL.equals(typeValue)) {
                typeCombo.setSelectedItem(ReferenceComboBox.REFER_LABEL);
                typeValue = typeCombo.getSelectedItem();
                parameterTable.setValueAt(typeValue, i, typeCol);
            }
            if (typeValue instanceof String) {
                if (typeValue == null || ((String) typeValue).equals("")) {
                    MessageView.showErrorDialog("uml", "parameter_requires_type.message");
                    return false;
                }
                applyTypeExpression(typeCol, i, (String) typeValue);
            } else if (!(typeValue instanceof TypeExpression)) {
                DebugFlags.notReached();
            }
        }
        return true;
    }

    /**
     * A null parse result leaves the cell unchanged, so it keeps the typed String.
     */
    protected void applyTypeExpression(int col, int row, String typeString) {
        TypeExpression expr = parseTypeExpression(typeString);
        if (expr != null) {
            parameterTable.setValueAt(expr, row, col);
        }
    }

    /**
     * Rebuilds both the rows and the parameters list from the model, skipping RETURN parameters.
     * Example: parameters a (in) and b (out) plus a return give two rows, and parameters holds a
     * and b.
     */
    protected void loadParameters() {
        UOperation operation = (UOperation) model;
        List paramList = operation.getParameters();
        parameters.clear();
        tableModel.setNumRows(0);
        // One array is reused for every row; DefaultTableModel.addRow copies its values into a new
        // row vector, so later writes to the array do not change rows already added.
        Object[] row = new Object[4];
        for (int i = 0; i < paramList.size(); i++) {
            JUParameter param = (JUParameter) paramList.get(i);
            JSimpleParameter simpleParameter = new JSimpleParameter(null, param);
            if (!simpleParameter.getDirection().equals(UParameterDirectionKind.RETURN)) {
                row[0] = simpleParameter.getName();
                row[1] = simpleParameter.getTypeExpression();
                UTaggedValue tv = simpleParameter.getTaggedValue("jude.type_modifier");
                if (tv != null && tv.getValue() != null) {
                    row[2] = tv.getValue().getBody();
                } else {
                    // An empty string, not null, marks a missing modifier, and createParameterData
                    // treats it as no modifier.
                    row[2] = "";
                }
                row[3] = simpleParameter.getDirection();
                tableModel.addRow(row);
                parameters.add(param);
            }
        }
    }

    /**
     * Matches by identity, not equals; when the target is not in the list, the current selection
     * stays as it was.
     */
    public void selectParameter(UParameter target) {
        for (int i = 0; i < parameters.size(); i++) {
            UParameter element = (UParameter) parameters.get(i);
            if (element == target) {
                parameterTable.clearSelection();
                parameterTable.getSelectionModel().addSelectionInterval(i, i);
                return;
            }
        }
    }

    /**
     * This panel contributes no extra parameters or properties; both methods return null.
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
