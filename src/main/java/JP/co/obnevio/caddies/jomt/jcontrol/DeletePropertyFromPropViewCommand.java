package JP.co.obnevio.caddies.jomt.jcontrol;

import java.util.Iterator;

import unnamed.PropertyTabPanel;

/**
 * プロパティビューのプロパティタブで削除ボタンを押したとき、選ばれているプロパティをモデルから削除する。
 */
public class DeletePropertyFromPropViewCommand extends DeleteAttributeFromPropViewCommand {

    @Override
    protected Iterator selected() {
        PropertyTabPanel panel = tab(event, PropertyTabPanel.class);
        return panel == null ? null : panel.getSelectedElements();
    }
}
