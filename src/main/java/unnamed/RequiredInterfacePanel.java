/*
 * Edits the required interfaces of a port as a one-column table whose cells use a shared,
 * auto-completing combo of project classifiers. applyModel copies the port's interfaces into both
 * the table and requiredInterfaces, a snapshot kept parallel by row index. checkInputData resolves
 * typed names to classifiers and rejects empty, non-interface or duplicated entries.
 * getModelParameters compares rows with the snapshot and collects changed rows in a map keyed by
 * row index. createNewClass shows a dialog and records its result in selectionResult, which
 * getModelParameters reads.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.util.DebugFlags;
import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.NullRejectingComboModel;
import JP.co.obnevio.caddies.jomt.jview.PortOptionDialog;
import JP.co.obnevio.caddies.jomt.jview.MessageView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RequiredInterfacePanel extends ModelTab {

    /**
     * Provide logger.
     */
    private static final Logger logger =
        LoggerFactory.getLogger(RequiredInterfacePanel.class);

    /**
     * DefaultTableModel is a table model whose data is stored in a vector of
     * vectors.
     */
    protected DefaultTableModel tableModel;

    /**
     * JTable is used to display and/or edit a two dimensional cell.
     */
    protected JTable table;

    /**
     * the list of required interfaces.
     */
    protected List requiredInterfaces = new ArrayList();

    /**
     * ComboBox used for a table cell to select a required interface.
     */
    protected NullRejectingComboModel typeComboBox;

    /**
     * An integer used to indicates the result of class selection.
     */
    private int selectionResult;

    /**
     * Initialize.
     */
    @Override
    protected void initTab() {
        JPanel panel = new JPanel(new BorderLayout());

        // テーブルモデル作成
        tableModel = new DefaultTableModel();
        // The table has a single column; every cell access in this class uses column 0.
        tableModel.addColumn(
            localize("projectview.table.header.name.label"));

        // combobox for selecting required interface.
        table = new RowHeightTable(tableModel);

        table.setShowGrid(false);
        // Typing in a cell moves focus into the combo editor, so the auto-complete listener
        // receives the keystrokes.
        table.setSurrendersFocusOnKeystroke(true);

        // One combo serves as the editor for every row; refreshTypeList refills it.
        typeComboBox = new NullRejectingComboModel();
        typeComboBox.setEditable(true);
        typeComboBox.setMaximumRowCount(20);

        // テーブルの編集セルを設定
        TableColumn column = table.getColumnModel().getColumn(0);
        column.setCellRenderer(new TypeCellRenderer());
        // Renderer and editor together show each cell as either a classifier or typed text.
        column.setCellEditor(new TypeCellEditor(typeComboBox));

        // Enable auto complete shift.
        typeComboBox.getEditor().getEditorComponent()
                .addKeyListener(new AutoCompleteKeyListener(typeComboBox));

        // テーブルをScroll
        JScrollPane scrollPane = new JScrollPane(table);

        JButton addBtn = new JButton(
                         localize("projectview.button.add.label"));

        JButton deleteBtn = new JButton(
                         localize("projectview.button.delete.label"));

        // Add goes through AddExceptionAction with this panel. Delete uses a CommandAction named
        // by the same string, whose event goes to the listeners in its shared static list.
        addBtn.addActionListener(new AddExceptionAction(this,
                "CreateRequiredInterfaceFromPropView"));

        deleteBtn.addActionListener(new CommandAction(
                "DeleteRequiredInterfaceFromPropView"));

        JPanel bottomPanel =
            new JPanel(new GridLayout(0, 1));
        JPanel buttonPanel =
            new JPanel(new GridLayout(1, 0));

        buttonPanel.add(addBtn);
        buttonPanel.add(deleteBtn);

        bottomPanel.add(buttonPanel);

        panel.add("Center", scrollPane);
        panel.add("South", bottomPanel);

        scrollPane.addMouseListener(
            new TableClearMouseListener(this, table));

        add(panel);
    }

    @Override
    public List getModelParameters() {
        List modelParamList = new ArrayList();
        // This port parameter is always added to the result, even when no row changed.
        ModelParameters params = new ModelParameters(model, 1,
                                                     UPort.class);

        Map hm = new HashMap();
        // Only rows up to the snapshot size are compared.
        for (int i = 0; i < requiredInterfaces.size(); ++i) {
            UClassifier tmpCls = (UClassifier) requiredInterfaces.get(i);
            // Selects whatever the editor currently holds, so the combo's selection matches its
            // typed text.
            Object o = typeComboBox.getEditor().getItem();
            typeComboBox.setSelectedItem(o);
            o = table.getValueAt(i, 0);
            // A String cell is text that was not resolved to a classifier. The first one seen
            // after newClassCreated was set goes into the map as text, and the flag is cleared.
            if (o instanceof String) {
                if (newClassCreated == true) {
                    hm.put(new Integer(
                                                  i), o);
                    newClassCreated = false;
                } else {
                    // Otherwise, a dialog result of OK_OPTION renames the row's snapshot
                    // classifier to the simple name of the text; any other result puts the
                    // snapshot value back into the cell.
                    if (selectionResult == JOptionPane.OK_OPTION) {
                        ModelParameters mParam1 = new ModelParameters(tmpCls,
                                1, UClassifier.class);
                        mParam1.put("n0", getClassName((String) o));
                        modelParamList.add(mParam1);
                    } else {
                        resetRow(i);
                    }
                }
            } else if (o instanceof UClassifier) {
                // Compares by identity, so the map only gets rows whose classifier differs from
                // the snapshot. For example, replacing row 1's interface gives the entry {1:
                // newInterface}.
                if (o != tmpCls) {
                    hm.put(new Integer(i), o);
                }
            } else {
                DebugFlags.debug("param in combobox is invalid");
            }
        }

        // The row map is only attached when at least one row changed.
        if (hm.isEmpty() == false) {
            params.put("r30", hm);
        }


        modelParamList.add(params);

        return modelParamList;
    }

    /**
     * Get simple name from given typeName.
     *
     * @param typeName
     *            a name of class in which a namespace may include
     * @return a simple name of class
     */
    private String getClassName(String typeName) {
        String[] ans =
            JomtUtilities.splitClassAndNamespace(typeName);
        return ans[0];
    }

    /**
     * <p>
     * Reset the item position to currently selected.
     * </p>
     *
     * @param index
     *            an index of typeComboBox
     */
    protected void resetRow(final int index) {
        // Puts the snapshot object back in the cell, discarding any typed text.
        Object oo = requiredInterfaces.get(index);
        table.setValueAt(oo, index, 0);
    }

    @Override
    public String getTabName() {
        return localize("projectview.tab.required_interface.label");
    }

    @Override
    protected void applyModel() {
        init();
        setToolbarsEnabled(false);

        // Refreshed first, so the editor offers the current classifiers before the rows are
        // filled.
        refreshTypeList();

        List list = ((UPort)model).getRequiredInterfaces();
        requiredInterfaces.clear();

        // 全テーブル行をクリア
        tableModel.setNumRows(list.size());

        for (int i = 0; i < list.size(); i++) {
            Object i_cls = list.get(i);
            table.setValueAt(i_cls, i, 0);
            requiredInterfaces.add(i_cls);
        }

        // Drops any edit in progress so old editor text is not left over a freshly loaded cell.
        table.removeEditor();
        table.clearSelection();

        table.repaint();
        setToolbarsEnabled(true);
    }


    /**
     * JComboBoxの内容をモデルデータにより再設定する。
     */
    public void refreshTypeList() {
        typeComboBox.removeAllItems();
        setAllTypes(typeComboBox);
        typeComboBox.doLayout();
    }

    /**
     * Returns all the classifiers in the project.
     *
     * @return a list of UClassifier
     */
    @Override
    protected List getTypeClassifiers() {
        // Supplies every classifier in the entity store as a candidate type.
        return getEntityStore().getClassifiers();
    }

    /**
     * <p>
     * Check whether input data is correctly.
     * </p>
     *
     * @return true if everything is OK
     */
    @Override
    public boolean checkInputData() {

        // Loops over snapshot rows. A resolved String cell is written back as its classifier, so
        // getModelParameters then compares a classifier; when the lookup finds nothing, the cell
        // keeps its text.
        for (int i = 0; i < requiredInterfaces.size(); ++i) {
            Object o = table.getValueAt(i, 0);
            if (o instanceof String) {
                if (o == null || ((String) o).equals("")) {
                    MessageView.showErrorDialog(
                            "uml", "attribute_requires_type.message");
                    return false;
                } else {
                    UClassifier classifier = lookupClassifier(
                                     ((String) o), i);
                    // A classifier that is found but is not an interface is rejected.
                    if (classifier != null) {
                        if (!(JP.co.obnevio.caddies.jomt.jmodel.AnonymousBoundChecker.isInterfaceClassifier(
                              classifier))) {
                            MessageView.showErrorDialog(
                                    "uml", "interface_required.message");
                            return false;
                        }
                    }
                    // Duplicates are judged against snapshot positions: naming the interface held
                    // at row 0 from row 2 fails, while naming the row's own interface passes.
                    if (requiredInterfaces.indexOf(classifier) != -1) {
                        if (requiredInterfaces.indexOf(classifier) != i) {
                            MessageView.showErrorDialog(
                                    "uml", "duplicated_required_interface.message");
                            return false;
                        }
                    }
                    if (classifier != null) {
                        table.setValueAt(classifier, i, 0);
                    }
                }
            } else if (o instanceof UClassifier) {
                if (requiredInterfaces.indexOf(o) != -1) {
                    if (requiredInterfaces.indexOf(o) != i) {
                        MessageView.showErrorDialog(
                                "uml", "duplicated_required_interface.message");
                        return false;
                    }
                }
            } else {
                // A cell that is neither text nor a classifier only dumps a stack and is otherwise
                // accepted.
                DebugFlags.dumpStack();
            }
        }

        return true;
    }

    @Override
    protected boolean createNewClass(
        Object[] args, final int index, final String op) {

        // for Default OK button
        boolean defOKFlag = true;

        // If the current package and the existing package differ,
        // make the OK button inactive in the dialog box
        if (index >= 0 && requiredInterfaces.size() > index) {
            String classPkgName =
                getNamespaceName((UClassifier) requiredInterfaces.get(index));
            if (!classPkgName.equals(op)) {
                defOKFlag = false;
            }
        }

        // Make a dialog box
        JFrame frame = (JFrame)
            ((ComponentContainer) AppState.uiState.getMainView().getComponent())
                .getFrame();
        PortOptionDialog dlgEditType =
            new PortOptionDialog(frame, defOKFlag, 1);

        dlgEditType.show();

        // The result is kept in selectionResult for getModelParameters; the method returns true
        // only when it equals 1.
        selectionResult = dlgEditType.getResult();

        return (selectionResult == 1);
    }

    /**
     * <p>
     * Returns a string of a namespace to which given clssifier belongs.
     * </p>
     *
     * @param findCls
     *            a clssifier to find a namespace
     * @return a string of a namespace
     */
    private String getNamespaceName(final UClassifier findCls) {
        // Returns an empty string when the classifier has no namespace or sits directly in the
        // current project model; otherwise it returns the namespace's full name joined by ".".
        String nsName = "";
        UModelElement me = findCls.getNamespace();
        if (me != null) {
            if (me != ModelQueries.getCurrentProjectModel()) {
                nsName = me.getFullNameWithoutRoot(".");
            }
        }
        return nsName;
    }

    /**
     * <p>
     * Get selected required interfaces.
     * </p>
     *
     * @return a list of interfaces
     */
    public List getSelectedInterfaces() {
        // Maps selected row indexes to snapshot entries, so every selected row must lie within the
        // snapshot size.
        int[] selectedRows = table.getSelectedRows();
        List selectedInterfaces = new ArrayList();
        for (int i = 0; i < selectedRows.length; i++) {
            selectedInterfaces.add(requiredInterfaces.get(selectedRows[i]));
        }

        return selectedInterfaces;
    }

}
