/*
 * Sends one property-change event to a list of ActionEnabler handlers. Every handler whose
 * propertyChanged accepts the event gets updateActions, in the order the handlers were registered.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;

public class ActionBinder implements PropertyChangeListener {

  /**
   * Raw list of ActionEnabler objects. addHandler appends without checking, so a handler added
   * twice runs twice.
   */
  private List listeners = new ArrayList();

  public void addHandler(ActionEnabler h) {
    this.listeners.add(h);
  }

  /**
   * Registers two enablers for the same model, property and actions, with true and false as the
   * third argument. The true one gets enabled as its fifth argument and the false one gets its
   * negation.
   */
  public void addBindings(Object model, String property, Action[] actions, boolean enabled) {
    if (enabled) {
      addHandler(new ActionEnabler(model, property, true, actions, true));
      addHandler(new ActionEnabler(model, property, false, actions, false));
    } else {
      addHandler(new ActionEnabler(model, property, true, actions, false));
      addHandler(new ActionEnabler(model, property, false, actions, true));
    }
  }

  @Override
  public void propertyChange(PropertyChangeEvent event) {

    for (Iterator it = this.listeners.iterator(); it.hasNext();) {

      // A non-ActionEnabler in the list would fail this cast. Only addHandler fills the list, and
      // it accepts only ActionEnabler.
      ActionEnabler h = (ActionEnabler) it.next();

      if (h.propertyChanged(event)) {
        h.updateActions();
      }
    }
  }
}
