/*
 * Shows the current model element's user-defined tagged values as name and value rows, and turns
 * the edited table back into update parameters. loadTaggedValues fills the table and taggedValues
 * in the same order and registers the shared observer on each value. taggedValues is therefore
 * indexed by row, and it backs the key listener, the selection lookups and the duplicate-name
 * check. getModelParameters ends any open edit, validates each tag name and builds one
 * ModelParameters per row. The add, delete, up and down buttons only dispatch commands, and
 * TaggedValueHolder exposes reading and setting the selection.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.util.DebugFlags;
import JP.co.obnevio.caddies.jomt.jcontrol.TaggedValueHolder;
import JP.co.obnevio.caddies.jomt.jcontrol.ValidationCommands;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.MessageView;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * プロパティパネルの「タグ付き値」タブです。<br>
 */
public class TaggedValueTab extends ModelTab implements TaggedValueHolder {

    /**
     * ロガーです。<br>
     * 
     */
    private static final Logger logger = LoggerFactory.getLogger(TaggedValueTab.class);

    /**
     * TableModelです。<br>
     * 
     */
    protected DefaultTableModel tableModel = null;

    /**
     * Tableです。<br>
     * 
     */
    protected JTable table = null;

    /**
     * 表示しているタグ付き値のリストです。<br>
     * 
     */
    private List taggedValues = new ArrayList();

    /**
     * Panelです。<br>
     * 
     */
    protected JPanel panel = null;

    /**
     * セルの変更を行ったリスナーです。<br>
     * 
     */
    private CellEditListener editListener =
            new CellEditListener(ValidationCommands.getUpdateCommandName());

    /**
     * インスタンス生成 です。<br>
     * 
     */
    public TaggedValueTab() {
    }

    /**
     * タブの初期化を行います。<br>
     * 
     * @see ModelTab
     */
    @Override
    protected void initTab() {
        panel = new JPanel(new BorderLayout());

        // テーブルの作成
        tableModel = new DefaultTableModel();
        tableModel
                .addColumn(localize("projectview.table.header.name.label"));
        tableModel
                .addColumn(localize("projectview.table.header.value.label"));
        table = new RowHeightTable(tableModel);
        // The key listener works on the name column in mode 5 and holds the live taggedValues
        // list. It stays in step only while that list is cleared and refilled rather than
        // replaced.
        TableKeyListener listener = new TableKeyListener();
        listener.setColumn(JomtUtilities.getColumnIndex(table,
                localize("projectview.table.header.name.label")));
        listener.setTableMode(5);
        listener.setTable(table);
        listener.setItems(taggedValues);
        table.addKeyListener(listener);
        table.setShowGrid(false);

        addTableMouseListeners(table);
        JScrollPane sp = new JScrollPane(table);

        // ボタンの配置
        JButton addTaggedValueButton = new JButton(
                localize("projectview.button.add.label"));
        JButton deleteTaggedValueButton =
                new JButton(localize("projectview.button.delete.label"));
        JButton taggedValueUpButton = new JButton(
                localize("projectview.button.up.label"));
        JButton taggedValueDownButton =
                new JButton(localize("projectview.button.down.label"));
        // The add, up and down command names come from property lookups, while the delete command
        // name is a literal.
        String createTaggedValueFromPropertyView =
                MessageBundles.getJudeProps().getJudePropClass(
                        "jude.create_taggedvalue_from_property_view");
        // AddTaggedValueListener runs the add command and then opens the last row's name cell for
        // editing.
        addTaggedValueButton.addActionListener(new AddTaggedValueListener(this,
                createTaggedValueFromPropertyView));
        deleteTaggedValueButton
                .addActionListener(new CommandAction(
                        "DeleteTaggedValueFromPropertyView"));
        String taggedValueUpFromPropertyView =
                MessageBundles.getJudeProps().getJudePropClass(
                        "jude.up_taggedvalue_from_property_view");
        taggedValueUpButton
                .addActionListener(new CommandAction(
                        taggedValueUpFromPropertyView));
        String taggedValueDownFromPropertyView =
                MessageBundles.getJudeProps().getJudePropClass(
                        "jude.down_taggedvalue_from_property_view");
        taggedValueDownButton
                .addActionListener(new CommandAction(
                        taggedValueDownFromPropertyView));
        // A one-column grid stacks two button rows, add/delete above up/down, under the table.
        JPanel botPanel = new JPanel(new GridLayout(0, 1));
        JPanel addPanel = new JPanel(new GridLayout(1, 0));
        JPanel upPanel = new JPanel(new GridLayout(1, 0));
        addPanel.add(addTaggedValueButton);
        addPanel.add(deleteTaggedValueButton);
        upPanel.add(taggedValueUpButton);
        upPanel.add(taggedValueDownButton);
        botPanel.add(addPanel);
        botPanel.add(upPanel);
        panel.add(BorderLayout.CENTER, sp);
        panel.add(BorderLayout.SOUTH, botPanel);
        add(panel);

        // With JTable's default editor lookup, which ignores the row, the update listener attached
        // here covers the name column's editor for every row.
        int column = JomtUtilities.getColumnIndex(table, localize("projectview.table.header.name.label"));
        table.getCellEditor(0, column)
                .addCellEditorListener(editListener);
        // Only language type P leaves the four buttons enabled when the tab is built.
        if (!isLanguageTypeP()) {
            addTaggedValueButton.setEnabled(false);
            deleteTaggedValueButton.setEnabled(false);
            taggedValueUpButton.setEnabled(false);
            taggedValueDownButton.setEnabled(false);
        }
    }

    /**
     * テーブルの内容からModelParametersのリストを作成します。<br>
     * 
     * @return List ModelParameterのインスタンスのリスト
     */
    @Override
    public List getModelParameters() {
        List newList = new ArrayList();

        // The open edit position is read before the loop, because stopCellEditing below resets the
        // table's editing row and column.
        int currentRow = table.getEditingRow();
        int currentCol = table.getEditingColumn();

        // Rows and taggedValues share indices, so row i holds the name and value for
        // taggedValues.get(i).
        for (int i = 0; i < taggedValues.size(); i++) {
            UTaggedValue taggedValue = (UTaggedValue) taggedValues.get(i);
            // 引数を生成します。
            ModelParameters parameters =
                    new ModelParameters(taggedValue, 1,
                            UTaggedValue.class);

            // タグ
            int row = i;
            int column = JomtUtilities.getColumnIndex(table, localize("projectview.table.header.name.label"));
            Object tableObj = null;
            // An open edit in this cell is committed first, so getValueAt returns the typed text
            // rather than the previous value. The cast requires this column's editor to be a
            // DefaultCellEditor.
            if (row == currentRow && column == currentCol) {
                // 現在編集中の場合は編集を終了
                ((DefaultCellEditor) table.getCellEditor(row, column)).stopCellEditing();
            }
            tableObj = table.getValueAt(row, column);
            String tableText = tableObj.toString();

            // 何故かnullは入らないらしいが、明示的にチェック
            if (tableObj == null) {
                DebugFlags.impossibleAction();
            }

            // タグ付き値チェック
            if (validateTagName(tableText, row)) {
                // A rejected name (duplicate, reserved or empty) reloads the table from the model,
                // which discards the user's edits. The method then returns an empty list even if
                // earlier rows were valid; for example, a duplicate in row 2 drops the parameters
                // already built for rows 0 and 1.
                applyModel();
                return newList;
            }

            // The tag name goes under key "t3" and, further down, the value under "v0".
            parameters.put("t3", tableText);

            // 値
            row = i;
            // The value cell gets the same commit step but no validation, so an empty value is
            // passed through as is.
            column = JomtUtilities.getColumnIndex(table, localize("projectview.table.header.value.label"));
            tableObj = null;
            if (row == currentRow && column == currentCol) {
                // 現在編集中の場合は編集を終了
                ((DefaultCellEditor) table.getCellEditor(row, column)).stopCellEditing();
            }
            tableObj = table.getValueAt(row, column);
            tableText = tableObj.toString();

            // 何故かnullは入らないらしいが、明示的にチェック
            if (tableObj == null) {
                DebugFlags.impossibleAction();
            }
            parameters.put("v0", tableText);
            // テーブルの値を返します。
            newList.add(parameters);
        }
        return newList;
    }

    /**
     * タブの名前を返します。<br>
     * 
     * @return String タブ名
     * @see ModelTab
     */
    @Override
    public String getTabName() {
        return localize("projectview.tab.tagged_value.label");
    }

    /**
     * このタブの解放処理を行います。<br>
     */
    @Override
    public void remove() {
        // After the inherited cleanup, the shared observer is detached from every tagged value
        // that loadTaggedValues registered.
        super.remove();

        for (int i = 0; i < taggedValues.size(); i++) {
            UElement modelParameter = (UElement) taggedValues.get(i);
            modelParameter.deleteObserver(observer);
        }
    }

    /**
     * 対象モデルを適用します。<br>
     * 
     * @see ModelTab
     */
    @Override
    protected void applyModel() {
        init();

        // A model that is not a UModelElement returns before the toolbars or the table are
        // touched.
        if (!(model instanceof UModelElement)) {
            return;
        }
        setToolbarsEnabled(false);
        // For an object flow state that is an external entity or a data store, the tab switches
        // the model to the classifier behind its UClassifierInState type before loading. A missing
        // type or classifier leaves the model as it was.
        if ((model instanceof UObjectFlowState)
                && (ERModelUtils
                        .isExternalEntityObjectFlowState((UObjectFlowState) model) || ERModelUtils
                        .isDataStoreObjectFlowState((UObjectFlowState) model))) {
            UClassifierInState inState =
                    (UClassifierInState) ((UObjectFlowState) model).getType();
            if (inState != null) {
                UClassifier classifier = inState.getType();
                if (classifier != null) {
                    setModel(classifier);
                }
            }
        }

        loadTaggedValues();

        setToolbarsEnabled(true);
    }

    /**
     * タグ付き値のテーブルをロードします。<br>
     * 
     */
    protected void loadTaggedValues() {
        // Reads the model through getModel, after applyModel may have switched it. Old observers
        // are removed while taggedValues still holds the previous values; clearing the list first
        // would leave them registered.
        UModelElement modelElement = this.getModel();

        // タグ付き値変更の監視をやめる
        for (int i = 0; i < taggedValues.size(); i++) {
            UElement modelParameter = (UElement) taggedValues.get(i);
            modelParameter.deleteObserver(observer);
        }

        int tagCol =
                JomtUtilities.getColumnIndex(table, localize("projectview.table.header.name.label"));
        int valueCol =
                JomtUtilities.getColumnIndex(table, localize("projectview.table.header.value.label"));
        SimpleModelElement sme =
                (SimpleModelElement) SimpleUmlUtil.getSimpleUml(modelElement);
        // 表示しているタグ付き値をクリアします。
        taggedValues.clear();
        // taggedValuesOf leaves out hyperlink values, so the row count covers only the values
        // shown.
        List values = taggedValuesOf(sme);
        // The row count is set before filling, so setValueAt writes into existing rows and surplus
        // rows from the previous element are cut off.
        tableModel.setNumRows(values.size());

        for (int i = 0; i < values.size(); i++) {
            UTaggedValue taggedValue = (UTaggedValue) values.get(i);
            // getTag and getValue are used without null checks, so each tagged value shown must
            // carry both a tag and a value.
            String name = taggedValue.getTag().getName();
            String body = taggedValue.getValue().getBody();

            table.setValueAt(name, i, tagCol);
            table.setValueAt(body, i, valueCol);

            // タグ付き値の変更の監視
            taggedValue.addObserver(observer);
            taggedValues.add(taggedValue);
        }

        // Clears any editor and selection left over from the previous element.
        table.removeEditor();
        table.clearSelection();
        table.repaint();

    }

    /**
     * SimpleModelElementからタグ付け値を取得し、リストとして返却します。<br>
     * 
     * @param element SimpleModelElement
     * @return List タグ付け値のリスト
     */
    protected List taggedValuesOf(SimpleModelElement element) {
        // Copying the values into a new ArrayList means removeIf never changes the element's own
        // collection, and the order is kept.
        List values = new ArrayList(element.getUserDefinedTaggedValues());
        // the hyperlinks, kept as tagged values of one tag, are rows of the Hyperlink tab
        values.removeIf(v -> "jude.hyperlink".equals(((UTaggedValue) v).getTag().getName()));
        return values;
    }

    /**
     * 選択されているタグ付き値を返します。<br>
     * 
     * @return List 選択されているタグ付き値
     * @see TaggedValueHolder
     */
    @Override
    public List getTaggedValues() {
        // 選択されているタグ付き値を計算します。
        int[] index = table.getSelectedRows();
        // Selected row indices map directly into taggedValues. For example, rows {1, 3} give the
        // second and fourth values, and no selection gives an empty list.
        List result = new ArrayList();
        for (int i = 0; i < index.length; i++) {
            result.add(taggedValues.get(index[i]));
        }
        return result;
    }

    /**
     * 選択を行います。<br>
     * 
     * @param taggedValue 選択する値
     * @see TaggedValueHolder
     */
    @Override
    public void addTaggedValue(UTaggedValue taggedValue) {
        // Selects the row that holds this exact instance (compared by identity, not equals) and
        // replaces any previous selection. A value that is not shown leaves the selection
        // unchanged.
        for (int i = 0; i < taggedValues.size(); i++) {
            if (taggedValues.get(i) == taggedValue) {
                table.clearSelection();
                ListSelectionModel model = table.getSelectionModel();
                model.addSelectionInterval(i, i);
                return;
            }
        }
    }

    /**
     * 指定行以外に同じタグ名があるかを調べます。<br>
     * 
     * @param name タグ名
     * @param index テーブルID
     * @return boolean 同じタグ名があればtrue
     */
    private boolean isDuplicateTagName(String name, int index) {
        // Compares the name with the names stored on the model's tagged values, not with the table
        // text, and skips the row being checked. For example, names [a, b] with name "a" gives
        // false at index 0 and true at index 1. The comparison is case-sensitive.
        boolean ret = false;

        for (int i = 0; i < taggedValues.size(); i++) {
            if (name.equals(((UTaggedValue) taggedValues.get(i)).getTag()
                    .getName())
                    && index != i) {
                ret = true;
                break;
            }
        }

        return ret;
    }

    /**
     * Returns true when the name is rejected, after showing an error dialog. The checks run in the
     * order duplicate, reserved, empty, so only the message for the first failing check is shown.
     */
    private boolean validateTagName(String tagName, int id) {

        // 同じタグ名の存在チェック
        if (isDuplicateTagName(tagName, id)) {
            MessageView.showErrorDialog("app", "tagged_value_not_same_tag.message");
            return true;
        }

        // 予約済みのタグ名かどうか
        if (SimpleTaggedValue.isNotAllowShowOnTaggedValueTab(tagName)) {
            MessageView.showErrorDialog("app","jude_team_defined_tagged_value.message");
            return true;
        }

        if ("".equals(tagName)) {
            MessageView.showErrorDialog("app","tagged_value_no_name_error.message");
            return true;
        }
        return false;
    }
}
