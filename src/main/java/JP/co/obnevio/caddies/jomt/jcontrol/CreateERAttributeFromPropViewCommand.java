package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.simpleER.SimpleERAttribute;

import java.util.Collections;

import unnamed.Command;
import unnamed.ModelTab;

/**
 * プロパティビューの表で Enter を押したとき、選択された ER 属性の隣に同じ型の新しい ER 属性を作る。
 * 属性のタブの追加ボタンからは、タブのエンティティの最後に既定のデータ型の ER 属性を作る。
 */
public class CreateERAttributeFromPropViewCommand extends Command {

    private ERAttribute target;
    private boolean before = false;

    public void setTarget(ERAttribute target, boolean before) {
        this.target = target;
        this.before = before;
    }

    @Override
    public void execute() {
        ModelTab tab = DeleteAttributeFromPropViewCommand.tab(event, ModelTab.class);
        // Without a target, this is the tab's Add button. The work is handed to
        // CreateERAttributeCommand for the tab's entity, and its end state is copied.
        if (target == null && tab != null) {
            CreateERAttributeCommand add = new CreateERAttributeCommand();
            add.setEntities(Collections.singletonList(tab.getModel()));
            add.execute();
            setEndState(add.getEndState());
            return;
        }
        // The new attribute copies the target's type. The last argument is the inverse of before.
        if (target == null || !CreateAttributeFromPropViewCommand.run(store -> new SimpleERAttribute(store)
                .createBrotherERAttribute(target, target.getType(), CreateAttributeFromPropViewCommand.label("er.er_attribute.label")
                        + CreateAttributeFromPropViewCommand.project().erAttributeNum++, !before))) {
            setEndState(FAIL_END);
        }
    }
}
