package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTransition;

/**
 * 状態に内部遷移を加える。トリガー、ガード、アクションはそれぞれ null なら設定しない。
 */
public class AddInternalTransitionToStateCommand extends AddEntryToStateCommand {

    private String trigger;
    private String guard;
    private boolean typed;

    {
        prompt = "diagramview.input_internal_transition.message";
    }

    public void setTrigger(String trigger) {
        this.trigger = trigger;
    }

    public void setGuard(String guard) {
        this.guard = guard;
    }

    @Override
    public void execute() {
        // from the state's pop-up the typed text is read as a transition's: event [guard] / action
        typed |= state == null;
        super.execute();
    }

    @Override
    protected boolean change(EntityStore store) {
        SimpleTransition st = new SimpleTransition(store);
        st.createTransition(state);
        UNamespace ns = state.getNamespace();
        // Typed text is set as the whole transition label, and the separate trigger, guard and
        // action are not used.
        if (typed) {
            st.setName(action, ns);
            return true;
        }
        // Each part is set only when given, so a null leaves that part unset on the new
        // transition.
        if (trigger != null) {
            st.setTrigger(trigger, ns);
        }
        if (guard != null) {
            st.setGuard(guard);
        }
        if (action != null) {
            st.setEffect(action, ns);
        }
        return true;
    }
}
