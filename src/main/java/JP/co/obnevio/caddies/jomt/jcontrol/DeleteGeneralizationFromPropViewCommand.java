package JP.co.obnevio.caddies.jomt.jcontrol;

import java.util.Iterator;

import unnamed.GeneralizationTab;
import unnamed.PackageGeneralizationTab;

/**
 * プロパティビューの汎化タブで削除ボタンを押したとき、選ばれている汎化をモデルから削除する。
 */
public class DeleteGeneralizationFromPropViewCommand extends DeleteAttributeFromPropViewCommand {

    @Override
    protected Iterator selected() {
        GeneralizationTab panel = tab(event, GeneralizationTab.class);
        if (panel != null) {
            return panel.getSelectedGeneralizations();
        }
        PackageGeneralizationTab packageTab = tab(event, PackageGeneralizationTab.class);
        return packageTab == null ? null : packageTab.getSelectedGeneralizations();
    }
}
