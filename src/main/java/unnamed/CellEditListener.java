package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

/**
 * Sends the given command to the dispatcher when a table cell edit is stopped.
 */
public class CellEditListener extends FocusActionNotifier implements CellEditorListener {
    private final String commandName;

    public CellEditListener(String command) {
        super(command);
        this.commandName = command;
    }

    /**
     * Nothing is sent while the notifier is disabled.
     */
    public void editingStopped(ChangeEvent e) {
        if (isEnabled()) {
            fireEvent(new TypedActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED, commandName, -1, modifiers));
        }
    }

    /**
     * A cancelled edit sends no command.
     */
    public void editingCanceled(ChangeEvent e) {
    }
}
