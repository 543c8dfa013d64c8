package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jview.ConstraintCollection;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleConstraint;

import unnamed.Command;
import unnamed.ModelTab;

/**
 * プロパティビューの制約のタブで追加ボタンを押したとき、タブの要素に名前「constraint」の新しい制約を加え、
 * その行を選ぶ。事前・事後・本体条件のコマンドは名前の接頭辞（prefix）と、操作への登録（register）だけを置き換える。
 */
public class CreateConstraintFromPropViewCommand extends Command {

    /** 新しい制約の名前の接頭辞 */
    protected String prefix() {
        // The prefix is joined to the name with no separator. An empty prefix gives "constraint",
        // and "pre" would give "preconstraint".
        return "";
    }

    /** 作った制約を要素に登録する。できなければ false */
    protected boolean register(UModelElement owner, UConstraint constraint) {
        return true;
    }

    @Override
    public void execute() {
        ModelTab tab = DeleteAttributeFromPropViewCommand.tab(event, ModelTab.class);
        UModelElement owner = tab == null ? null : tab.getModel();
        // A one-slot array lets the lambda hand the new constraint back out.
        UConstraint[] created = new UConstraint[1];
        // The tab gets the new row only when an owner exists and run() reports success. A tab that
        // is not a ConstraintCollection gets no row added.
        if (owner == null || !CreateAttributeFromPropViewCommand.run(store -> {
            SimpleConstraint simple = new SimpleConstraint(store);
            created[0] = simple.createConstraint(owner);
            simple.setName(prefix() + "constraint");
            if (!register(owner, created[0])) {
                // A refusal is raised as an exception rather than a quiet false, so the work
                // inside run() does not finish normally.
                throw new IllegalStateException("not registered: " + prefix());
            }
        })) {
            setEndState(FAIL_END);
        } else if (tab instanceof ConstraintCollection) {
            ((ConstraintCollection) tab).add(created[0]);
        }
    }
}
