package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.ERAttribute;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.RelationshipKeyTab;

/**
 * プロパティビューで ER 属性の削除ボタンを押したとき、選ばれている属性をモデルから削除する。
 * リレーションシップのキーのタブでは、選ばれている親キーを参照する子エンティティの外部キーを削除する。
 */
public class DeleteERAttributeFromPropViewCommand extends DeleteAttributeFromPropViewCommand {

    @Override
    protected Iterator selected() {
        RelationshipKeyTab keys = tab(event, RelationshipKeyTab.class);
        if (keys == null) {
            return super.selected();
        }
        List fks = new ArrayList();
        for (Iterator it = keys.selectedParentKeys(); it.hasNext();) {
            for (Object fk : ((ERAttribute) it.next()).getReferencedForeignKeys()) {
                // Only foreign keys in this tab's entity go; other entities referring to the same
                // parent key keep theirs.
                if (((ERAttribute) fk).getOwner() == keys.getModel()) {
                    fks.add(fk);
                }
            }
        }
        return fks.iterator();
    }
}
