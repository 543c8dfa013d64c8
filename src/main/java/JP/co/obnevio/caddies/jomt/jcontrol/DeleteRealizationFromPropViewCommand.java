package JP.co.obnevio.caddies.jomt.jcontrol;

import java.util.Iterator;

import unnamed.RealizationTablePanel;
import unnamed.RealizationsTab;

/**
 * プロパティビューの実現タブで削除ボタンを押したとき、選ばれている実現をモデルから削除する。
 */
public class DeleteRealizationFromPropViewCommand extends DeleteAttributeFromPropViewCommand {

    @Override
    protected Iterator selected() {
        RealizationsTab panel = tab(event, RealizationsTab.class);
        if (panel != null) {
            return panel.getSelectedRealizations();
        }
        RealizationTablePanel table = tab(event, RealizationTablePanel.class);
        return table == null ? null : table.getSelectedUsages();
    }
}
