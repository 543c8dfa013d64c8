package JP.co.obnevio.caddies.jomt.jcontrol;

import java.util.Iterator;

import unnamed.OperationParameterPanel;

/**
 * プロパティビューのパラメタタブで削除ボタンを押したとき、選ばれているパラメタを操作から削除する。
 */
public class DeleteParameterFromPropViewCommand extends DeleteAttributeFromPropViewCommand {

    @Override
    protected Iterator selected() {
        OperationParameterPanel panel = tab(event, OperationParameterPanel.class);
        return panel == null ? null : panel.getSelectedParameters();
    }
}
