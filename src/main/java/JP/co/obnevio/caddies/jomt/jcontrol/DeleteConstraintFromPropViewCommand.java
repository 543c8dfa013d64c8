package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jview.ConstraintCollection;

import java.util.Iterator;

/**
 * プロパティビューの制約のタブ（事前・事後・本体条件のタブも）で削除ボタンを押したとき、
 * 選ばれている制約をモデルから削除する。
 */
public class DeleteConstraintFromPropViewCommand extends DeleteAttributeFromPropViewCommand {

    @Override
    protected Iterator selected() {
        ConstraintCollection panel = tab(event, ConstraintCollection.class);
        // Null without a constraint panel around the button, so the command fails.
        return panel == null ? null : panel.iterator();
    }
}
