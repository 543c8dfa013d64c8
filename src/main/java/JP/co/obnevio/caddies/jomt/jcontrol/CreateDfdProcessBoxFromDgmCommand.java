package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleSubactivityState;

/**
 * データフロー図をクリックしてプロセスを作る。渡されたまだストアにないアクション状態の代わりに、
 * 図の最上位の状態の中に新しいサブアクティビティ状態（プロセス）を作って置く。
 */
public class CreateDfdProcessBoxFromDgmCommand extends CreateSubactivityStateCommand {

    @Override
    protected Object convert(EntityStore doc, Object model) {
        if (model instanceof UActionState && !doc.containsEntity((UActionState) model)) {
            // a process box shows a subactivity state (CreateModelPresentationCommand draws it)
            return new SimpleSubactivityState(doc).createSubmachineState(getTopState(),
                    CreateAttributeFromPropViewCommand.label("dfd.processBox.label")
                            + CreateAttributeFromPropViewCommand.project().dfdProcessBoxNum++, null);
        }
        return super.convert(doc, model);
    }
}
