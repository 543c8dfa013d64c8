/*
 * Selects the whole length/precision text of the owning attribute tab when the field gains focus,
 * so typing replaces it; losing focus does nothing.
 */
package unnamed;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;


class LengthFocusListener implements FocusListener {
   
    final AttributeBaseTab owner;

    LengthFocusListener(
      AttributeBaseTab attributebasetab) {
        owner = attributebasetab;

    }

    public void focusGained(FocusEvent e) {
        owner.lengthField.selectAll();
    }

    public void focusLost(FocusEvent e) {
    }
}
