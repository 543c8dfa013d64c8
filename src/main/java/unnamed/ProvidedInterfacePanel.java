/*
 * Shows a port's provided interfaces in a one-column table. Each cell holds either an interface
 * classifier or a name typed into an editable, autocompleting combo. applyModel fills the table
 * and providedInterfaces in the same order, so row i matches list entry i. checkInputData swaps
 * any typed name that matches an existing interface for that interface. getModelParameters then
 * turns the rows into rename requests, or into a map that relinks rows to interfaces. The
 * createNewClass dialog result is stored in selectionResult, and getModelParameters reads it to
 * decide what a typed name means.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.util.DebugFlags;
import JP.co.obnevio.caddies.jomt.jmodel.AnonymousBoundChecker;
import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.MessageView;
import JP.co.obnevio.caddies.jomt.jview.NullRejectingComboModel;
import JP.co.obnevio.caddies.jomt.jview.PortOptionDialog;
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
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProvidedInterfacePanel extends ModelTab {
    private static final Logger logger = LoggerFactory.getLogger(ProvidedInterfacePanel.class);

    /** 提供インターフェーステーブルのテーブルモデル。 */
    protected DefaultTableModel tableModel;

    /** 提供インターフェーステーブル。 */
    protected JTable table;

    /** 提供ｉｆのリスト。 */
    protected List providedInterfaces = new ArrayList();

    /** インターフェースコンボ。 */
    protected NullRejectingComboModel interfaceCombo;

    /** 新しい提供ｉｆモデルを生成するか否かを決定するときの選択結果。 */
    private int selectionResult;

    /**
     * このタブ内容を初期化します。
     */
    @Override
    protected void initTab() {
        JPanel panel = new JPanel(new BorderLayout());

        // テーブルを作成。
        tableModel = new DefaultTableModel();
        tableModel.addColumn(localize("projectview.table.header.name.label"));
        table = new RowHeightTable(tableModel);
        table.setShowGrid(false);
        // When a keystroke starts editing, focus moves into the cell editor, so typing goes
        // straight into the combo.
        table.setSurrendersFocusOnKeystroke(true);

        // コンボを作成。
        interfaceCombo = new NullRejectingComboModel();
        interfaceCombo.setEditable(true);
        interfaceCombo.setMaximumRowCount(20);

        // 名前列を設定。
        TableColumn column = table.getColumnModel().getColumn(0);
        column.setCellRenderer(new TypeCellRenderer());
        column.setCellEditor(new TypeCellEditor(interfaceCombo));

        interfaceCombo.getEditor().getEditorComponent().addKeyListener(
                new AutoCompleteKeyListener(interfaceCombo));

        JScrollPane scrollPane = new JScrollPane(table);

        // 追加・削除ボタンを作成。
        JButton addButton = new JButton(localize("projectview.button.add.label"));
        JButton deleteButton = new JButton(localize("projectview.button.delete.label"));
        addButton.
                addActionListener(new AddInterfaceAction(this, "CreateProvidedInterfaceFromPropView"));
        deleteButton.addActionListener(new CommandAction("DeleteProvidedInterfaceFromPropView"));

        // ツールバーの設定。
        JPanel toolbar = new JPanel(new GridLayout(0, 1));

        JPanel buttonPanel = new JPanel(new GridLayout(1, 0));
        buttonPanel.add(addButton);
        buttonPanel.add(deleteButton);
        toolbar.add(buttonPanel);

        // コンポーネントの設定。
        panel.add("Center", scrollPane);
        panel.add("South", toolbar);

        // スクロールペインにマウスリスナーを登録。
        scrollPane.addMouseListener(new TableClearMouseListener(this, table));

        add(panel);
    }

    /**
     * 現在選択されているモデル要素を、タブで編集されたモデルで上書きます。
     */
    @Override
    public List getModelParameters() {
        List params = new ArrayList();
        ModelParameters param = new ModelParameters(model, 1, UPort.class);
        Map ifMap = new HashMap();
        // Only rows that have a counterpart in providedInterfaces are read, so each row is
        // compared with the interface the port had at that index.
        for (int i = 0; i < providedInterfaces.size(); ++i) {
            UClassifier oldClassifier = (UClassifier) providedInterfaces.get(i);
            // On every pass, whatever text is in the combo editor is copied into its selected
            // item; the row index plays no part in this.
            Object object = interfaceCombo.getEditor().getItem();
            interfaceCombo.setSelectedItem(object);
            object = table.getValueAt(i, 0);
            if (object instanceof String) {
                // If the inherited newClassCreated flag is set, the typed name goes into the map
                // and the flag is cleared. After that, later String rows in the same pass fall
                // through to the selectionResult branches.
                if (newClassCreated) {
                    // 新しいクラスを生成する場合は、ここで新規要素を作成しない。
                    ifMap.put(new Integer(i), object);
                    newClassCreated = false;
                } else if (selectionResult == 0) {
                    // 既存のインターフェースに名前を設定。
                    ModelParameters interfaceParams =
                            new ModelParameters(oldClassifier, 1, UClassifier.class);
                    // Renames the interface the row already had, using only element 0 of
                    // splitClassAndNamespace applied to the text.
                    interfaceParams.put("n0", toClassName((String) object));
                    params.add(interfaceParams);
                } else {
                    // The original interface is put back into the row, and nothing is sent for
                    // that row.
                    setRowValue(i);
                }
            } else if (object instanceof UClassifier) {
                // This is an identity comparison, so re-picking the same classifier adds no map
                // entry.
                if (object != oldClassifier) {
                    // 既存のインターフェースが変更されたので提供インターフェースを関連付け直す。
                    ifMap.put(new Integer(i), object);
                }
            } else {
                DebugFlags.impossibleActionWith("param in combobox is invalid");
            }
        }

        // The map is keyed by Integer row index, and each value is a String name or a UClassifier.
        // It is attached under "p10" only when it is not empty; the port parameters are still
        // added after any rename requests.
        if (!ifMap.isEmpty()) {
            param.put("p10", ifMap);
        }
        params.add(param);
        return params;
    }

    /**
     * クラス名からクラスの名前空間を切り離します。
     * @param classNameStr クラス名。
     * @return 名前空間を除いたクラス名。
     */
    private String toClassName(String classNameStr) {
        String[] splited = JomtUtilities.splitClassAndNamespace(classNameStr);
        return splited[0];
    }

    /**
     * テーブルの行に設定した値を提供インターフェースリストの値にあわせます。
     * @param index 行のインデックス。（ゼロから始まる）
     */
    protected void setRowValue(int index) {
        // Reverts the cell to the interface the port had at this index, which drops any unapplied
        // name edit.
        Object provided = providedInterfaces.get(index);
        table.setValueAt(provided, index, 0);
    }

    /**
     * このタブの名前を返します。
     *
     * @return タブの名前。
     */
    @Override
    public String getTabName() {
        return localize("projectview.tab.provided_interface.label");
    }

    /**
     * このタブにパラメータを適用します。
     */
    @Override
    protected void applyModel() {
        init();
        // Toolbars stay disabled while the rows are rebuilt. They are enabled again only after the
        // editor is removed and the selection is cleared.
        setToolbarsEnabled(false);

        refreshTypes();

        List list = ((UPort) model).getProvidedInterfaces();

        // The list and the table are rebuilt together. For example, a port with three interfaces
        // gives three rows, and each row holds the same object as the list entry at that index.
        providedInterfaces.clear();
        tableModel.setNumRows(list.size());
        for (int i = 0; i < list.size(); ++i) {
            Object element = list.get(i);
            table.setValueAt(element, i, 0);
            providedInterfaces.add(element);
        }

        // Removing the editor discards an edit left from the previously shown model instead of
        // committing it into the new rows.
        table.removeEditor();
        table.clearSelection();
        table.repaint();
        setToolbarsEnabled(true);
    }

    /**
     * インターフェースコンボの型の一覧を更新します。
     */
    public void refreshTypes() {
        // コンボモデルをクリアし、再設定。
        interfaceCombo.removeAllItems();
        setAllTypes(interfaceCombo);
        // インターフェースコンボをレイアウト調整
        interfaceCombo.doLayout();
    }

    /**
     * 抽出対象のモデル要素の種類を返します。
     *
     * @return 一覧に抽出する対象の種類を表す UModelElement。
     */
    @Override
    protected List getTypeClassifiers() {
        return getEntityStore().getInterfaces();
    }

    /**
     * このタブの入力チェックをします。
     *
     * @return タブに対する入力に問題がないときに true、問題があるときに false。
     */
    @Override
    public boolean checkInputData() {
        // Each row is checked against its list index. The first row that fails shows an error
        // dialog and ends the check with false.
        for (int i = 0; i < providedInterfaces.size(); ++i) {
            Object object = table.getValueAt(i, 0);
            if (object instanceof String) {
                // 書き換えられた提供インターフェースの存在をチェック。
                if (object == null || ((String) object).equals("")) {
                    MessageView.showErrorDialog("uml", "attribute_requires_type.message");
                    return false;
                }

                // A null result means no existing classifier matched, so the row keeps its typed
                // text.
                UClassifier provided = lookupClassifier((String) object, i);

                // 提供インターフェースはインターフェース。
                if (provided != null && !AnonymousBoundChecker
                        .isInterfaceClassifier(provided)) {
                    // インターフェースを選択してください。
                    MessageView.showErrorDialog("uml", "interface_required.message");
                    return false;
                }

                // 選択された要素が重複。
                if (providedInterfaces.indexOf(provided) != -1
                        && providedInterfaces.indexOf(provided) != i) {
                    MessageView.showErrorDialog("uml", "duplicated_provided_interface.message");
                    return false;
                }

                // 既存の要素が見つかった場合
                if (provided != null) {
                    // Storing the classifier means getModelParameters takes its classifier branch
                    // for this row. It relinks only if the classifier differs from the original.
                    table.setValueAt(provided, i, 0);
                }
            } else if (object instanceof UClassifier) {
                // 選択された要素が重複。
                if (providedInterfaces.indexOf(object) != -1
                        && providedInterfaces.indexOf(object) != i) {
                    MessageView.showErrorDialog("uml", "duplicated_provided_interface.message");
                    return false;
                }
            } else {
                DebugFlags.impossibleAction();
            }
        }
        return true;
    }

    /**
     * 新たなモデル要素を追加する際に表示するダイアログをユーザに表示します。
     * @param elements 設定済みの要素一覧。
     * @param index 行のインデックス。
     * @param elementName 入力された名前。
     * @return
     * 新たに要素を作成するときは true、
     * それ以外は false が返る。
     */
    @Override
    protected boolean createNewClass(Object[] elements, int index, String elementName) {
        // 既存要素の名前空間が入力と異なるときはダイアログに伝える。
        boolean isDocumentsUsed = true;
        // The namespace is compared only when index names an existing row. Otherwise the dialog
        // receives isDocumentsUsed as true.
        if (index >= 0
                && providedInterfaces.size() > index) {
            if (!getNamespaceName(((UClassifier) providedInterfaces.get(index))).equals(elementName)) {
                isDocumentsUsed = false;
            }
        }

        JFrame frame = (JFrame) ((ComponentContainer) (ApplicationView) AppState.uiState.getMainView()
                .getComponent()).getAwtComponent();
        PortOptionDialog dialog = new PortOptionDialog(frame, isDocumentsUsed, 0);
        dialog.show();
        // The choice is kept for getModelParameters as well as returned, and only 1 returns true.
        selectionResult = dialog.getResult();
        if (selectionResult == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * クラスの名前空間名を返します。
     * @param element クラス
     * @return
     * 文字列として表現される名前空間。
     * 名前空間がないかプロジェクト直下の要素に対しては、"" が返されます。
     */
    private String getNamespaceName(UClassifier element) {
        String namespace = "";
        UModelElement space = element.getNamespace();
        // The current project model counts as no namespace, so both top-level classifiers and
        // classifiers without a namespace give "".
        if (space != null && space != ModelQueries.getCurrentProjectModel()) {
            namespace = space.getFullNameWithoutRoot(".");
        }
        return namespace;
    }

    /**
     * テーブルから選択された要素のインスタンスを返します。
     * @return 選択された提供インターフェースの一覧。
     */
    public List getSelectedInterfaces() {
        int[] rows = table.getSelectedRows();
        List selectedIfs = new ArrayList();
        for (int i = 0; i < rows.length; ++i) {
            // Each selected row index is mapped to the list entry at the same position, so the
            // result reflects the model as last applied, not the cell text.
            selectedIfs.add(providedInterfaces.get(rows[i]));
        }
        return selectedIfs;
    }

}
