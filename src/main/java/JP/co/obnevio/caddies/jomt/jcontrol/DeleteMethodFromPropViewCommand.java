package JP.co.obnevio.caddies.jomt.jcontrol;

import java.util.Iterator;

import unnamed.MethodTabPanel;
import unnamed.OperationsTab;

/**
 * プロパティビューの操作タブで削除ボタンを押したとき、選ばれている操作をモデルから削除する。
 */
public class DeleteMethodFromPropViewCommand extends DeleteAttributeFromPropViewCommand {

    @Override
    protected Iterator selected() {
        MethodTabPanel methods = tab(event, MethodTabPanel.class);
        if (methods != null) {
            return methods.getSelectedOperations();
        }
        OperationsTab operations = tab(event, OperationsTab.class);
        return operations == null ? null : operations.getSelectedOperations();
    }
}
