package JP.co.obnevio.caddies.jomt.jcontrol;

import java.util.Iterator;

import unnamed.ERRelationshipTab;

/**
 * プロパティビューのリレーションシップタブで削除ボタンを押したとき、親または子の表で選ばれている
 * リレーションシップをモデルから削除する。
 */
public class DeleteERRelationshipFromPropViewCommand extends DeleteAttributeFromPropViewCommand {

    @Override
    protected Iterator selected() {
        ERRelationshipTab panel = tab(event, ERRelationshipTab.class);
        // Only the tab's selected parents are read; no tab gives null.
        return panel == null ? null : panel.getSelectedParents();
    }
}
