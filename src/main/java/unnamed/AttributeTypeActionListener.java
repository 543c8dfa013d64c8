/*
 * Forwards action events from the attribute type combo box to the owning tab's
 * validateInputs(true), which rechecks the length field without showing a message.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AttributeTypeActionListener
        implements ActionListener {

    final ERAttributePropertyTab owner;

    AttributeTypeActionListener(ERAttributePropertyTab owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.validateInputs(true);
    }

}
