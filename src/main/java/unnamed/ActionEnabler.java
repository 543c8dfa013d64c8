package unnamed;

import java.beans.PropertyChangeEvent;

import javax.swing.Action;

/**
 * Enables or disables actions when a property of one model changes to (or away from) a value.
 * A null old or new value matches any value.
 */
public class ActionEnabler {

  private final Object model;
  private final String property;
  private final Object oldValue;
  private final Object newValue;
  private final Action[] actions;
  private final boolean enable;

  public ActionEnabler(Object model, String property, Object oldValue, Object newValue, Action action, boolean enable) {
    this(model, property, oldValue, newValue, new Action[] {action}, enable);
  }

  /**
   * Matches any old value, and a new value equal to this boolean.
   */
  public ActionEnabler(Object model, String property, boolean value, Action[] actions, boolean enable) {
    this(model, property, null, Boolean.valueOf(value), actions, enable);
  }

  private ActionEnabler(Object model, String property, Object oldValue, Object newValue, Action[] actions, boolean enable) {
    this.model = model;
    this.property = property;
    this.oldValue = oldValue;
    this.newValue = newValue;
    this.actions = actions;
    this.enable = enable;
  }

  /** Whether the event is this handler's property of its model, with matching values. */
  public boolean propertyChanged(PropertyChangeEvent event) {
    // A null model accepts events from any source. The property must not be null, or this throws.
    return (model == null || event.getSource() == model)
        && property.equals(event.getPropertyName())
        && (oldValue == null || oldValue.equals(event.getOldValue()))
        && (newValue == null || newValue.equals(event.getNewValue()));
  }

  /**
   * The enable flag is fixed at construction; the event itself does not decide on or off.
   */
  public void updateActions() {
    for (int i = 0; i < actions.length; i++) {
      // Null entries are skipped, such as a null single action.
      if (actions[i] != null) {
        actions[i].setEnabled(enable);
      }
    }
  }
}
