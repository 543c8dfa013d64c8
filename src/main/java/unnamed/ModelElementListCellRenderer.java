/*
 * Renders list entries by their element label text instead of their toString value.
 */
package unnamed;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class ModelElementListCellRenderer extends DefaultListCellRenderer {

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // The superclass configures this component as a label with the given text, so returning
        // this shows the converted label.
        super.getListCellRendererComponent(list, toDisplayString(value), index, isSelected, cellHasFocus);
        return this;
    }

    private String toDisplayString(Object value) {
        return JP.co.obnevio.caddies.jomt.jutil.ElementLabels.getLabel(value);
    }
}
