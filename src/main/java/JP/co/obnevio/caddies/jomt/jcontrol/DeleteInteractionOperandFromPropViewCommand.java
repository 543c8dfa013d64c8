package JP.co.obnevio.caddies.jomt.jcontrol;

import java.util.Iterator;

import unnamed.InteractionOperandTab;

/**
 * プロパティビューのオペランドタブで削除ボタンを押したとき、選ばれているオペランドを複合フラグメントから削除する。
 */
public class DeleteInteractionOperandFromPropViewCommand extends DeleteAttributeFromPropViewCommand {

    @Override
    protected Iterator selected() {
        InteractionOperandTab panel = tab(event, InteractionOperandTab.class);
        return panel == null ? null : panel.getSelectedOperands().iterator();
    }
}
