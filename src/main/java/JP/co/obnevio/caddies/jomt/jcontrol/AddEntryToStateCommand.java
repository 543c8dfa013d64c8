package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAction;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleState;

import java.util.List;

import javax.swing.JOptionPane;

import unnamed.Command;

/**
 * 状態に entry アクションを設定する。do・exit のコマンドは getAction と setAction だけを置き換える。
 * 置き換えの指定がなければ、既にアクションを持つ状態は変えない。空の名前はアクションを外す。
 * トランザクションを使わないときは呼び出し側のトランザクションの中で行い、その失敗は呼び出し側に返す。
 */
public class AddEntryToStateCommand extends Command {

    protected UState state;
    protected String action;
    protected boolean replace = false;
    /**
     * Message key for the input dialog shown when no action name was set.
     */
    protected String prompt = "diagramview.input_state_action.message";

    public void setState(UState state) {
        this.state = state;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setReplace(boolean replace) {
        this.replace = replace;
    }

    protected UAction getAction(UState state) {
        return state.getEntry();
    }

    protected void setAction(SimpleState simple, UAction action) {
        simple.setEntry(action);
    }

    /** 状態を変える。既にアクションがあり置き換えないときは false */
    protected boolean change(EntityStore store) {
        // Without replace, a state that already has an action is left as it is, and the command
        // fails.
        if (getAction(state) != null && !replace) {
            return false;
        }
        UAction created = null;
        // A null or empty name leaves created null, which removes the action. A new action is made
        // in the state's namespace.
        if (action != null && action.length() > 0) {
            SimpleAction sa = new SimpleAction(store);
            created = sa.createAction(state.getNamespace());
            sa.setName(action);
        }
        setAction(new SimpleState(store, state), created);
        return true;
    }

    @Override
    public void execute() {
        if (state == null) {
            // 状態のポップアップから: 選ばれた状態に、入力された名前のアクションを置く
            List states = SetERRelationshipPropertyCommand.selectedElements(UState.class);
            if (action == null && !states.isEmpty()) {
                action = JOptionPane.showInputDialog(RTFConvertCommand.getMainFrame(),
                    CreateAttributeFromPropViewCommand.label(prompt));
            }
            if (states.isEmpty() || action == null || action.trim().length() == 0) {
                setEndState(FAIL_END);
                return;
            }
            // Forced on, so existing actions on the selected states are overwritten.
            replace = true;
            for (Object selected : states) {
                state = (UState) selected;
                // With state set, this call takes the single-state path. One failure sets
                // FAIL_END, but the loop goes on.
                execute();
            }
            ModelUpdateCommand.redrawDiagrams();
            return;
        }
        EntityStore doc = MoveCommand.currentStore();
        if (state == null || doc == null) {
            setEndState(FAIL_END);
            return;
        }
        // Without a transaction, the change runs inside the caller's transaction.
        if (!useTransaction) {
            if (!change(doc)) {
                setEndState(FAIL_END);
            }
            return;
        }
        // An array so the lambda can report whether change happened. A failed transaction and a
        // refused change both end in failure.
        boolean[] changed = new boolean[1];
        if (!CreateAttributeFromPropViewCommand.run(store -> changed[0] = change(store)) || !changed[0]) {
            setEndState(FAIL_END);
        }
    }
}
