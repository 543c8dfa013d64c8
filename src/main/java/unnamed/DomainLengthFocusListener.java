/*
 * Selects the whole text of the owning tab's length field when it gains focus, so typing replaces
 * the value; losing focus does nothing.
 */
package unnamed;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class DomainLengthFocusListener
         implements FocusListener {

    final ERAttributePropertyTab owner;

   DomainLengthFocusListener(ERAttributePropertyTab owner) {
        this.owner = owner;
    }

    public void focusGained(FocusEvent e) {
        owner.lengthField.selectAll();
    }
    public void focusLost(FocusEvent e) {
    }
}
