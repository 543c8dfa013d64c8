package com.fenralia.judebiz.control;

import JP.co.obnevio.caddies.golf.commontable.CommonTable;
import JP.co.obnevio.caddies.golf.commontable.CommonTableModel;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jview.MessageView;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleRisk;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import unnamed.Command;
import unnamed.ModelTab;
import unnamed.TypedActionEvent;

/**
 * 状態のプロパティビューのリスクのタブで追加ボタンを押したとき、その状態に新しいリスクを作る。
 * 名前は既定の名前に、状態のリスクの数に 1 を足した番号を付けたもの。
 * 削除と編集のコマンドは、ここのタブと表の探し方（tab、selected）とトランザクション（run）を使う。
 */
public class CreateSimpleStateRiskFromPropViewCommand extends Command {

    /** トランザクションの中で行う変更 */
    interface Change {
        void apply(EntityStore store) throws Exception;
    }

    @Override
    public void execute() {
        ModelTab tab = tab(event);
        USimpleState state = tab != null && tab.getModel() instanceof USimpleState ? (USimpleState) tab.getModel() : null;
        String label = MessageBundles.getMessage("biz.risk.label");
        if (state == null || !run(useTransaction, store -> new SimpleRisk(store).createRisk(
                (label != null ? label : "risk") + (SimpleRisk.getRisksFromSimpleState(state).size() + 1), state))) {
            setEndState(FAIL_END);
        }
    }

    /** コマンドを起こしたボタンを含むプロパティビューのタブ。なければ null */
    static ModelTab tab(TypedActionEvent event) {
        Object source = event == null ? null : event.getSource();
        return source instanceof Component
                ? (ModelTab) SwingUtilities.getAncestorOfClass(ModelTab.class, (Component) source) : null;
    }

    /** ボタンのあるタブの表で選ばれている行の要素 */
    static List selected(TypedActionEvent event) {
        CommonTable table = table(tab(event));
        List result = new ArrayList();
        int[] rows = table == null ? new int[0] : table.getSelectedRows();
        for (int i = 0; i < rows.length; i++) {
            result.add(((CommonTableModel) table.getModel()).getRows().get(table.convertRowIndexToModel(rows[i])));
        }
        return result;
    }

    private static CommonTable table(Container container) {
        Component[] children = container == null ? new Component[0] : container.getComponents();
        for (int i = 0; i < children.length; i++) {
            CommonTable found = children[i] instanceof CommonTable ? (CommonTable) children[i]
                    : children[i] instanceof Container ? table((Container) children[i]) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** change を現在のプロジェクトのトランザクションの中で行う。失敗したら戻して false を返す */
    static boolean run(boolean useTransaction, Change change) {
        EntityStore store = AppState.projectContext == null || AppState.projectContext.getCurrentProject() == null
                ? null : AppState.projectContext.getCurrentProject().doc;
        if (store == null) {
            return false;
        }
        boolean own = useTransaction && !store.isInTransaction();
        try {
            if (own) {
                store.startTransaction();
            }
            change.apply(store);
            if (own) {
                store.commitTransaction();
            }
            return true;
        } catch (Exception e) {
            if (own) {
                store.rollbackTransaction();
            }
            MessageView.reportBug(e);
            return false;
        }
    }
}
