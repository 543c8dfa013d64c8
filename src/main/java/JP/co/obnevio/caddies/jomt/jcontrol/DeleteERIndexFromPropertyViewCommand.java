package JP.co.obnevio.caddies.jomt.jcontrol;

import java.util.Iterator;

import unnamed.ERIndexPropertyTab;

/**
 * プロパティビューのインデックスタブで削除ボタンを押したとき、選ばれているインデックスをモデルから削除する。
 */
public class DeleteERIndexFromPropertyViewCommand extends DeleteAttributeFromPropViewCommand {

    @Override
    protected Iterator selected() {
        ERIndexPropertyTab panel = tab(event, ERIndexPropertyTab.class);
        // No index tab around the button gives null, so the command fails.
        return panel == null ? null : panel.getSelectedIndexes();
    }
}
