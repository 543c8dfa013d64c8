package JP.co.obnevio.caddies.jomt.jcontrol;

import java.util.Iterator;

import unnamed.ExtendTab2;

/**
 * プロパティビューの拡張タブで削除ボタンを押したとき、選ばれている拡張をモデルから削除する。
 */
public class DeleteExtendFromPropViewCommand extends DeleteAttributeFromPropViewCommand {

    @Override
    protected Iterator selected() {
        ExtendTab2 panel = tab(event, ExtendTab2.class);
        // No extend tab around the button gives null, so the command fails.
        return panel == null ? null : panel.getSelectedExtends();
    }
}
