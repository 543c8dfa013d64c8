package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;

import java.awt.Component;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Combo box renderer for associations: an association without a name is shown by the types of
 * its ends, as "A - B".
 */
public class AssociationRenderer extends JLabel implements ListCellRenderer {

	public AssociationRenderer() {
		// Opaque so the selection background is painted; a JLabel is transparent by default.
		setOpaque(true);
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index,
			boolean isSelected, boolean cellHasFocus) {
		setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
		setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
		setText(toText(value));
		// The same label serves every cell, so all its state is set on each call.
		return this;
	}

	/** The text shown for an item, also used to size the combo box. */
	public String toText(Object value) {
		if (value instanceof UAssociation) {
			UAssociation association = (UAssociation) value;
			String name = association.getNameString();
			List ends = association.getConnections();
			// End types are shown only for an unnamed association with exactly two ends.
			if ((name == null || name.length() == 0) && ends != null && ends.size() == 2) {
				return endName((UAssociationEnd) ends.get(0)) + " - " + endName((UAssociationEnd) ends.get(1));
			}
			return name == null ? "" : name;
		}
		return value == null ? "" : value.toString();
	}

	private static String endName(UAssociationEnd end) {
		// An end without a type gives empty text, as in " - B".
		return end.getType() == null ? "" : end.getType().getNameString();
	}
}
