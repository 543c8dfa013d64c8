/*
 * Draws entries of the attribute combo box as a label, using the list's selection colours for the
 * highlighted entry. An ERAttribute that has an identified attribute is shown as its name followed
 * by " (new)". Any other value shows its toString, and null shows an empty text.
 */
package unnamed;

import JP.co.obnevio.caddies.er.ERAttribute;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * 属性コンボボックスレンダラー.
 */
public class AttributeRenderer extends JLabel implements ListCellRenderer {

	final RelationshipKeyTab owner;

    /**
     * @see javax.swing.ListCellRenderer#getListCellRendererComponent(javax.swing.JList, Object, int, boolean, boolean)
     */
    @Override
    public Component getListCellRendererComponent(JList list, Object value,
            int index, boolean isSelected, boolean cellHasFocus) {

        if (isSelected) {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
        } else {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
        }

        if (value != null) {

            if (value instanceof ERAttribute) {
                ERAttribute attr = (ERAttribute) value;

                // Only attributes with an identified attribute get the suffix; other attributes
                // fall through to toString below.
                if (attr.getIdentifiedAttribute() != null) {
                    setText(attr.getNameString() + " (new)");
                    return this;
                }
            }

        }

        setText(value == null ? "" : value.toString());
        return this;
    }

    /**
     * コンストラクター
     */
    public AttributeRenderer(RelationshipKeyTab owner) {
        super();
		this.owner = owner;
        // A JLabel paints no background unless opaque, so without this the colours set per entry
        // would not show.
        setOpaque(true);
    }
}
