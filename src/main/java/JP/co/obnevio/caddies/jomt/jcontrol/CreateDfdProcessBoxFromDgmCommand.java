package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleActionState;

/**
 * データフロー図をクリックしてプロセスを作る。渡されたまだストアにないアクション状態の代わりに、
 * 図の最上位の状態の中に新しいアクション状態を作って置く。
 */
public class CreateDfdProcessBoxFromDgmCommand extends CreateSubactivityStateCommand {

    @Override
    protected Object convert(EntityStore doc, Object model) {
        if (model instanceof UActionState && !doc.containsEntity((UActionState) model)) {
            return new SimpleActionState(doc).createActionState(getTopState());
        }
        return super.convert(doc, model);
    }
}
