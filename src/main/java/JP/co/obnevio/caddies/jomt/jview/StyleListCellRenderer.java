/*
 * A single opaque JLabel is reused to draw every list cell. It takes the list's selection or
 * normal colours and, for a ComboOption, that option's label and icon.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class StyleListCellRenderer extends JLabel implements ListCellRenderer {

	public StyleListCellRenderer(MindmapStylePanel panel) {
		super();
		setOpaque(true);
		setVerticalAlignment(CENTER);
	}


	@Override
	public Component getListCellRendererComponent(JList list, Object value
			, int index, boolean isSelected, boolean isFocused) {

		if (isSelected) {
			setBackground(list.getSelectionBackground());
			setForeground(list.getSelectionForeground());
		} else {
			setBackground(list.getBackground());
			setForeground(list.getForeground());
		}

		// Any other value leaves the text and icon from the cell drawn before it.
		if (value instanceof ComboOption) {
			ComboOption opt = (ComboOption) value;
			setText(opt.getLabel());
			setIcon(opt.getIcon());
		}

		return this;
	}
}
