package com.fenralia.judebiz.control;

import com.fenralia.judebiz.model.Risk;

import JP.co.obnevio.caddies.uml.SimpleUML.SimpleRisk;

import java.util.List;

import unnamed.Command;

/**
 * 状態のプロパティビューのリスクのタブで削除ボタンを押したとき、選ばれているリスクを（そのキーコントロール
 * とともに）モデルから削除する。何も選ばれていなければ失敗にする。
 */
public class DeleteSimpleStateRiskFromPropViewCommand extends Command {

    @Override
    public void execute() {
        List risks = CreateSimpleStateRiskFromPropViewCommand.selected(event);
        // An empty selection fails before any transaction. All removals run in one change, so a
        // failure rolls them all back when the transaction is this command's own.
        if (risks.isEmpty() || !CreateSimpleStateRiskFromPropViewCommand.run(useTransaction, store -> {
            for (Object risk : risks) {
                new SimpleRisk(store, (Risk) risk).remove();
            }
        })) {
            setEndState(FAIL_END);
        }
    }
}
