package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jview.IncludeSelectionView;

import java.util.Iterator;

/**
 * プロパティビューの包含タブで削除ボタンを押したとき、選ばれている包含をモデルから削除する。
 */
public class DeleteIncludeFromPropViewCommand extends DeleteAttributeFromPropViewCommand {

    @Override
    protected Iterator selected() {
        IncludeSelectionView panel = tab(event, IncludeSelectionView.class);
        return panel == null ? null : panel.getSelectedIterator();
    }
}
