package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * Key bindings of an EventHandler: maps key strokes to actions. Every key event the handler gets
 * goes through keyTyped first; a bound, enabled action runs and the event is consumed.
 */
public class KeyBindingHandler {

    /**
     * Set to null by dispose; every method checks for that, so a disposed handler ignores binds
     * and keys.
     */
    private Map<KeyStroke, Action> bindings = new HashMap<KeyStroke, Action>();

    /** Binds key to action; false when key or action is null or the handler was disposed. */
    public boolean bind(KeyStroke key, Action action) {
        if (key == null || action == null || bindings == null) {
            return false;
        }
        // Binding a key again replaces its earlier action.
        bindings.put(key, action);
        return true;
    }

    public boolean bindKey(int vKey, int modifiers, boolean onKeyRelease, Action action) {
        // onKeyRelease true binds the release and false binds the press.
        return bind(KeyStroke.getKeyStroke(vKey, modifiers, onKeyRelease), action);
    }

    public void unbind(KeyStroke key) {
        if (bindings != null) {
            bindings.remove(key);
        }
    }

    public void clear() {
        if (bindings != null) {
            bindings.clear();
        }
    }

    public void dispose() {
        bindings = null;
    }

    /** Runs the action bound to the event's key stroke, pressed, released or typed. */
    public void keyTyped(KeyEvent event) {
        // An event that was already consumed runs no action.
        if (bindings == null || event.isConsumed()) {
            return;
        }
        Action action = bindings.get(KeyStroke.getKeyStrokeForEvent(event));
        if (action != null && action.isEnabled()) {
            // The command is the action's ACTION_COMMAND_KEY value and may be null; source, time
            // and modifiers come from the key event.
            action.actionPerformed(new ActionEvent(event.getSource(), ActionEvent.ACTION_PERFORMED,
                    (String) action.getValue(Action.ACTION_COMMAND_KEY), event.getWhen(), event.getModifiers()));
            // Consumed only when an action ran; an unbound or disabled key passes on.
            event.consume();
        }
    }
}
