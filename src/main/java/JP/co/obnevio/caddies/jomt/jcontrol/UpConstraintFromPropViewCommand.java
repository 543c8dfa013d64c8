package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import unnamed.Command;
import unnamed.ModelTab;

/**
 * プロパティビューの制約のタブで上へボタンを押したとき、選ばれている制約をタブの要素の制約の中で一つ上へ移す。
 * 下へ移すコマンドや事前・事後条件のコマンドは move だけを置き換える。
 */
public class UpConstraintFromPropViewCommand extends Command {

    /** 制約を一つ動かす */
    protected void move(SimpleModelElement owner, UConstraint constraint) {
        // The down, precondition and postcondition commands override only this.
        owner.upConstraint(constraint);
    }

    @Override
    public void execute() {
        ModelTab tab = DeleteAttributeFromPropViewCommand.tab(event, ModelTab.class);
        // The selected constraint is found the same way the delete constraint command finds it.
        UConstraint constraint = (UConstraint) DeleteAttributeFromPropViewCommand.first(
                new DeleteConstraintFromPropViewCommand(), event);
        // The tab, its model and the constraint are all checked before the run, so the lambda
        // never meets a missing one.
        if (tab == null || tab.getModel() == null || constraint == null || !CreateAttributeFromPropViewCommand.run(
                store -> move((SimpleModelElement) SimpleUmlUtil.getSimpleUml(tab.getModel()), constraint))) {
            setEndState(FAIL_END);
        }
    }
}
