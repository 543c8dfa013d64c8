/*
 * Selection listener that, on every selection change in the attribute table, asks the owning panel
 * to recompute whether its up and down move buttons are enabled.
 */
package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class AttributeSelectionListener implements ListSelectionListener {
    final ERAttributePanel owner;

    AttributeSelectionListener(ERAttributePanel owner) {
        this.owner = owner;
    }

    /* (非 Javadoc)
     * @see
     * javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.
     * ListSelectionEvent)
     */
    @Override
    public void valueChanged(ListSelectionEvent e) {
        owner.updateMoveButtons();
    }
}
