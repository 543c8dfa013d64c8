package unnamed;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.event.EventListenerList;

public class CommandAction extends AbstractAction {
    private String actionCommand = "";
    /**
     * Static, so all CommandAction instances share a single listener list.
     */
    protected static final EventListenerList listenerList
                                                = new EventListenerList();
    protected int actionType = 1;

    private List propertyListeners;

    //----------------------------------------------------------------------
    // constructors
    /**
     * Constructor for CommandAction with the default action type.
     */
    public CommandAction(String Name) {
        this(Name, 1);
    }

    /**
     * Constructor for CommandAction with the default action type.
     */
    public CommandAction(String command, String label) {
        this(command, label, 1);
    }

    /**
     * Constructor for CommandAction.
     */
    public CommandAction(String Name, int actType) {
        this(Name, Name, actType);
    }

    /**
     * Constructor for CommandAction.
     */
    public CommandAction(String command, String label, int actType) {
        super(label);
        this.setEnabled(true);

        // The dispatcher is registered only once, by the first instance built, because the list is
        // shared.
        if (listenerList.getListenerCount() < 1) {
            addActionListener(CommandDispatcher.getInstance());
        }

        actionCommand = command;
        actionType = actType;
    }

    //----------------------------------------------------------------------
    // event firing methods

    /**
     *  Fire TypedActionEvent.
     */
    @Override
    public void actionPerformed(ActionEvent evt) {
        // A disabled action does nothing, even when it is called directly.
        if (!isEnabled()) {
            return;
        }

        // The event carries the display name, not actionCommand; for the one-argument constructors
        // the two are the same.
        fireAction(
                new TypedActionEvent(evt.getSource(),
                    evt.getID(),
                    (String) this.getValue("Name"),
                    evt.getModifiers(),
                    actionType)
                );
    }

    /**
     *  Fire TypedActionEvent.
     */
    protected void fireAction(TypedActionEvent tEvt) {
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == PresentationElementWriter.class) {
                ((PresentationElementWriter) listeners[i + 1]).elementChanged(tEvt);
            }
        }
    }

    //----------------------------------------------------------------------
    // listener modifiers

    /**
      * add Listener.
      */
    public void addActionListener(PresentationElementWriter listener) {
        listenerList.add(PresentationElementWriter.class, listener);
    }

    /**
      * Returns a string with the action name.
      */
    @Override
    public String toString() {
        return "[NEME=" + this.getValue("Name") + "]";
    }


    /**
     * Adds a PropertyChangeListener to the Action.
     */
    @Override
    public synchronized void addPropertyChangeListener(
                                                PropertyChangeListener ls) {
        super.addPropertyChangeListener(ls);
        // Created lazily, so getPropertyListeners returns null until a listener has been added.
        if (propertyListeners == null) {
            propertyListeners = new ArrayList();
        }
        propertyListeners.add(ls);
    }

    @Override
    public synchronized void removePropertyChangeListener(PropertyChangeListener listener) {
        super.removePropertyChangeListener(listener);
        if (propertyListeners == null) {
            return;
        }
        propertyListeners.remove(listener);
    }

    /**
     * Returns the added listeners, or null if none was ever added.
     */
    public PropertyChangeListener[] getChangeListeners() {
        if (propertyListeners == null) {
            return null;
        }
        return (PropertyChangeListener[])
            propertyListeners.toArray(new PropertyChangeListener[0]);
    }


    /**
     * Set action name 'Name'.
     */
    public void setName(String name) {
        super.putValue("Name", name);
    }

    //----------------------------------------------------------------------
    //  accessors
    /**
     * Gets Action Command string.
     */
    public String getActionCommand() {
        return actionCommand;
    }
}
