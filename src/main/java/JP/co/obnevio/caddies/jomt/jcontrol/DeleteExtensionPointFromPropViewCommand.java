package JP.co.obnevio.caddies.jomt.jcontrol;

import java.util.Iterator;

import unnamed.ExtensionPointTab;

/**
 * プロパティビューの拡張点タブで削除ボタンを押したとき、選ばれている拡張点をモデルから削除する。
 */
public class DeleteExtensionPointFromPropViewCommand extends DeleteAttributeFromPropViewCommand {

    @Override
    protected Iterator selected() {
        ExtensionPointTab panel = tab(event, ExtensionPointTab.class);
        // No extension point tab around the button gives null, so the command fails.
        return panel == null ? null : panel.getSelectedIterator();
    }
}
