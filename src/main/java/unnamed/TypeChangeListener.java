/*
 * On each type-combo action, rechecks the length of the owning attribute tab with the length
 * treated as fixed, so no message is shown.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TypeChangeListener implements ActionListener {
   
    final AttributeBaseTab owner;

    TypeChangeListener(
      AttributeBaseTab attributebasetab) {
        owner = attributebasetab;

    }
    public void actionPerformed(ActionEvent arg0) {
        owner.validateLength(true);
    }
}
