/*
 * Runs a modal dialog that lists the data types of the current ER data type model in a
 * DataTypeTable and turns button, mouse and key actions into command objects that change that
 * model. Every button created here sends its action command string to actionPerformed, which picks
 * the matching private method. Add, edit, delete and reorder each start a command and then patch
 * the affected table rows by hand, so the view matches the model without a full reload; restore
 * reloads every row. The table's defaultRowIndex tracks the project default row and is adjusted
 * here alongside row swaps and removals, while TableSelectionListener and TableMouseAdapter call
 * back into the package-visible table field and methods.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.er.util.ERUtilities;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateERDataTypeCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.DeleteERDataTypeCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.EditERDataTypeCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.RestoreDefaultERDataTypeCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.SetERDefaultDataTypeCommand;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.table.DefaultTableModel;

import unnamed.Command;

/**
 * Listens to its own buttons; the table's listeners are separate classes that hold a reference to
 * this dialog.
 */
public class DataTypeDialog
        extends BaseDialog
        implements ActionListener {

    /**
     * Package-visible so TableSelectionListener and TableMouseAdapter can read the selection and
     * update the default marks directly.
     */
    DataTypeTable dataTypeTable;
    private JButton addButton;
    private JButton editButton;
    private JButton deleteButton;
    private JButton upButton;
    private JButton downButton;

    public DataTypeDialog(JFrame frame) {
        super(frame, true);

        Container con = getContentPane();
        con.add(createCenterPanel(), BorderLayout.CENTER);
        con.add(createBottomPanel(), BorderLayout.SOUTH);

        // Must run after both panels are built: the selection it fires reaches updateButtonStates,
        // which uses deleteButton. On an empty table selectRow returns without selecting anything.
        selectRow(0);
        pack();

        setTitle(resolveLabel("ui.set_er_diagram_data_type_dialog.title.label"));
        // Called after pack, so the fixed 700 by 400 size replaces the packed size.
        setSize(700, 400);
        setLocationRelativeTo(frame);
    }

    private JPanel createCenterPanel() {
        JPanel centerPanel = new JPanel(new BorderLayout());
        centerPanel.add(BorderLayout.CENTER, createTablePane());
        centerPanel.add(BorderLayout.EAST, createRightButtonPanel());
        return centerPanel;
    }

    private JScrollPane createTablePane() {
        dataTypeTable = new DataTypeTable();
        dataTypeTable.getSelectionModel().addListSelectionListener(new TableSelectionListener(this));
        dataTypeTable.addMouseListener(new TableMouseAdapter(this));
        dataTypeTable.getColumnModel().addColumnModelListener(new ColumnModelListener(this));
        // Rows come from all owned elements of the current ER data type model, in the model's
        // order.
        dataTypeTable.setClassifiers(getOwnedDataTypes());
        JScrollPane scrollPane = new JScrollPane(dataTypeTable);
        return scrollPane;
    }

    /**
     * Delete is enabled only for types that ERUtilities does not report as built in. With no row
     * selected, the buttons keep their previous state.
     */
    final void updateButtonStates(){
        int row = dataTypeTable.getSelectedRow();
        if(row == -1){
            return;
        }

        UClassifier classifier = dataTypeTable.getDataTypeAt(row);
        deleteButton.setEnabled(!ERUtilities.isBuiltInDataType(classifier.getNameString()));
    }

    private JPanel createRightButtonPanel() {
        // The 80-pixel preferred width sets the column's width. In the GridLayout below, all five
        // cells share the same size.
        Dimension size = new Dimension(80, 10);

        addButton = new JButton(resolveLabel("projectview.button.add.label"));
        addButton.setPreferredSize(size);
        // Each action command string must match one of the strings tested in actionPerformed; an
        // unmatched string is ignored there.
        addButton.setActionCommand("Add");
        addButton.addActionListener(this);

        editButton = new JButton(resolveLabel("projectview.button.edit.label"));
        editButton.setPreferredSize(size);
        editButton.setActionCommand("Edit");
        editButton.addActionListener(this);

        deleteButton = new JButton(resolveLabel("projectview.button.delete.label"));
        deleteButton.setPreferredSize(size);
        deleteButton.setActionCommand("Delete");
        deleteButton.addActionListener(this);

        upButton = new JButton(resolveLabel("projectview.button.up.label"));
        upButton.setPreferredSize(size);
        upButton.setActionCommand("Up");
        upButton.addActionListener(this);

        downButton = new JButton(resolveLabel("projectview.button.down.label"));
        downButton.setPreferredSize(size);
        downButton.setActionCommand("Down");
        downButton.addActionListener(this);

        // Five rows and zero columns stack the buttons in a single column, in the order they are
        // added.
        JPanel buttonPanel = new JPanel(new GridLayout(5, 0));
        buttonPanel.add(addButton);
        buttonPanel.add(editButton);
        buttonPanel.add(deleteButton);
        buttonPanel.add(upButton);
        buttonPanel.add(downButton);
        return buttonPanel;
    }

    private JPanel createBottomPanel() {
        JButton defaultButton = new JButton(resolveLabel("projectview.button.restore_default.label"));
        defaultButton.setActionCommand("RestoreDefault");
        defaultButton.addActionListener(this);


        JButton okButton = new JButton(resolveLabel("projectview.button.close.label"));
        okButton.setActionCommand("Close");
        okButton.addActionListener(this);

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(defaultButton);
        if (MessageBundles.isUtilFlagOne()) {
            buttonPanel.add(okButton);
        }else{
            buttonPanel.add(okButton);
        }

        JPanel southPanel = new JPanel(new BorderLayout());
        southPanel.add(BorderLayout.NORTH, new JSeparator());
        southPanel.add(BorderLayout.SOUTH, buttonPanel);
        return southPanel;
    }

    /**
     * ActionListenerインタフェースのメソッド。
     *
     * @param event ActionEvent
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        // Commands are compared as exact strings, and an event matching none of them does nothing.
        if ("Close".equals(event.getActionCommand())) {
            closeDialog();
        } else if ("RestoreDefault".equals(event.getActionCommand())) {
            restoreDefaults();
        } else if ("Apply".equals(event.getActionCommand())) {
            applyChanges();
        } else if ("Add".equals(event.getActionCommand())) {
            addDataType();
        } else if ("Edit".equals(event.getActionCommand())) {
            editDataType();
        } else if ("Delete".equals(event.getActionCommand())) {
            deleteDataType();
        } else if ("Up".equals(event.getActionCommand())) {
            moveUp();
        } else if ("Down".equals(event.getActionCommand())) {
            moveDown();
        }
    }

    /**
     * getDataTypeNames reads the same model, so the duplicate check and the table see the same set
     * of types.
     */
    private List getOwnedDataTypes() {
        UModel model = ModelQueries.getCurrentERDatatypeModel();
        return model.getAllOwnedElements();
    }

    private void closeDialog() {
        setVisible(false);
    }

    /**
     * EditDataTypeDialog receives null here to mean a new type. Its values array is ordered as
     * name, length, precision, default length and description, matching the setters in
     * createDataType.
     */
    private void addDataType() {
        EditDataTypeDialog dialog = new EditDataTypeDialog(this, null);
        dialog.setTitle(resolveLabel("ui.add_er_diagram_data_type_dialog.title.label"));
        dialog.setVisible(true);
        if (dialog.isConfirmed()) {
            String[] values = dialog.getValues();
            // An empty name shows an error and creates nothing; the dialog is not reopened.
            if (values[0].equals("")) {
                MessageView.showErrorDialog("app",
                    "date_type_name_can_not_be_empty.message");
                return;
            }
            // Names are compared with String equals against the model, so "INT" and "int" count as
            // different names.
            if (getDataTypeNames().contains(values[0])) {
                MessageView.showErrorDialog("app",
                    "date_type_has_existed.message");
                return;
            }
            // The type is created in the model first, and the returned classifier is then added as
            // the last table row.
            UClassifier added = createDataType(values);
            dataTypeTable.appendRow(added);
            // The new row is the last one; for example, with 10 rows before appendRow the count
            // becomes 11 and row 10 is selected. Column 1 is then selected to focus the length
            // cell.
            selectRow(dataTypeTable.getRowCount() - 1);
            selectColumn(1);
        }
    }

    /**
     * An out-of-range row is ignored, including row 0 on an empty table, so callers do not check
     * the row count first.
     */
    private void selectRow(int row) {
        if (row < 0 || row >= dataTypeTable.getRowCount()) {
            return;
        }

        dataTypeTable.setRowSelectionInterval(row, row);
        dataTypeTable.scrollRectToVisible(
            dataTypeTable.getCellRect(row, 0, false));
    }

    /**
     * Only the column selection changes; the current row selection is kept, so selectRow followed
     * by selectColumn picks a single cell.
     */
    private void selectColumn(int col) {
        if (col < 0 || col > dataTypeTable.getColumnCount()) {
            return;
        }
        dataTypeTable.setColumnSelectionInterval(col, col);
        dataTypeTable.scrollRectToVisible(
            dataTypeTable.getCellRect(col, 0, false));
    }

    /**
     * The column is set before the row because the row selection listener reads the selected
     * column when the row change fires. Both indexes must be inside the table, or nothing changes.
     */
    private void selectCell(int row, int col) {
        if (row < 0 || row >= dataTypeTable.getRowCount()) {
            return;
        }

        if (col < 0 || col >= dataTypeTable.getColumnCount()) {
            return;
        }
        dataTypeTable.setColumnSelectionInterval(col, col);
        dataTypeTable.setRowSelectionInterval(row, row);
        dataTypeTable.scrollRectToVisible(
            dataTypeTable.getCellRect(row, col, false));
    }

    /**
     * Builds the name list from the model's owned elements, casting each to UClassifier, rather
     * than from the table rows.
     */
    private List getDataTypeNames() {
        List names = new ArrayList(0);
        UModel model = ModelQueries.getCurrentERDatatypeModel();
        List datatypes = model.getAllOwnedElements();
        for (int i = 0; i < datatypes.size(); i++) {
            names.add(((UClassifier) datatypes.get(i)).getNameString());
        }
        return names;
    }

    /**
     * The command performs the creation when started; getDataType then returns the new classifier,
     * which the caller puts in the table.
     */
    private UClassifier createDataType(String[] values) {
        CreateERDataTypeCommand command = new CreateERDataTypeCommand();
        command.setName(values[0]);
        command.setLength(values[1]);
        command.setPrecision(values[2]);
        command.setDefaultLength(values[3]);
        command.setDescription(values[4]);
        command.start();
        return command.getDataType();
    }

    private void runDeleteCommand(UClassifier obj) {
        DeleteERDataTypeCommand command = new DeleteERDataTypeCommand();
        command.setDataType(obj);
        command.start();
    }

    /**
     * Package-visible so a double click in TableMouseAdapter can open the editor. Read-only types
     * are refused with an error before any dialog appears.
     */
    final void editDataType() {
        int row = dataTypeTable.getSelectedRow();
        if(row == -1){
            return;
        }
        UClassifier domain = dataTypeTable.getDataTypeAt(row);

        if (domain.isReadOnly()) {
            MessageView.showErrorDialog("app",
                "read_only_error.message");
            return;
        }

        EditDataTypeDialog dialog = new EditDataTypeDialog(this, domain);
        dialog.setTitle(resolveLabel("ui.edit_er_diagram_data_type_dialog.title.label"));
        dialog.setVisible(true);
        if (dialog.isConfirmed()) {
            // The command changes the classifier in place, so redrawing the selected row from the
            // same object shows the new values.
            runEditCommand(domain, dialog.getValues());
            int target = dataTypeTable.getSelectedRow();
            dataTypeTable.setRow(domain, target);
        }
    }

    private static void runEditCommand(UClassifier domain, String[] values) {
        EditERDataTypeCommand command = new EditERDataTypeCommand();
        command.setDataType(domain);
        command.setValues(values);
        command.start();
    }

    /**
     * Called after every settled selection change and single click, but acts only when the
     * selected cell is in the project default column. It starts the command even if that row was
     * already the default.
     */
    final void setDefaultDataType() {
        int selectedRow = dataTypeTable.getSelectedRow();
        int selectedColumn = dataTypeTable.getSelectedColumn();

        if (selectedRow == -1
            || selectedColumn != dataTypeTable.getProjectDefaultColumn()) {
            return;
        }

        UClassifier domain = dataTypeTable.getDataTypeAt(selectedRow);

        SetERDefaultDataTypeCommand command =
            new SetERDefaultDataTypeCommand();
        command.setDataType(domain);
        command.start();
    }

    /**
     * Built-in types return silently; updateButtonStates disables Delete for them. Read-only types
     * show an error instead.
     */
    private void deleteDataType() {
        int selectedRow = dataTypeTable.getSelectedRow();
        if(selectedRow == -1)
        {
            return;
        }
        DefaultTableModel model = (DefaultTableModel)dataTypeTable.getModel();

        UClassifier domain = dataTypeTable.getDataTypeAt(selectedRow);
        if(ERUtilities.isBuiltInDataType(domain.getNameString())){
            return;
        }

        if (domain.isReadOnly()) {
            MessageView.showErrorDialog("app",
                "read_only_error.message");
            return;
        }

        /* 使用中のデータタイプは削除前に確認 */
        boolean isConfirmDelete = false;
        // When the setting is on, confirmation is asked only for a type that has entries in
        // getTypeInv or is named as the domain type of some ER classifier. Any answer other than 0
        // from the yes/no/cancel dialog stops the delete.
        Boolean isShowDeleteConfirmDialog =
            AppState.settings
            .getBoolean("basic.confirm_deleting_elements_on_diagram");
        if (isShowDeleteConfirmDialog) {
            if (domain.getTypeInv() != null
                && domain.getTypeInv().size() != 0) {
                isConfirmDelete = true;
            }
            if (!isConfirmDelete) {
                isConfirmDelete = isDataTypeInUse(domain);
            }
            if (isConfirmDelete) {
                if (MessageView.showYesNoCancelDialog("app",
                        "delete_used_data_type.message") != 0) {
                    return;
                }
            }
        }

        // The model is changed before the table row is removed, so the following lookup of the
        // default finds the model's current default.
        runDeleteCommand(domain);

        model.removeRow(selectedRow);
        // findRowOf returns 0 when the default classifier is not in the table, so the first row is
        // used then. setDefaultRow runs first so that updateDefaultRow, which ticks the row held
        // in defaultRowIndex, ticks newRow.
        int newRow = dataTypeTable.findRowOf(ModelQueries.getDefaultERDataType());
        dataTypeTable.setDefaultRow(newRow);
        dataTypeTable.updateDefaultRow(newRow);

        selectRow(newRow);
        // Selection moves to the row above the deleted one, or to row 0 when the first row was
        // deleted; for example, deleting row 3 selects row 2. Column 1 is used so the selection
        // listener does not change the project default.
        if (selectedRow == 0) {
            selectCell(0, 1);
        } else {
            selectCell(selectedRow - 1, 1);
        }
        dataTypeTable.repaint();
    }

    /**
     * Refuses to restore when any listed type is read-only. Otherwise, it asks for confirmation if
     * any non-built-in type is in use, using the same setting and checks as deleteDataType. It
     * stops scanning at the first type in use.
     */
    private void restoreDefaults() {
        if (hasReadOnlyDataType()) {
            MessageView.showErrorDialog("app",
                "read_only_can_not_restore.message");
            return;
        }

        DefaultTableModel model = (DefaultTableModel)dataTypeTable.getModel();
        /* 使用中のデータタイプがあれば削除前に確認 */
        boolean isConfirmDelete = false;
        Boolean isShowDeleteConfirmDialog =
            AppState.settings
            .getBoolean("basic.confirm_deleting_elements_on_diagram");
        if (isShowDeleteConfirmDialog) {
            isConfirmDelete = false;
            for (int i = 0; i < model.getRowCount(); i++) {
                UClassifier domain = dataTypeTable.getDataTypeAt(i);
                if(ERUtilities.isBuiltInDataType(domain.getNameString())){
                    continue;
                }
                if (domain.getTypeInv() != null
                    && domain.getTypeInv().size() != 0) {
                    isConfirmDelete = true;
                    break;
                }
                boolean refered = isDataTypeInUse(domain);
                if (refered) {
                    isConfirmDelete = true;
                    break;
                }
            }
            if(isConfirmDelete)
            {
                if (MessageView.showYesNoCancelDialog("app",
                        "delete_used_data_type.message") != 0) {
                    return;
                }
            }
        }

        // After the restore command, the table is rebuilt from the model and the default is set
        // again from findDefaultERDataType.
        Command command = new RestoreDefaultERDataTypeCommand();
        command.start();

        // Must precede setClassifiers, which passes this flag to getERDataTypeOrDefault when
        // choosing the default row and its tick.
        dataTypeTable.setProjectDefaultOnly(true);
        dataTypeTable.setClassifiers(getOwnedDataTypes());
        // Uses the defaultRowIndex that setClassifiers just set; if no row matched, the index
        // keeps its previous value.
        selectRow(dataTypeTable.getDefaultRow());

        SetERDefaultDataTypeCommand Setcmd = new SetERDefaultDataTypeCommand();
        Setcmd.setDataType(ModelQueries.findDefaultERDataType());
        Setcmd.start();
    }

    /**
     * Scans table rows, not the model, and returns on the first read-only type found.
     */
    private boolean hasReadOnlyDataType() {
        DefaultTableModel model = (DefaultTableModel)dataTypeTable.getModel();
        for (int i = 0; i < model.getRowCount(); i++) {
            UClassifier domain = dataTypeTable.getDataTypeAt(i);
            if (domain.isReadOnly()) {
                return true;
            }
        }
        return false;
    }

    /**
     * A type counts as used when its name equals the ER domain type string of any ER classifier;
     * only names are compared.
     */
    private boolean isDataTypeInUse(UClassifier datatype) {
        List entities = ModelQueries.getERClassifiers();
        for (int i = 0; i < entities.size(); i++) {
            UClassifier entity = (UClassifier) entities.get(i);
            SimpleClassifier simple = (SimpleClassifier) SimpleUmlUtil
                    .getSimpleUml(entity);
            String type = simple.getERDomainType();
            if (datatype.getNameString().equals(type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Ignores no selection (-1) and the first row. If the selected row is the default, the default
     * index moves up with it. If the default sits directly above, that default row moves down into
     * the selected index; for example, with the default at 2, moving row 3 up leaves the default
     * at 3.
     */
    private void moveUp() {
        int selectedRow = dataTypeTable.getSelectedRow();
        if (selectedRow <= 0) {
            return;
        }
        boolean selectedRowIsDefault = selectedRow == dataTypeTable
                .getDefaultRow();
        if (selectedRowIsDefault) {
            dataTypeTable.setDefaultRow(selectedRow - 1);
        } else if (selectedRow == dataTypeTable.getDefaultRow() + 1) {
            dataTypeTable.setDefaultRow(selectedRow);
        }
        // swapRows copies every column, including the Boolean default tick, so the tick travels
        // with its type.
        swapRows(selectedRow, selectedRow - 1);
        if (selectedRowIsDefault) {
            // Focus follows the moved row. It lands on the project default column when that row is
            // the default, otherwise on the column to its left.
            selectCell(selectedRow - 1, dataTypeTable
                    .getProjectDefaultColumn());
        } else {
            selectCell(selectedRow - 1, dataTypeTable
                    .getProjectDefaultColumn() - 1);
        }
        // After the swap, the moved type sits at selectedRow - 1, and the model is reordered to
        // match the table.
        moveClassifier(dataTypeTable.getDataTypeAt(selectedRow - 1), true);
    }

    /**
     * Ignores no selection and the last row. Mirrors moveUp: with the default at 2, moving row 1
     * down leaves the default at 1.
     */
    private void moveDown() {
        int selectedRow = dataTypeTable.getSelectedRow();
        if (selectedRow < 0 || selectedRow >= dataTypeTable.getRowCount() - 1) {
            return;
        }
        boolean selectedRowIsDefault = selectedRow == dataTypeTable
                .getDefaultRow();
        if (selectedRowIsDefault) {
            dataTypeTable.setDefaultRow(selectedRow + 1);
        } else if (selectedRow == dataTypeTable.getDefaultRow() - 1) {
            dataTypeTable.setDefaultRow(selectedRow);
        }
        swapRows(selectedRow, selectedRow + 1);
        if (selectedRowIsDefault) {
            selectCell(selectedRow + 1, dataTypeTable
                    .getProjectDefaultColumn());
        } else {
            selectCell(selectedRow + 1, dataTypeTable
                    .getProjectDefaultColumn() - 1);
        }
        // After the swap, the moved type sits at selectedRow + 1.
        moveClassifier(dataTypeTable.getDataTypeAt(selectedRow + 1), false);
    }

    /**
     * Wraps the current project's entity store and the ER data type model in a SimpleModel and
     * shifts the classifier one place in the direction given.
     */
    private void moveClassifier(UClassifier datatype, boolean up) {
        JomtEntityStore jomtModel = AppState.projectContext.getCurrentProject().doc;
        UModel umlModel = ModelQueries.getCurrentERDatatypeModel();
        SimpleModel SimpleModel = new SimpleModel(jomtModel, umlModel);
        if (up) {
            SimpleModel.upClassifier(datatype);
        } else {
            SimpleModel.downClassifier(datatype);
        }
    }

    /**
     * Both rows are read in full before any cell is written, so neither row's values are
     * overwritten before they are copied.
     */
    private void swapRows(int row1, int row2) {
        Object[] row1Values = getRowValues(row1);
        Object[] row2Values = getRowValues(row2);

        for (int j = 0; j < dataTypeTable.getColumnCount(); j++) {
            dataTypeTable.setValueAt(row1Values[j], row2, j);
            dataTypeTable.setValueAt(row2Values[j], row1, j);
        }
    }

    private Object[] getRowValues(int row) {
        Object[] values = new Object[dataTypeTable.getColumnCount()];
        for (int i = 0; i < dataTypeTable.getColumnCount(); i++) {
            values[i] = dataTypeTable.getValueAt(row, i);
        }
        return values;
    }

    /**
     * Writes pending entries to the model. Only indexes 1 and 2 of each pending array, length and
     * precision, are applied; the table rows are not redrawn here.
     */
    private void applyChanges() {
        for (Iterator itr = dataTypeTable.getPendingValues().keySet().iterator(); itr
                .hasNext();) {
            UClassifier key = (UClassifier) itr.next();
            String[] values = (String[]) dataTypeTable.getPendingValues().get(
                    key);
            SimpleClassifier datatype = (SimpleClassifier) SimpleUmlUtil
                    .getSimpleUml(key);
            datatype.setERDataTypeLength(values[1]);
            datatype.setERDataTypePrcision(values[2]);
        }
    }

    /**
     * Falls back to the key itself when the property is missing, so a label is never null.
     */
    private static String resolveLabel(String key) {
        String label = MessageBundles.getProjectViewProps().getProperty(key);
        if (label == null) {
            return key;
        }
        return label;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        // Escape hides the dialog the same way the Close button does.
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            closeDialog();
        }
    }
}
