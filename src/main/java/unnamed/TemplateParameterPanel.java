/*
 * Property tab that lists, in the parameter table of AbstractParameterTablePanel, the owning
 * template parameter of the current model, when the model is a parameterable element that has one.
 * initTab connects a key listener and the update-command listener to the name column. The type
 * column is edited through an editable combo of types. The default-value column uses an editor
 * that switches between a combo and a file-name field depending on the row's type. loadParameters
 * supplies the rows, so the table shows at most one.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.ValidationCommands;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.CharSetComboBox;
import JP.co.obnevio.caddies.jomt.jview.FileNameField;
import JP.co.obnevio.caddies.jomt.jview.NullRejectingComboModel;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameterableElement;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.TableColumn;

public class TemplateParameterPanel extends AbstractParameterTablePanel {

    /**
     * セルの変更を行ったリスナーです。<br>
     * 
     */
    private CellEditListener editListener =
            new CellEditListener(ValidationCommands.getUpdateCommandName());

    /**
     * コンストラクタ <br>
     * 
     */
    public TemplateParameterPanel() {
    }

    /**
     * プロパティパネルの初期化を行っています。<br>
     * 
     */
    @Override
    protected void initTab() {
        JPanel j = new JPanel(new BorderLayout());
        // テーブルモデルの作成
        initTableModel();

        // リスナーの作成
        initListeners();

        // テーブル作成
        table = new RowHeightTable(tableModel);

        // The key listener works on the name column in mode 11 and holds the live
        // templateParameters list.
        TableKeyListener listener = new TableKeyListener();
        listener.setColumn(JomtUtilities.getColumnIndex(table, localize("projectview.table.header.name.label")));
        listener.setTableMode(11);
        listener.setTable(table);
        listener.setItems(templateParameters);
        table.setName("projectview.table.template_parameter.label");
        table.addKeyListener(listener);
        table.setShowGrid(false);
        table.setSurrendersFocusOnKeystroke(true);

        // With JTable's default editor lookup, which ignores the row, the listener fetched through
        // row 0 covers the name column's editor for every row.
        int column =
                JomtUtilities.getColumnIndex(table, localize("projectview.table.header.name.label"));
        table.getCellEditor(0, column)
                .addCellEditorListener(editListener);

        // 型コンボボックスの作成
        typeBox = new NullRejectingComboModel();
        // "<<Unspecified>>" is added before fillTypeList, so it stays the first entry above the
        // filled-in types.
        typeBox.addItem("<<Unspecified>>");
        typeBox.setEditable(true);
        fillTypeList(typeBox, 2);

        // Despite its name, paramColSize holds a column index; it is reused further down for the
        // default-value column.
        int paramColSize =
                JomtUtilities.getColumnIndex(table, localize("projectview.table.header.type.label"));
        TableColumn ttc = table.getColumnModel().getColumn(paramColSize);
        ttc.setCellRenderer(new TypeCellRenderer());
        ttc.setCellEditor(new TypeCellEditor(typeBox));

        // 初期値コンボボックスの作成
        defaultValueBox = new CharSetComboBox();
        defaultValueBox.setEditable(true);
        defaultValueBox.setEditor(new TypeExpressionComboEditor());
        defaultValueBox.setRenderer(new ActualParameterRenderer(defaultValueBox));

        // 初期値ファイル名フィールドの作成
        defaultValueField = new FileNameField();
        paramColSize =
                JomtUtilities.getColumnIndex(table, localize("projectview.table.header.defaultvalue.label"));
        initDefaultValueColumn(paramColSize);

        initAdditionalComponents();
        JScrollPane scroll = new JScrollPane(table);

        j.add(BorderLayout.CENTER, scroll);
        // The mouse listener sits on the scroll pane rather than the table, so it receives clicks
        // on the pane's area outside the table.
        scroll.addMouseListener(new TableClearMouseListener(this, table));
        add(j);
    }

    /**
     * 初期値のカラムのセルエディタ／レンダラを設定します。<br>
     * 
     * @param paramColSize 初期値カラムのインデックス
     */
    private void initDefaultValueColumn(int paramColSize) {
        TableColumn ttc = table.getColumnModel().getColumn(paramColSize);
        ttc.setCellEditor(new TemplateParameterTypeEditor(this, defaultValueBox));
        ttc.setCellRenderer(new TypeCellRenderer());
    }

    /**
     * タブ名を取り出します。<br>
     * 
     * @return String タブ名
     */
    @Override
    public String getTabName() {
        return localize("projectview.tab.base.label");
    }

    /**
     * 各テンプレートパラメータを処理します。<br>
     * 
     * @return List 処理されたテンプレートパラメータ
     */
    @Override
    protected List loadParameters() {
        // Returns either no entries or exactly one: the model's owning template parameter, when
        // the model is a UParameterableElement that has one.
        List params = new ArrayList(0);
        if (model instanceof UParameterableElement
                && ((UParameterableElement) model).getOwningParameter() != null) {
            params.add(((UParameterableElement) model).getOwningParameter());
        }
        return params;
    }
}
