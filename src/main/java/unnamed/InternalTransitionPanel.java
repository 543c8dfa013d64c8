/*
 * Shows a state's internal transitions as a three-column table of event, guard and action text,
 * and writes edits back as one ModelParameters per transition. applyModel refills the rows from
 * the UState and rebuilds the list t, whose index i holds the transition shown in row i.
 * getModelParameters, getSelectedTransitions and remove all rely on that row-to-transition order.
 * The same list is handed to the table's key listener, and creating or deleting transitions goes
 * through named commands on the two buttons.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.util.DebugFlags;
import JP.co.obnevio.caddies.jomt.jcontrol.ValidationCommands;
import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InternalTransitionPanel extends ModelTab {    
    /**
     * Service Logger
     */
    private static final Logger LOGGER =
            LoggerFactory.getLogger(InternalTransitionPanel.class);
    protected DefaultTableModel tableModel = null;
    protected JTable table = null;
    // 表示行に対応するTransitionをキャッシュする
    protected List t = new ArrayList();

    /**
     * 現在の言語用の、タブの内容を生成します。 タブを表示される時に一度だけ呼び出されます。
     * このメソッドでは、JPanelにタブの内容を割り当てることはしなくてもかまいません。 もし割り当てなかった場合は、
     * 表示された時に自動的にこのパネルの中央に表示されます。
     */
    @Override
    protected void initTab() {
        // タブの内容を割り当てる
        JPanel panel = new JPanel(new BorderLayout());
        // 内部遷移のリスト
        tableModel = new DefaultTableModel();
        tableModel.addColumn(localize("projectview.item.event.label"));
        tableModel.addColumn(localize("projectview.item.guard.label"));
        tableModel.addColumn(localize("projectview.item.action.label"));
        table = new RowHeightTable(tableModel);
        table.setShowGrid(false);
        // Enter on a chosen row makes a new internal transition after it, its event typed first
        TableKeyListener listener = new TableKeyListener();
        // The listener works on the event column, found by its localized header text, and is given
        // the table and the list t.
        listener.setColumn(JomtUtilities.getColumnIndex(table, localize("projectview.item.event.label")));
        listener.setTableMode(7);
        listener.setTable(table);
        listener.setItems(t);
        table.addKeyListener(listener);
        // a typed cell goes to the model when its editing stops (all rows of a column share one editor)
        CellEditListener cellEditListener = new CellEditListener(ValidationCommands.getUpdateCommandName());
        // One listener is added to the editor of each column, so an edit in the event, guard or
        // action column is reported.
        for (int i = 0; i < table.getColumnCount(); i++) {
            table.getCellEditor(0, i).addCellEditorListener(cellEditListener);
        }
        // 一覧のクリックイベントを追加
        addTableMouseListeners(table);
        JScrollPane sc = new JScrollPane(table);
        // ボタン
        JPanel p = new JPanel(new GridLayout(1, 0));
        JButton addButton = new JButton(localize("projectview.button.add.label"));
        JButton delButton = new JButton(localize("projectview.button.delete.label"));
        addButton.addActionListener(
                new CommandAction("CreateInternalTransitionFromPropView"));
        delButton.addActionListener(
                new CommandAction("DeleteInternalTransitionFromPropView"));
        p.add(addButton);
        p.add(delButton);
        // 割り当て
        panel.add("Center", sc);
        panel.add("South", p);
        add(panel);
    }

    /**
     * 現在の状態に基づいた、モデルパラメータを返します。 現在のPGEが、その名前の変更またはそのメッセージリセットといったような、
     * モデルの状態を変更をするようなパラメータがある場合、リスナーは使用可能なあらゆる列からパラメータを取得することができます。
     * @return モデルパラメータのリスト。 モデルの状態を変更しない場合は、空のリストを送ります。 null値は送らないで下さい。
     */
    @Override
    public List getModelParameters() {
        List list = new ArrayList();
        ModelParameters mp = null;
        // 編集中はそこのセルのエディタをあらかじめＳｔｏｐする。
        int selectedraw = table.getEditingRow();
        int selectedcol = table.getEditingColumn();
        for (int i = 0; i < t.size(); i++) {
            // 各ModelElementの状態変更用パラメータを収集する
            UTransition tra = (UTransition) t.get(i);
            // Each transition in t gets its own parameters, built for every row whether or not its
            // text changed.
            mp = new ModelParameters(tra,
                    1,
                    UTransition.class);
            // EVENT
            int col = JomtUtilities.getColumnIndex(table, localize(
                    "projectview.item.event.label"));
            Object value = null;
            // The cast assumes the column's editor is a DefaultCellEditor, which JTable's default
            // editors are.
            if (i == selectedraw && col == selectedcol) {
                ((DefaultCellEditor) table.getCellEditor(i, col)).
                        stopCellEditing();
            }
            // toString needs a non-null cell; applyModel writes an empty string for a missing
            // trigger, guard or effect, so every row it fills meets that.
            value = table.getValueAt(i, col).toString();
            if (value == null) {
                DebugFlags.impossibleAction();
            }
            // Event, guard and action text go under the keys t7, g1 and e11, in that order, with
            // the same stop-then-read step for each column.
            mp.put("t7", value.toString());
            // GUARD
            col = JomtUtilities.getColumnIndex(table, localize(
                    "projectview.item.guard.label"));
            value = null;
            if (i == selectedraw && col == selectedcol) {
                ((DefaultCellEditor) table.getCellEditor(i, col)).
                        stopCellEditing();
            }
            value = table.getValueAt(i, col).toString();
            if (value == null) {
                DebugFlags.impossibleAction();
            }
            mp.put("g1", value.toString());
            // ACTION
            col = JomtUtilities.getColumnIndex(table, localize(
                    "projectview.item.action.label"));
            value = null;
            if (i == selectedraw && col == selectedcol) {
                ((DefaultCellEditor) table.getCellEditor(i, col)).
                        stopCellEditing();
            }
            value = table.getValueAt(i, col).toString();
            if (value == null) {
                DebugFlags.impossibleAction();
            }
            mp.put("e11", value.toString());
            list.add(mp); // 戻り値となるリストに追加する
        }
        return list;
    }

    /**
     * このタブの現在の言語に基づくタイトルを返します。
     * @return タブタイトル
     */
    @Override
    public String getTabName() {
        return localize("projectview.tab.internal_event.label");
    }

    /**
     * 現在のModelElementが示すデータに基づいて、表示データを更新します。 このメソッドは、新時のModelElementが割り当てられたときに呼び出されます。
     * モデルの変化を反映するために呼ばれることもあります。
     * 通常は前回の呼び出し以後さらに一部のモデルを表示するように変更するものにします。
     */
    @Override
    protected void applyModel() {
        init();
        setToolbarsEnabled(false);
        // 内部遷移が存在するのは状態のみ
        List internalTransition = ((UState) model).getInternalTransition();
        // t is emptied and refilled in the same pass as the rows, so after the loop t.size()
        // equals the row count and t.get(i) matches row i.
        t.clear();
        tableModel.setNumRows(internalTransition.size());
        // column positions
        int col_event = JomtUtilities.getColumnIndex(table,
                localize("projectview.item.event.label"));
        int col_guard = JomtUtilities.getColumnIndex(table,
                localize("projectview.item.guard.label"));
        int col_action = JomtUtilities.getColumnIndex(table,
                localize("projectview.item.action.label"));
        for (int i = 0; i < internalTransition.size(); i++) {
            UTransition tran = (UTransition) internalTransition.get(i);
            // A missing trigger, guard or effect is shown as an empty string rather than left
            // null; for example, a transition with only a guard shows two blank cells and the
            // guard's name.
            if (tran.getTrigger() != null) {
                table.setValueAt(tran.getTrigger().getNameString(), i, col_event);
            } else {
                table.setValueAt("", i, col_event);
            }
            if (tran.getGuard() != null) {
                table.setValueAt(tran.getGuard().getNameString(), i, col_guard);
            } else {
                table.setValueAt("", i, col_guard);
            }
            if (tran.getEffect() != null) {
                table.setValueAt(tran.getEffect().getNameString(), i, col_action);
            } else {
                table.setValueAt("", i, col_action);
            }
            t.add(tran);
        }
        // Removing the editor drops any edit begun on the old rows, so it can't be committed into
        // a refilled row.
        table.removeEditor();
        table.clearSelection();
        table.repaint();
        setToolbarsEnabled(true);
    }

    /**
     * 選択されたモデル Transition のイテレータを返します。
     * @return 現在選択されている行に関連する選択済みのモデル Transition のイテレータ。
     */
    public Iterator getSelectedTransitions() {
        int[] selected = table.getSelectedRows();
        List list = new ArrayList();
        for (int i = 0; i < selected.length; i++) {
            // Row numbers index straight into t, so a selection of rows {1, 3} returns the
            // transitions filled into rows 1 and 3, in that order.
            list.add(t.get(selected[i]));
        }
        return list.iterator();
    }

    /**
     * タブがもう必要ない場合に呼び出されます。
     * このメソッドが実行された時に、このオブジェクトがつかんでいたリソースをクリーンアップしてください。
     * このリスナーの全てのオブザーバを変更 model から削除してください。
     * また、ParameterListener へのクライアント側（たとえば他のtabpanel）が同期を取って行なわなければいけないことについて
     * はコメント等も付けておいてください。
     */
    @Override
    public void remove() {
        super.remove();
        // Detaches the observer from each transition currently in t.
        for (int i = 0; i < t.size(); i++) {
            UModelElement obj = (UModelElement) t.get(i);
            obj.deleteObserver(observer);
        }
    }
}
