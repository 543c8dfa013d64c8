package com.fenralia.judebiz.control;

import JP.co.obnevio.caddies.jomt.jcontrol.OpenNewPropertyViewCommand;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import java.util.List;

/**
 * 状態のプロパティビューのリスクのタブで編集ボタンを押したとき、選ばれているリスクを別のウィンドウの
 * プロパティビューで開く。何も選ばれていなければ失敗にする。
 */
public class OpenSimpleStateRiskFromPropViewCommand extends OpenNewPropertyViewCommand {

    @Override
    public void execute() {
        List risks = CreateSimpleStateRiskFromPropViewCommand.selected(event);
        if (risks.isEmpty()) {
            setEndState(FAIL_END);
            return;
        }
        // Only the first selected risk is opened, and further selections are ignored.
        setElement((UElement) risks.get(0));
        super.execute();
    }
}
