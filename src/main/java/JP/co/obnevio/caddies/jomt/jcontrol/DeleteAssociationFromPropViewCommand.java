package JP.co.obnevio.caddies.jomt.jcontrol;

import java.util.Iterator;

import unnamed.AssociationTablePanel;

/**
 * プロパティビューの関連タブで削除ボタンを押したとき、選ばれている関連をモデルから削除する。
 */
public class DeleteAssociationFromPropViewCommand extends DeleteAttributeFromPropViewCommand {

    @Override
    protected Iterator selected() {
        AssociationTablePanel panel = tab(event, AssociationTablePanel.class);
        // No association tab around the button gives null, so the command fails.
        return panel == null ? null : panel.getSelectedAssociations();
    }
}
