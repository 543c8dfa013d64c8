package JP.co.obnevio.caddies.jomt.jcontrol;

import java.util.Iterator;

import unnamed.UseCaseExtendTab;

/**
 * プロパティビューの拡張タブで削除ボタンを押したとき、選ばれている拡張をモデルから削除する。
 */
public class DeleteExtendFromPropViewCommand extends DeleteAttributeFromPropViewCommand {

    @Override
    protected Iterator selected() {
        UseCaseExtendTab panel = tab(event, UseCaseExtendTab.class);
        return panel == null ? null : panel.getSelectedExtends();
    }
}
