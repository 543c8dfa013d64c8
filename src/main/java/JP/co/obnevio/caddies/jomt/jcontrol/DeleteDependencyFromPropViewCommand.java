package JP.co.obnevio.caddies.jomt.jcontrol;

import java.util.Iterator;

import unnamed.DependencyPanel;
import unnamed.DependencySourcePanel;
import unnamed.DependencyTargetPanel;
import unnamed.PackageDependencyTab;

/**
 * プロパティビューの依存タブで削除ボタンを押したとき、選ばれている依存をモデルから削除する。
 */
public class DeleteDependencyFromPropViewCommand extends DeleteAttributeFromPropViewCommand {

    @Override
    protected Iterator selected() {
        DependencyPanel panel = tab(event, DependencyPanel.class);
        if (panel != null) {
            return panel.getSelectedDependencies();
        }
        DependencySourcePanel panel2 = tab(event, DependencySourcePanel.class);
        if (panel2 != null) {
            return panel2.getSelectedDependencies();
        }
        DependencyTargetPanel panel3 = tab(event, DependencyTargetPanel.class);
        if (panel3 != null) {
            return panel3.getSelectedDependencies();
        }
        PackageDependencyTab packageTab = tab(event, PackageDependencyTab.class);
        return packageTab == null ? null : packageTab.getSelectedDependencies();
    }
}
