package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleState;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

/**
 * フローチャートのアクションのプロパティビューのリスクのタブ。状態のリスクを表にし、追加、削除、編集の
 * ボタンは SimpleStateRiskHandler のコマンドを動かす。
 */
public class SimpleStateRiskTab extends SimpleStateRiskHandler {

    @Override
    protected ResourceBundle getTableBundle() {
        // The risk table's column settings are read from this bundle instead of the tab's default
        // one.
        return ResourceBundle.getBundle("com.fenralia.judebiz.resource.SimpleStateRiskTable");
    }

    @Override
    public String getTabName() {
        return localize("projectview.tab.risk.label");
    }

    @Override
    public List getModelParameters() {
        List list = new ArrayList();
        list.add(new ModelParameters(model, 1, USimpleState.class));
        return list;
    }
}
