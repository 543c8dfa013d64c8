package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTransition;

import unnamed.Command;
import unnamed.InternalTransitionPanel;

/**
 * プロパティビューの表で Enter を押したとき、選択された内部遷移の後に新しい内部遷移を作る。
 */
public class CreateInternalTransitionFromPropViewCommand extends Command {

    private UTransition target;

    public void setTarget(UTransition target) {
        this.target = target;
    }

    @Override
    public void execute() {
        // the tab's Add... button: a new internal transition at the end of the tab's state
        InternalTransitionPanel tab = DeleteAttributeFromPropViewCommand.tab(event, InternalTransitionPanel.class);
        // The Add path is taken only when no target was set.
        if (target == null && tab != null && tab.getModel() instanceof UState) {
            if (!CreateAttributeFromPropViewCommand.run(store -> new SimpleTransition(store).createTransition((UState) tab.getModel()))) {
                setEndState(FAIL_END);
            }
            // Diagrams are redrawn even when the creation failed.
            ModelUpdateCommand.redrawDiagrams();
            // Returning here keeps the Enter path below from also running.
            return;
        }
        // A transition with no owning state fails. Otherwise the new one goes into the same state,
        // after the target.
        if (target == null || target.getInternalTransitionInv() == null || !CreateAttributeFromPropViewCommand.run(store -> new SimpleTransition(store).createBrotherTransition(target.getInternalTransitionInv(), target))) {
            setEndState(FAIL_END);
        }
    }
}
