package JP.co.obnevio.caddies.jomt.jcontrol;

import java.util.Iterator;

import unnamed.InternalTransitionPanel;

/**
 * プロパティビューの内部遷移タブで削除ボタンを押したとき、選ばれている内部遷移をモデルから削除する。
 */
public class DeleteInternalTransitionFromPropViewCommand extends DeleteAttributeFromPropViewCommand {

    @Override
    protected Iterator selected() {
        InternalTransitionPanel panel = tab(event, InternalTransitionPanel.class);
        return panel == null ? null : panel.getSelectedTransitions();
    }
}
